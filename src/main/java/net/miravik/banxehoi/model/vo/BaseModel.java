package net.miravik.banxehoi.model.vo;

/**
 * Id and name shared by the listing, salon, logo and notification models. Subclasses read their
 * other fields from JSON or from a Parcel.
 */
public class BaseModel {

    private long id;
    private String name;

    public BaseModel() {
    }

    public BaseModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }
}
