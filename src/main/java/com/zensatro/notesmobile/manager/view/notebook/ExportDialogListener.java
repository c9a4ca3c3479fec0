/*
 * Callback invoked when the export panel's button is pressed.
 */
package com.zensatro.notesmobile.manager.view.notebook;

public interface ExportDialogListener {
	void onExport();
}
