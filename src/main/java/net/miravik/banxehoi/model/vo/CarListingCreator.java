package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CarListing objects from a Parcel; newArray leaves every slot null.
 */
final class CarListingCreator implements Parcelable.Creator<CarListing> {
    @Override
    public final CarListing createFromParcel(Parcel source) {
        return new CarListing(source);
    }

    @Override
    public final CarListing[] newArray(int size) {
        return new CarListing[size];
    }
}
