/*
 * Shows one backup in a title-less dialog fragment and reports a press on its confirm item to the
 * hosting activity. onCreate reads the backup from the arguments, onCreateView renders it through
 * a BackupItemView, and onAttach checks that the host can receive onConfirm.
 */
package com.zensatro.notesmobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.manager.view.backup.BackupItemView;

public class BackupDialog extends DialogFragment {

	private Backup backup;

	BackupDialogCallback callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		final Bundle args = getArguments();
		// Arguments are required here. With no Bundle set this line throws, and a missing "backup"
		// entry passes null on to showBackup.
		backup = args.getParcelable("backup");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BackupDialogCallback) {
			callback = (BackupDialogCallback) activity;
		} else {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.dialog_backup, null);

		final BackupItemView backupView = new BackupItemView(getActivity(), v);
		backupView.showBackup(backup);

		final Dialog dialog = getDialog();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		final View backupButton = v.findViewById(R.id.item_confirm);
		backupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is not dismissed here, so closing it is left to the host, the back
				// key or a touch outside.
				callback.onConfirm();
			}
		});

		return v;
	}

}
