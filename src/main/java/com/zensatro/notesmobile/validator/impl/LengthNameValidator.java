/*
 * Accepts a name only if its UTF-8 encoding is at most 249 bytes (255 minus 6), so multibyte
 * characters count more than once. It holds no state: initialize does nothing and parceling writes
 * and reads nothing, so CREATOR just builds a fresh instance. The error message is a fixed string
 * resource.
 */
package com.zensatro.notesmobile.validator.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.validator.InputDialogValidator;

import java.io.UnsupportedEncodingException;

public class LengthNameValidator implements InputDialogValidator {

	public LengthNameValidator() {
	}

	LengthNameValidator(Parcel in) {
	}

	@Override
	public void initialize(Context context) {
	}

	@Override
	public boolean isValid(CharSequence value) {
		boolean result = false;
		String nameValue = value.toString();
		try {
			byte[] bytes = nameValue.getBytes("UTF-8");
			// For example, 249 ASCII letters pass, while 125 two-byte characters make 250 bytes
			// and fail.
			result = bytes.length <= (255 - 6);
		} catch (UnsupportedEncodingException e) {
			// If the encoding is unavailable, result stays false and the name is rejected.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getErrorMessage(Context context, CharSequence value) {
		return context.getString(R.string.smp_name_larger_error);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public LengthNameValidator createFromParcel(Parcel source) {
			return new LengthNameValidator(source);
		}

		@Override
		public LengthNameValidator[] newArray(int size) {
			return new LengthNameValidator[size];
		}

	};
}
