/*
 * Carries an item id and a type, set only by the constructor and exposed by no accessors.
 */
package net.miravik.banxehoi.model.request;

public class IdTypeRequest {
    private int type;

    private int id;


    public IdTypeRequest(int itemID, int itemType) {
        id = itemID;
        type = itemType;
    }
}
