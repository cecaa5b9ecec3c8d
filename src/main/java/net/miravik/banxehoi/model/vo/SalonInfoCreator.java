/*
 * Parcelable factory for SalonInfo: createFromParcel hands the Parcel to SalonInfo's Parcel
 * constructor, and newArray gives a null-filled array.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class SalonInfoCreator implements
		Parcelable.Creator<SalonInfo> {
	@Override
	public final SalonInfo createFromParcel(Parcel obj) {
		return new SalonInfo(obj);
	}

	@Override
	public final SalonInfo[] newArray(int obj) {
		return new SalonInfo[obj];
	}
}
