/*
 * Shows a blocking, indeterminate progress dialog whose text comes from the "message" argument,
 * retained across configuration changes. Back is consumed and outside touches are ignored, so only
 * dismiss() closes it; a dismiss requested while not resumed is deferred to onResume.
 */
package com.zensatro.notesmobile.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class ProgressDialogFragment extends DialogFragment {

	private String message;

	private boolean dismissPending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);

		// The fragment must be created with an arguments bundle.
		message = getArguments().getString("message");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for back consumes the key, so it neither cancels nor closes the
				// dialog.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		return dialog;
	}

	@Override
	public void dismiss() {
		// Removing the fragment while not resumed, such as after state is saved, is postponed by
		// setting dismissPending instead.
		if (isResumed()) {
			super.dismiss();
		} else {
			dismissPending = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (dismissPending) {
			dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			// Clearing the dismiss message keeps the retained fragment's view teardown, as on
			// rotation, from dismissing it.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
}
