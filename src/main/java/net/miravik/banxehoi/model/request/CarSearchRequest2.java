/*
 * Carries car search filters (make, model, classification, price and year ranges, city, page, sort
 * order and several text attributes) and can be passed between Android components as a Parcelable.
 * Every filter is a boxed number or a String, so each one can be left null. writeToParcel and the
 * Parcel constructor must list the fields in the same order, because a Parcel is read back by
 * position. Android uses CREATOR to rebuild an instance from a Parcel.
 */
package net.miravik.banxehoi.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarSearchRequest2 implements Parcelable {
    private Integer makeID;
    private Integer modelID;
    private Integer classificationID;
    private Long minPrice;
    private Long maxPrice;
    private Integer minYear;
    private Integer maxYear;
    /**
     * Gson writes and reads this field under the key minVersion instead of minModelYear, and
     * maxModelYear below maps to maxVersion. minYear and maxYear keep their own names, so the year
     * bounds and the model-year bounds go out as separate keys.
     */
    @SerializedName("minVersion")
    private Integer minModelYear;
    @SerializedName("maxVersion")
    private Integer maxModelYear;
    private Integer cityID;
    /**
     * Page index is boxed like the other filters, so it is null rather than 0 until it is set.
     */
    private Integer pageIndex;
    private Integer sortBy;
    private Integer secondHand;
    private Integer madeIn;
    private String fuelTypeName;
    private String transmission;
    private String exteriorColor;
    private String interiorColor;
    /**
     * Seat and door counts are held as Strings, not numbers.
     */
    private String numOfSeat;
    private String numOfDoor;
    private String keyword;

    /**
     * Leaves every filter null; callers set only the ones they need.
     */
    public CarSearchRequest2() {
    }

    public String getNumOfDoor() {
        return numOfDoor;
    }

    public void setNumOfDoor(String numOfDoor) {
        this.numOfDoor = numOfDoor;
    }

    public String getNumOfSeat() {
        return numOfSeat;
    }

    public void setNumOfSeat(String numOfSeat) {
        this.numOfSeat = numOfSeat;
    }

    public String getInteriorColor() {
        return interiorColor;
    }

    public void setInteriorColor(String interiorColor) {
        this.interiorColor = interiorColor;
    }

    public String getExteriorColor() {
        return exteriorColor;
    }

    public void setExteriorColor(String exteriorColor) {
        this.exteriorColor = exteriorColor;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getFuelTypeName() {
        return fuelTypeName;
    }

    public void setFuelTypeName(String fuelTypeName) {
        this.fuelTypeName = fuelTypeName;
    }

    public Integer getMadeIn() {
        return madeIn;
    }

    public void setMadeIn(Integer madeIn) {
        this.madeIn = madeIn;
    }

    public Integer getSecondHand() {
        return secondHand;
    }

    public void setSecondHand(Integer secondHand) {
        this.secondHand = secondHand;
    }

    public Integer getSortBy() {

        return sortBy;
    }

    public void setSortBy(Integer sortBy) {
        this.sortBy = sortBy;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getCityID() {
        return cityID;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    public Integer getMaxYear() {
        return maxYear;
    }

    public void setMaxYear(Integer maxYear) {
        this.maxYear = maxYear;
    }

    public Integer getMinYear() {
        return minYear;
    }

    public void setMinYear(Integer minYear) {
        this.minYear = minYear;
    }

    public Integer getMinModelYear() {
        return minModelYear;
    }

    public void setMinModelYear(Integer minModelYear) {
        this.minModelYear = minModelYear;
    }

    public Integer getMaxModelYear() {
        return maxModelYear;
    }

    public void setMaxModelYear(Integer maxModelYear) {
        this.maxModelYear = maxModelYear;
    }

    public Long getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Long maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Long getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Long minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getClassificationID() {
        return classificationID;
    }

    public void setClassificationID(Integer classificationID) {
        this.classificationID = classificationID;
    }

    public Integer getModelID() {
        return modelID;
    }

    public void setModelID(Integer modelID) {
        this.modelID = modelID;
    }

    public Integer getMakeID() {
        return makeID;
    }

    public void setMakeID(Integer makeID) {
        this.makeID = makeID;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor, which is the only case Android
     * marks with a nonzero flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed numbers because it writes a type tag before the value,
        // which lets a null be written and read back as null; writeInt could not take a null
        // Integer. For example, a null makeID writes only a null tag, and the constructor's
        // readValue returns null for it.
        dest.writeValue(this.makeID);
        dest.writeValue(this.modelID);
        dest.writeValue(this.classificationID);
        dest.writeValue(this.minPrice);
        dest.writeValue(this.maxPrice);
        dest.writeValue(this.minYear);
        dest.writeValue(this.maxYear);
        dest.writeValue(this.minModelYear);
        dest.writeValue(this.maxModelYear);
        dest.writeValue(this.cityID);
        dest.writeValue(this.pageIndex);
        dest.writeValue(this.sortBy);
        dest.writeValue(this.secondHand);
        dest.writeValue(this.madeIn);
        // writeString also accepts null, so the seven text filters need no null check.
        dest.writeString(this.fuelTypeName);
        dest.writeString(this.transmission);
        dest.writeString(this.exteriorColor);
        dest.writeString(this.interiorColor);
        dest.writeString(this.numOfSeat);
        dest.writeString(this.numOfDoor);
        dest.writeString(this.keyword);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding, removing or
     * moving a field on only one side shifts every later read onto the wrong value. For example,
     * if minPrice's Long were read where modelID is expected, the Integer cast would throw
     * ClassCastException.
     */
    protected CarSearchRequest2(Parcel in) {
        this.makeID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.modelID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.classificationID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minPrice = (Long) in.readValue(Long.class.getClassLoader());
        this.maxPrice = (Long) in.readValue(Long.class.getClassLoader());
        this.minYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minModelYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxModelYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cityID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sortBy = (Integer) in.readValue(Integer.class.getClassLoader());
        this.secondHand = (Integer) in.readValue(Integer.class.getClassLoader());
        this.madeIn = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fuelTypeName = in.readString();
        this.transmission = in.readString();
        this.exteriorColor = in.readString();
        this.interiorColor = in.readString();
        this.numOfSeat = in.readString();
        this.numOfDoor = in.readString();
        this.keyword = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<CarSearchRequest2> CREATOR = new Parcelable.Creator<CarSearchRequest2>() {
        @Override
        public CarSearchRequest2 createFromParcel(Parcel source) {
            return new CarSearchRequest2(source);
        }

        @Override
        public CarSearchRequest2[] newArray(int size) {
            return new CarSearchRequest2[size];
        }
    };
}
