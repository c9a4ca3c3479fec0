/*
 * Shows the page-count limit in an OK-only dialog. It uses the count given through setCount, or
 * the integer resource when none was set.
 */
package com.zensatro.notesmobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zensatro.notesmobile.R;

public class ItemCountDialog extends DialogFragment {

	private int count;

	// Lifecycle
	// =========================================================================================
	
	public ItemCountDialog() {
		super();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		// Zero means unset. count is not saved in instance state, so a recreated fragment starts
		// at zero and shows the resource value.
		if (this.count == 0) {
			this.count = getResources().getInteger(R.integer.notebook_page_count);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_limit_title);
		builder.setMessage(getString(R.string.dialog_limit_msg, count));
		builder.setPositiveButton(R.string.ok, null);
		return builder.create();
	}

	/**
	 * Takes effect only if called before the dialog is created.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
