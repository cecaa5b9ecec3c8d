/*
 * Supplies Android's Parcelable.Creator for VipPackageInfo: each parcel becomes a new instance
 * through its Parcel constructor, and newArray allocates empty arrays.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class VipPackageInfoCreator implements
        Parcelable.Creator<VipPackageInfo> {

    @Override
    public final VipPackageInfo createFromParcel(final Parcel source) {
        return new VipPackageInfo(source);
    }

    @Override
    public final VipPackageInfo[] newArray(final int size) {
        return new VipPackageInfo[size];
    }

}
