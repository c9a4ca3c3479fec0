/*
 * Cancels the export progress dialog from its Cancel button, so the dialog's cancel listener then
 * stops the running export.
 */
package com.zensatro.notesmobile.feature.pdf;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {

	final PdfExportManager exportManager;

	CancelButtonListener(PdfExportManager exportManager) {
		this.exportManager = exportManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		exportManager.progressDialog.cancel();
	}

}
