/*
 * Parcelable creator for SmartStroke: it rebuilds each stroke through the package-private Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.zensatro.snt.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {

	public SmartStroke createFromParcel(final Parcel in) {
		return newStroke(in);
	}

	public SmartStroke[] newArray(final int size) {
		return newStrokeArray(size);
	}

	public SmartStroke newStroke(final Parcel in) {
		return new SmartStroke(in);
	}

	public SmartStroke[] newStrokeArray(final int size) {
		return new SmartStroke[size];
	}

}
