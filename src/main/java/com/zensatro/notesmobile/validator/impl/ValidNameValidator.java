/*
 * Rejects names containing any of a fixed set of symbols, newline among them. isValid stops at the
 * first hit. getErrorMessage rescans and appends every forbidden character it finds after the
 * string resource, each followed by a space. It carries no state, so parceling writes nothing.
 */
package com.zensatro.notesmobile.validator.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.validator.InputDialogValidator;

public class ValidNameValidator implements InputDialogValidator {

	private static final CharSequence[] forbiddenChars = { "|", "?", "*", "<", ">", "+", "[", "]", "/", "\\", "\"", "%", "#", "^", "{", "}",
			"\n", ":", };

	public ValidNameValidator() {
	}

	ValidNameValidator(Parcel in) {
	}

	@Override
	public void initialize(Context context) {
	}

	@Override
	public boolean isValid(CharSequence value) {
		String fileName = value.toString();
		for (CharSequence s : forbiddenChars) {
			// contains does a substring search, so each one-character entry is found anywhere in
			// the name.
			if (fileName.contains(s)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorMessage(Context context, CharSequence value) {
		String fileName = value.toString();
		StringBuilder builder = new StringBuilder(context.getString(R.string.smp_invalid_error)).append(" ");
		for (CharSequence s : forbiddenChars) {
			if (fileName.contains(s)) {
				// Characters are listed in the array's order, not the name's: "a:b/c" yields the
				// message, a space, then "/ : ".
				builder.append(s).append(" ");
			}
		}
		return builder.toString();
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
		public ValidNameValidator createFromParcel(Parcel source) {
			return new ValidNameValidator(source);
		}

		@Override
		public ValidNameValidator[] newArray(int size) {
			return new ValidNameValidator[size];
		}

	};
}
