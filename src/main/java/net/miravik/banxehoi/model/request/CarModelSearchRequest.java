/*
 * Carries model search criteria and a page index between Android components by writing them to a
 * Parcel and rebuilding them through CREATOR. writeToParcel and the Parcel constructor must use
 * the same field order. Each nullable Integer travels as a presence byte, followed by its int
 * value only when that byte is 1.
 */
package net.miravik.banxehoi.model.request;

import android.os.Parcel;
import android.os.Parcelable;

public class CarModelSearchRequest implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays, so it
     * must stay public static and keep this name.
     */
    public static final Creator<CarModelSearchRequest> CREATOR = new Creator<CarModelSearchRequest>() {
        @Override
        public CarModelSearchRequest createFromParcel(Parcel in) {
            return new CarModelSearchRequest(in);
        }

        @Override
        public CarModelSearchRequest[] newArray(int size) {
            return new CarModelSearchRequest[size];
        }
    };
    private int makeID;
    private int modelID;
    private String modelDetail;
    private Integer year;
    private int pageIndex;
    private Integer sortBy;

    public int getMakeID() {
        return makeID;
    }

    public void setMakeID(int makeID) {
        this.makeID = makeID;
    }

    public String getModelDetail() {
        return modelDetail;
    }

    public void setModelDetail(String modelDetail) {
        this.modelDetail = modelDetail;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getSortBy() {
        return sortBy;
    }

    public void setSortBy(Integer sortBy) {
        this.sortBy = sortBy;
    }

    protected CarModelSearchRequest(Parcel in) {
        makeID = in.readInt();
        modelID = in.readInt();
        modelDetail = in.readString();
        // A 0 byte means year was null when written and no int follows, so reading an int here
        // would misalign every later field.
        if (in.readByte() == 0) {
            year = null;
        } else {
            year = in.readInt();
        }
        pageIndex = in.readInt();
        if (in.readByte() == 0) {
            sortBy = null;
        } else {
            sortBy = in.readInt();
        }
    }

    public CarModelSearchRequest() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(makeID);
        dest.writeInt(modelID);
        dest.writeString(modelDetail);
        if (year == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(year);
        }
        dest.writeInt(pageIndex);
        if (sortBy == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sortBy);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
