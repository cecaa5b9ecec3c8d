/*
 * Parcelable factory for VipPackage: createFromParcel passes the Parcel to VipPackage's Parcel
 * constructor, and newArray returns a null-filled array of that length.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class VipPackageCreator implements
		Parcelable.Creator<VipPackage> {
	@Override
	public final VipPackage createFromParcel(Parcel obj) {
		return new VipPackage(obj);
	}

	@Override
	public final VipPackage[] newArray(int obj) {
		return new VipPackage[obj];
	}
}
