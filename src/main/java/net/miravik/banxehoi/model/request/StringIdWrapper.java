/*
 * Wraps one String ID that is fixed at construction and has no getter.
 */
package net.miravik.banxehoi.model.request;

public class StringIdWrapper {
    private String id;

    public StringIdWrapper(String id) {
        this.id = id;
    }
}
