/*
 * Validates an input dialog's text on every change and shows the outcome on the positive button
 * and the field's error. It does nothing until bind supplies the dialog and field. After that,
 * each change runs all validators, gathers the failing ones' messages, and enables OK only when
 * none fail.
 */
package com.zensatro.notesmobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatro.notesmobile.validator.InputDialogValidator;

import java.util.List;

class InputTextWatcher implements TextWatcher {

	private AlertDialog dialog;
	private TextView errorView;

	private final boolean emptyAllowed;
	private final List<InputDialogValidator> validators;

	public InputTextWatcher(boolean emptyAllowed, List<InputDialogValidator> validators) {
		this.emptyAllowed = emptyAllowed;
		this.validators = validators;
	}

	public void bind(AlertDialog dialog, EditText errorView) {
		this.dialog = dialog;
		this.errorView = errorView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		/* Nothing to do */
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		StringBuilder builder = new StringBuilder();

		// Skips changes made before bind, such as InputDialog setting its default text.
		if (dialog == null) return;

		// Empty text with emptyAllowed false disables OK and shows no error message. Otherwise the
		// validators run.
		if (emptyAllowed || s.length() > 0) {
			boolean allValid = true;
			// There is no early exit, so every failing validator adds a line. With two failures
			// the error reads "A\nB".
			for (InputDialogValidator validator : validators) {
				boolean valid = validator.isValid(s);
				allValid &= valid;
				if (!valid) {
					builder.append(validator.getErrorMessage(dialog.getContext(), s)).append("\n");
				}
			}
			removeTrailingNewline(builder);
			if (allValid) {
				dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
				errorView.setError(null);
			} else {
				dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
				errorView.setError(builder.toString());
			}
		} else {
			dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			errorView.setError(null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		/* Nothing to do */
	}

	/**
	 * The last newline is always the one appended after the final message. replace clamps the end
	 * to the length, so only that newline is trimmed. An empty builder gives index -1 and stays
	 * untouched.
	 */
	private void removeTrailingNewline(StringBuilder b) {
		int index = b.lastIndexOf("\n");

		if (index > -1) {
			b.replace(index, index + 2, "");
		}
	}
}
