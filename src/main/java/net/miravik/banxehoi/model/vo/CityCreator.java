/*
 * Supplies Android's Parcelable.Creator for City: each parcel becomes a new City through its
 * Parcel constructor, and newArray allocates empty arrays.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class CityCreator implements
        Parcelable.Creator<City> {

    @Override
    public final City createFromParcel(final Parcel source) {
        return new City(source);
    }

    @Override
    public final City[] newArray(final int size) {
        return new City[size];
    }

}
