/*
 * Stops the running export whenever its progress dialog is cancelled, whether by the back key or
 * by its Cancel button.
 */
package com.zensatro.notesmobile.feature.pdf;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {

	final PdfExportManager exportManager;

	CancelDialogListener(PdfExportManager exportManager) {
		this.exportManager = exportManager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		exportManager.cancelExport();
	}

}
