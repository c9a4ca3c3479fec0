/*
 * Parcelable.Creator for SmartWord that rebuilds each word through its Parcel constructor and
 * allocates typed arrays; SmartWord.CREATOR holds the instance Android uses.
 */
package com.zensatro.snt.impl;

import android.os.Parcel;
import android.os.Parcelable;

final class SmartWordCreator
implements Parcelable.Creator<SmartWord>
{
	@Override
	public SmartWord createFromParcel(Parcel in)
	{
		return createWord(in);
	}

	@Override
	public SmartWord[] newArray(int size)
	{
		return newWordArray(size);
	}
        
	public SmartWord createWord(Parcel in)
	{
		return new SmartWord(in);
	}

	public SmartWord[] newWordArray(int size)
	{
		return new SmartWord[size];
	}

}
