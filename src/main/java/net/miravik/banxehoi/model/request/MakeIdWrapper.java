/*
 * Wraps one make ID. It has no getter, so only code that reads the field directly sees it.
 */
package net.miravik.banxehoi.model.request;

public class MakeIdWrapper {
    private int makeID;

    public MakeIdWrapper(int makeID) {
        this.makeID = makeID;
    }
}
