package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Notification objects from a Parcel; newArray leaves every slot null.
 */
final class CarListingCreator implements Parcelable.Creator<Notification> {
    @Override
    public final Notification createFromParcel(Parcel source) {
        return new Notification(source);
    }

    @Override
    public final Notification[] newArray(int size) {
        return new Notification[size];
    }
}
