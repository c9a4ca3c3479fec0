package com.zensatro.notesmobile.validator;

import android.content.Context;
import android.os.Parcelable;

/**
 * Parcelable so it can travel in a Bundle. UniqueNameValidator needs initialize before isValid.
 */
public interface InputDialogValidator extends Parcelable {

	/**
	 * Initialize the validation process :
	 * - verify the object is well built
	 * - prepare data to check.
	 */
	public void initialize(Context context);

	/**
	 * Return true if value is considered as valid.
	 */
	public boolean isValid(CharSequence value);

	/**
	 * Get the error message of the value considered as invalid.
	 */
	public String getErrorMessage(Context context, CharSequence value);
}
