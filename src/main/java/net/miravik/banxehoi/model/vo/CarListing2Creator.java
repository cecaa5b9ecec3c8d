/*
 * Builds CarListing2 objects for Android's Parcelable mechanism. It passes the parcel to
 * CarListing2's Parcel constructor and allocates null-filled arrays of the requested size.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class CarListing2Creator implements Parcelable.Creator<CarListing2> {

    @Override
    public final CarListing2 createFromParcel(Parcel source) {
        return new CarListing2(source);
    }

    @Override
    public final CarListing2[] newArray(int size) {
        return new CarListing2[size];
    }
}
