/*
 * Receives the exported PDF from ExportTask, which calls it only with a non-null File, and passes
 * it to the manager to open a share chooser.
 */
package com.zensatro.notesmobile.feature.pdf;

import com.zensatro.notesmobile.listener.ResultListener;

import java.io.File;

class ShareOnExportListener implements ResultListener {

	final PdfExportManager exportManager;

	ShareOnExportListener(PdfExportManager exportManager) {
		this.exportManager = exportManager;
	}

	@Override
	public void onResult(Object result) {
		shareExportedFile((File) result);
	}

	public void shareExportedFile(File result) {
		exportManager.shareFile(result);
	}

}
