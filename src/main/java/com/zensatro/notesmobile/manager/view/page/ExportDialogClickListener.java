/*
 * Runs the ExportViewManager action that matches the tapped position in the export dialog. It
 * reads the manager's text field when the click happens, not when the listener is created.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.content.DialogInterface;

class ExportDialogClickListener implements DialogInterface.OnClickListener {
    final ExportViewManager exportViewManager;
    final android.support.v4.app.FragmentManager host;

    ExportDialogClickListener(ExportViewManager viewManager, android.support.v4.app.FragmentManager host) {
        this.exportViewManager = viewManager;
        this.host = host;
    }

    // Item positions shift by one when there is no text to share.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With text, positions 0 to 3 are share text, share image, PDF and LaTeX. Without text,
        // position 0 is share image and position 1 is PDF. Null text and empty text count the
        // same, positions 2 and 3 never shift, and any other position shares an image.
        switch (which) {
            case 0:
                if (exportViewManager.text == null || "".equals(exportViewManager.text)) {
                    exportViewManager.shareImage();
                } else {
                    exportViewManager.shareText();
                }
                break;
            case 1:
                if (exportViewManager.text == null || "".equals(exportViewManager.text)) {
                    exportViewManager.exportPdf(host);
                } else {
                    exportViewManager.shareImage();
                }
                break;
            case 2:
                exportViewManager.exportPdf(host);
                break;
            case 3:
                exportViewManager.exportLatex();
                break;
            default:
                exportViewManager.shareImage();
        }
    }
}
