/*
 * Serves as MediaUserParams' Parcel creator, rebuilding each instance through its parcel
 * constructor and allocating typed arrays of the requested size.
 */
package com.zensatro.msat.model.userparams;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaUserParamsCreator implements Parcelable.Creator<MediaUserParams> {

	@Override
	public MediaUserParams createFromParcel(Parcel source) {
		return new MediaUserParams(source);
	}

	@Override
	public MediaUserParams[] newArray(int size) {
		return new MediaUserParams[size];
	}
}
