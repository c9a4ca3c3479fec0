/*
 * Collects InputDialog settings through chained setters. build packs them into the argument Bundle
 * that InputDialog.onCreateDialog reads back by the same keys. Unset fields keep Java defaults: 0
 * for title, hint and result code, false for emptyValue, and null for the bundle and default text.
 */
package com.zensatro.notesmobile.dialog;

import android.os.Bundle;

import com.zensatro.notesmobile.validator.InputDialogValidator;

import java.util.ArrayList;

public class InputDialogBuilder {

	private int title;
	private int hint;
	private int resultCode;
	private boolean emptyValue;
	/**
	 * build stores this as a parcelable list, which compiles only because InputDialogValidator is
	 * Parcelable.
	 */
	private final ArrayList<InputDialogValidator> validators = new ArrayList<InputDialogValidator>();
	private Bundle bundle;
	private String defaultText;

	public InputDialogBuilder setResultCode(int resultCode) {
		this.resultCode = resultCode;
		return this;
	}

	public InputDialogBuilder setDefaultText(String defaultText) {
		this.defaultText = defaultText;
		return this;
	}

	public InputDialogBuilder setTitle(int title) {
		this.title = title;
		return this;
	}

	public InputDialogBuilder setHint(int hint) {
		this.hint = hint;
		return this;
	}

	public InputDialogBuilder setEmptyValue(boolean emptyValue) {
		this.emptyValue = emptyValue;
		return this;
	}

	public InputDialogBuilder setBundle(Bundle bundle) {
		this.bundle = bundle;
		return this;
	}

	/**
	 * Appends in call order, keeping repeats and duplicates; the watcher later runs the validators
	 * in this order.
	 */
	public InputDialogBuilder addValidators(InputDialogValidator... validators) {
		for (InputDialogValidator validator : validators) {
			this.validators.add(validator);
		}
		return this;
	}

	/**
	 * Each call creates a new fragment from the current field values, so one builder can produce
	 * several dialogs.
	 */
	public InputDialog build() {
		final Bundle fragmentBundle = new Bundle();
		fragmentBundle.putInt("title", title);
		fragmentBundle.putInt("hint", hint);
		fragmentBundle.putInt("resultCode", resultCode);
		fragmentBundle.putString("defaultText", defaultText);
		fragmentBundle.putBoolean("emptyValue", emptyValue);
		fragmentBundle.putInt(defaultText, hint);
		fragmentBundle.putBundle("bundle", bundle);
		fragmentBundle.putParcelableArrayList("validators", validators);

		final InputDialog fragment = new InputDialog();
		fragment.setArguments(fragmentBundle);

		return fragment;
	}
}
