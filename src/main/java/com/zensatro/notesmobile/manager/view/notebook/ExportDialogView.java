/*
 * Animated panel that passes its button click on to an ExportDialogListener. The constructor
 * switches auto-hide off, and the shown and hidden hooks do nothing.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.content.Context;
import android.view.View;

import com.zensatro.notesmobile.manager.view.AnimatedPanel;

public class ExportDialogView extends AnimatedPanel {

	private final ExportDialogListener listener;

	public ExportDialogView(Context context, View container, ExportDialogListener listener) {
		super(context, container);
		setAutoHide(false);
		this.listener = listener;
	}

	@Override
	public void onButtonClick() {
		listener.onExport();
	}

	@Override
	public void onHidden() {
		// do nothing
	}

	@Override
	public void onShown() {
		// do nothing
	}
}
