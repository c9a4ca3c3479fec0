/*
 * Shows a horizontal ProgressDialog, creating it on the first show and reusing it after that. show
 * sets the title, progress and maximum; setProgress moves the bar; dismiss, and close through it,
 * resets the bar to zero and hides the dialog. Both the negative button and a dialog cancel run
 * the optional cancel callback.
 */
package com.zensatro.notesmobile.manager.view.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zensatro.notesmobile.R;

public class DeterminateProgress extends ProgressBase {

	private final Context context;
	private final int titleRes;
	private ProgressDialog dialog;
	Runnable cancelCallback;
	private int cancelLabel = R.string.cancel;

	public DeterminateProgress(final Context context, final int titleRes) {
		super();
		this.context = context;
		this.titleRes = titleRes;
	}

	public DeterminateProgress(final Context context, final int titleRes, final Runnable cancelCallback) {
		this(context, titleRes);
		this.cancelCallback = cancelCallback;
	}

	public void setCancelLabel(final int resId) {
		this.cancelLabel = resId;
	}

	@Override
	public void show(final int progress, final int totalBytesRemaining) {
		// Built only once, so the cancel label is read here: setCancelLabel must be called before
		// the first show to have any effect.
		if (this.dialog == null) {
			this.dialog = new ProgressDialog(this.context);
			this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(this.cancelLabel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					if (cancelCallback != null) {
						cancelCallback.run();
					}
				}
			});

			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(final DialogInterface dialog) {
					if (cancelCallback != null) {
						cancelCallback.run();
					}
				}
			});
		}

		// Applied on every show, so a reused dialog keeps these settings.
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setTitle(this.titleRes);
		this.dialog.setProgress(progress);
		// For example, show(0, 500) displays an empty bar with a maximum of 500.
		this.dialog.setMax(totalBytesRemaining);
		this.dialog.show();
	}

	@Override
	public void setProgress(final int bytesRemaining) {
		// Must follow show, because the dialog is created there.
		this.dialog.setProgress(bytesRemaining);
	}

	@Override
	public void dismiss() {
		if (this.dialog != null) {
			this.dialog.setProgress(0);
			this.dialog.dismiss();
		}
	}

	@Override
	public void close() {
		dismiss();
	}
}
