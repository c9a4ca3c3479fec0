/*
 * Asks for one line of text and returns the confirmed text to the host. The OK button stays
 * enabled only while InputTextWatcher accepts the text. All settings come from the argument Bundle
 * written by InputDialogBuilder. OK passes back the caller's resultCode and extra bundle with the
 * text, so one host can tell several input dialogs apart.
 */
package com.zensatro.notesmobile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.validator.InputDialogValidator;

import java.util.ArrayList;
import java.util.List;

public class InputDialog extends DialogFragment {

	InputDialogCallback callback;
	InputTextWatcher textWatcher;

	// Construction
	// =========================================================================================

	public InputDialog() {
		super();
	}

	// Lifecycle
	// =========================================================================================

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof InputDialogCallback) {
			this.callback = (InputDialogCallback) activity;
		} else {
			throw new IllegalStateException("Activity must implement InputDialogCallback.");
		}
		super.onAttach(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int title = getArguments().getInt("title");
		final int hint = getArguments().getInt("hint");
		final int resultCode = getArguments().getInt("resultCode");
		final boolean emptyValue = getArguments().getBoolean("emptyValue");
		final Bundle bundle = getArguments().getBundle("bundle");
		final String defaultText = getArguments().getString("defaultText");
		final List<InputDialogValidator> validatorsList = new ArrayList<InputDialogValidator>();
		// Each parcelled validator gets the activity before use. Every element must be an
		// InputDialogValidator, or the cast throws; a missing "validators" list also throws here.
		for (Parcelable validator : getArguments().getParcelableArrayList("validators")) {
			((InputDialogValidator)validator).initialize(getActivity());
			validatorsList.add(((InputDialogValidator)validator));
		}

		textWatcher = new InputTextWatcher(emptyValue, validatorsList);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);

		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
		final EditText text = (EditText) view.findViewById(android.R.id.edit);
		text.addTextChangedListener(textWatcher);
		// The watcher is still unbound at this point, so its onTextChanged returns early and
		// validating the default text waits for onShow. A default such as "Notes" is shown fully
		// selected, so typing replaces it.
		if (!TextUtils.isEmpty(defaultText)) {
			text.setText(defaultText);
			text.selectAll();
			text.requestFocus();
		}
		// A hint of 0 means the builder never set one.
		if (hint != 0) {
			text.setHint(hint);
		}

		builder.setView(view);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Toggles the keyboard rather than hiding it, flipping it from the visible state
				// the window's soft-input mode forces.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				if (callback != null) callback.onInputConfirmed(resultCode, text.getText().toString(), bundle);
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// First validation, run once the buttons exist. With a default text, or when empty
				// input is allowed, the watcher decides; otherwise the field starts empty and OK
				// stays disabled until typing enables it.
				if (emptyValue || !TextUtils.isEmpty(defaultText)) {
					textWatcher.onTextChanged(defaultText, 0, 0, 0);
				} else {
					dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
				}
			}
		});
		// Together with showKeyboard below, this makes the keyboard appear along with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Binding after create() but before showing means the first real validation happens in
		// onShow, not during the setText above.
		textWatcher.bind(dialog, text);

		showKeyboard(text);

		return dialog;
	}

	private void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

}
