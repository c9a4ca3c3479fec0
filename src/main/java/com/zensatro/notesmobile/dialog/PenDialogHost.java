/*
 * Supplies PenDialog with the handler that receives its style changes and the final commit.
 */
package com.zensatro.notesmobile.dialog;

import com.zensatro.notesmobile.manager.view.overlay.ConversionResultHandler;

public interface PenDialogHost {
	public ConversionResultHandler getPenController();
}
