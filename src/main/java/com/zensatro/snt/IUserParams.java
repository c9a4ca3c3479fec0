package com.zensatro.snt;

import android.os.Parcelable;

/**
 * The user parameters associated with a stroke.
 */

public interface IUserParams extends Parcelable {

	/**
	 * Get a simple array of byte containing the user parameters
	 * 
	 * @return a simple array of byte
	 */
	public byte[] getData();

}
