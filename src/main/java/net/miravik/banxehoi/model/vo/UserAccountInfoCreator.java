/*
 * Parcelable factory for UserAccountInfo: createFromParcel passes the Parcel to UserAccountInfo's
 * Parcel constructor, and newArray returns a null-filled array of the requested length.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class UserAccountInfoCreator implements
		Parcelable.Creator<UserAccountInfo> {

	@Override
	public final UserAccountInfo createFromParcel(Parcel p) {
		return new UserAccountInfo(p);
	}

	@Override
	public final UserAccountInfo[] newArray(int p1) {
		return new UserAccountInfo[p1];
	}
}
