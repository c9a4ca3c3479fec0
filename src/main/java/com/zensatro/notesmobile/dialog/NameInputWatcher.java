/*
 * Validates a name field on each edit and reflects the result on an alert dialog: the positive
 * button is enabled only when every validator accepts the text, and otherwise the field shows the
 * failing validators' messages, one per line. The constructor attaches the watcher to the field
 * itself, so callers only construct it.
 */
package com.zensatro.notesmobile.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatro.notesmobile.validator.InputDialogValidator;
import com.zensatro.notesmobile.validator.impl.LengthNameValidator;
import com.zensatro.notesmobile.validator.impl.ValidNameValidator;

import java.util.ArrayList;
import java.util.List;

class NameInputWatcher implements TextWatcher {

	private final AlertDialog dialog;
	private final TextView errorView;
	/**
	 * Raw list of InputDialogValidator objects, run in insertion order, which is also the order of
	 * the joined error messages.
	 */
	private final List validators;

	public NameInputWatcher(AlertDialog dialog, EditText errorView) {
		super();
		this.dialog = dialog;
		this.errorView = errorView;
		this.errorView.addTextChangedListener(this);
		validators = new ArrayList();
		validators.add(new ValidNameValidator());
		validators.add(new LengthNameValidator());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		StringBuilder sb = new StringBuilder();
		boolean valid = true;
		// An empty field blocks confirming but shows no error, so a blank field is not marked as
		// invalid.
		if (s.length() == 0) { // no input
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			errorView.setError(null);
			return;
		}
		// Every validator runs even after one fails, so all failing messages are collected.
		for (Object object : validators) {
			InputDialogValidator validator = (InputDialogValidator) object;
			boolean currentValidation = validator.isValid(s);
			valid &= currentValidation;
			if (!currentValidation) {
				sb.append(validator.getErrorMessage(dialog.getContext(), s)).append("\n");
			}
		}
		removeTrailingNewline(sb);

		if (dialog != null) {
			if (valid) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				errorView.setError(null);
			} else {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				errorView.setError(sb.toString());
			}
		}
	}

	/**
	 * Each message is followed by "\n" as the last append, so the last newline is always the
	 * trailing one. replace clamps its end to the length: for "Too long\n" (length 9, position 8)
	 * the end 10 becomes 9 and only the newline goes.
	 */
	private void removeTrailingNewline(StringBuilder sb) {

		int position = sb.lastIndexOf("\n");
		if(position > -1)
		{
			sb.replace(position, position+2, "");			
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
