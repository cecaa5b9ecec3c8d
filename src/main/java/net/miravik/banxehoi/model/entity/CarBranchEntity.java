/*
 * Plain holder for one make read from the make list. Each field's @SerializedName key ties it to
 * the server JSON, so a Java field can be renamed freely, but changing a key string stops that
 * field from being filled. The two-argument constructor builds an entry with just an id and a
 * name, without any JSON.
 */
package net.miravik.banxehoi.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A car make as listed by /ListMake: id, name, avatar and logo URLs and the number of listings.
 */
public class CarBranchEntity {

    /**
     * mId and mName are protected rather than private, so a subclass can read them directly
     * instead of going through the getters.
     */
    @SerializedName("MakeID")
    protected long mId;
    @SerializedName("MakeName")
    protected String mName;
    @SerializedName("ImageUrl")
    private String mImageUrl;
    @SerializedName("LogoUrl")
    private String mLogoUrl;
    /**
     * The JSON key NumOfAuto fills mNumOfNewsletter, and the getter and setter follow the field's
     * name, not the key.
     */
    @SerializedName("NumOfAuto")
    private int mNumOfNewsletter;

    /**
     * This no-argument constructor lets a JSON parser such as Gson create the object and then set
     * the fields one by one.
     */
    public CarBranchEntity() {
    }

    public CarBranchEntity(long id, String name) {
        this.mId = id;
        this.mName = name;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public int getNumOfNewsletter() {
        return mNumOfNewsletter;
    }

    public void setNumOfNewsletter(int numOfNewsletter) {
        this.mNumOfNewsletter = numOfNewsletter;
    }
}
