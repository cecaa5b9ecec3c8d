/*
 * Wraps one long user ID under the lowercase field name userid, with no getter.
 */
package net.miravik.banxehoi.model.request;

public class UserIdWrapper {
    private long userid;

    public UserIdWrapper(long userid) {
        this.userid = userid;
    }
}
