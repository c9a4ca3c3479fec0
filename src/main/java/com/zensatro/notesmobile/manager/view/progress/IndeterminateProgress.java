/*
 * Shows a spinner-style ProgressDialog with a fixed title and message, creating it on the first
 * show and reusing it after that. The arguments to show and setProgress are ignored. dismiss and
 * close both hide the dialog. A dialog cancel runs the optional cancel callback; there is no
 * cancel button.
 */
package com.zensatro.notesmobile.manager.view.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class IndeterminateProgress extends ProgressBase {

	private final Context context;
	private final String title;
	private final String message;
	private ProgressDialog dialog;
	Runnable cancelCallback;

	public IndeterminateProgress(final Context context, final String title, final String message) {
		super();
		this.context = context;
		this.title = title;
		this.message = message;
	}

	public IndeterminateProgress(final Context context, final String title, final String message, final Runnable cancelCallback) {
		this(context, title, message);
		this.cancelCallback = cancelCallback;
	}

	@Override
	public void show(final int progressType, final int totalBytesRemaining) {
		if (this.dialog == null) {
			this.dialog = new ProgressDialog(this.context);
			// With touch-outside cancelling turned off below, this fires only for other cancels,
			// such as the back key.
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelCallback != null) {
						cancelCallback.run();
					}

				}
			});
		}
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setTitle(this.title);
		this.dialog.setMessage(this.message);
		this.dialog.show();
	}

	@Override
	public void setProgress(final int totalBytesRemaining) {
		// Nothing to do.
	}

	@Override
	public void dismiss() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	@Override
	public void close() {
		dismiss();
	}
}
