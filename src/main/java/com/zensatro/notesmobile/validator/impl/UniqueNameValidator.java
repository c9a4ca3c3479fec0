/*
 * Rejects a name that another notebook already uses. initialize must run before isValid. It loads
 * every notebook header through DataManager and stores each name except currentName, so renaming a
 * notebook to its own name passes. isValid trims its input before the lookup, while stored names
 * are kept as read.
 */
package com.zensatro.notesmobile.validator.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.validator.InputDialogValidator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UniqueNameValidator implements InputDialogValidator {

	private Set existingNames;
	private final String currentName;

	public UniqueNameValidator(String currentName) {
		this.currentName = currentName;
	}

	/**
	 * Reads only currentName, matching writeToParcel; existingNames stays null until initialize is
	 * called again.
	 */
	private UniqueNameValidator(Parcel in) {
		currentName = in.readString();
	}

	@Override
	public void initialize(Context context) {
		existingNames = new HashSet<String>();
		DataManager manager = new DataManager(context);
		List<NotebookHeader> headers = manager.getAllNotebooks();
		for (NotebookHeader header : headers) {
			// If currentName is null, equals is false for every header and all names are kept.
			if (!header.getName().equals(currentName)) {
				existingNames.add(header.getName());
			}
		}
	}

	@Override
	public boolean isValid(CharSequence value) {
		String test = value.toString().trim();
		// Matching is exact and case-sensitive: with notebooks "Work" and "Home", " Work " fails
		// but "work" passes.
		return !existingNames.contains(test);
	}

	@Override
	public String getErrorMessage(Context context, CharSequence value) {
		return context.getString(R.string.smp_name_same_error);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(currentName);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public UniqueNameValidator createFromParcel(Parcel source) {
			return new UniqueNameValidator(source);
		}

		@Override
		public UniqueNameValidator[] newArray(int size) {
			return new UniqueNameValidator[size];
		}

	};

}
