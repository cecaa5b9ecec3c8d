/*
 * Rebuilds CarPost objects from a Parcel through CarPost's protected Parcel constructor, and
 * allocates typed CarPost arrays for array reads.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class CarPostCreator implements Parcelable.Creator<CarPost> {
    @Override
    public final CarPost createFromParcel(Parcel source) {
        return new CarPost(source);
    }

    @Override
    public final CarPost[] newArray(int size) {
        return new CarPost[size];
    }
}
