/*
 * Search filter that serves both as a request body and as a Parcelable, so the current filter can
 * be put into an Intent or a Bundle. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in exactly that order. Android rebuilds an instance through
 * CREATOR, which calls that constructor. The boxed ids and prices come back null when they were
 * null, while pageIndex is a primitive and always comes back as a number.
 */
package net.miravik.banxehoi.model.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Filter of the car review list (/ListAutoAnalysis). The ids and prices are boxed, null meaning
 * "any"; the names are kept only to show the filter. The Parcel constructor and writeToParcel must
 * keep the same order.
 */
public class CarSearchRequest implements Parcelable {
    /**
     * Android calls createFromParcel with the Parcel positioned at this object's data, and it
     * calls newArray when it unparcels a typed array.
     */
    public static final Creator<CarSearchRequest> CREATOR = new Creator<CarSearchRequest>() {
        @Override
        public CarSearchRequest createFromParcel(Parcel in) {
            return new CarSearchRequest(in);
        }

        @Override
        public CarSearchRequest[] newArray(int size) {
            return new CarSearchRequest[size];
        }
    };
    private String keyword;
    private Integer makeID;
    private Integer modelID;
    private Integer classificationID;
    /**
     * The prices are Long to match the boxed values that readValue and writeValue handle. minPrice
     * and maxPrice are not compared with each other, so a minimum above the maximum is passed on
     * as it was set.
     */
    private Long minPrice;
    private Long maxPrice;
    private int pageIndex;
    private String makeName;
    private String modelName;
    private String className;
    private String priceName;

    public CarSearchRequest() {
    }

    /**
     * Each readValue call must line up with the writeValue call in the same position, and the
     * Integer or Long class loader lets the Parcel rebuild those boxed types. Swapping two lines
     * here without swapping them in writeToParcel would, for example, read the modelID into
     * makeID.
     */
    protected CarSearchRequest(Parcel in) {
        keyword = in.readString();
        makeID = (Integer) in.readValue(Integer.class.getClassLoader());
        modelID = (Integer) in.readValue(Integer.class.getClassLoader());
        classificationID = (Integer) in.readValue(Integer.class.getClassLoader());
        minPrice = (Long) in.readValue(Long.class.getClassLoader());
        maxPrice = (Long) in.readValue(Long.class.getClassLoader());
        // readInt pairs with writeInt, so pageIndex is never null and is 0 when it was never set.
        pageIndex = in.readInt();
        // The four display names are read last, and readString returns null wherever null was
        // written, so a name that was never set stays unset.
        makeName = in.readString();
        modelName = in.readString();
        className = in.readString();
        priceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id or price null.
        dest.writeString(keyword);
        dest.writeValue(makeID);
        dest.writeValue(modelID);
        dest.writeValue(classificationID);
        dest.writeValue(minPrice);
        dest.writeValue(maxPrice);
        // This writeInt takes the same position as readInt in the constructor. A new field must be
        // added at the same place in both methods.
        dest.writeInt(pageIndex);
        dest.writeString(makeName);
        dest.writeString(modelName);
        dest.writeString(className);
        dest.writeString(priceName);
    }

    /**
     * Returning 0 declares that the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getMakeID() {
        return makeID;
    }

    public void setMakeID(Integer makeID) {
        this.makeID = makeID;
    }

    public Integer getModelID() {
        return modelID;
    }

    public void setModelID(Integer modelID) {
        this.modelID = modelID;
    }

    public Integer getClassificationID() {
        return classificationID;
    }

    public void setClassificationID(Integer classificationID) {
        this.classificationID = classificationID;
    }

    public Long getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Long minPrice) {
        this.minPrice = minPrice;
    }

    public Long getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Long maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getMakeName() {
        return makeName;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }
}
