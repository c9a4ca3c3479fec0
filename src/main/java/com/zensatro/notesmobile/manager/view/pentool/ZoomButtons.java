/*
 * Wires two views to an UndoRedoManager: clicking zoomInView calls undo, and clicking zoomOutView
 * calls redo. Each view is enabled only when both the global enabled flag and the manager's
 * matching can-undo or can-redo state allow it, so every setter re-evaluates that condition.
 */
package com.zensatro.notesmobile.manager.view.pentool;

import android.view.View;

import com.zensatro.notesmobile.controller.ViewStateController;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoStateListener;

public class ZoomButtons extends ViewStateController implements View.OnClickListener, UndoRedoStateListener {

	private final UndoRedoManager listener;

	private final View zoomInView;

	private final View zoomOutView;

	/**
	 * Global flag from setEnabled; it and both per-view flags start false, so the views stay
	 * disabled until setEnabled and the manager's state updates allow them.
	 */
	private boolean enabled;

	private boolean zoomInEnabled;

	private boolean zoomOutEnabled;

	public ZoomButtons(UndoRedoManager listener, View zoomInView, View zoomOutView) {
		this.listener = listener;
		this.zoomInView = zoomInView;
		this.zoomOutView = zoomOutView;

		this.zoomInView.setOnClickListener(this);
		this.zoomOutView.setOnClickListener(this);
		
		addView(zoomInView);
		addView(zoomOutView);

		// The manager reports undo and redo availability through setCanUndo and setCanRedo.
		listener.addStateListener(this);
	}

	public void setVisible(boolean visible) {
		zoomInView.setVisibility(visible ? View.VISIBLE : View.GONE);
		zoomOutView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		zoomInView.setEnabled(zoomInEnabled && this.enabled);
		zoomOutView.setEnabled(zoomOutEnabled && this.enabled);
	}

	@Override
	public void setCanUndo(boolean canUndo) {
		zoomInEnabled = canUndo;
		zoomInView.setEnabled(canUndo && enabled);
	}

	@Override
	public void setCanRedo(boolean canRedo) {
		zoomOutEnabled = canRedo;
		zoomOutView.setEnabled(canRedo && enabled);
	}

	@Override
	public void onClick(View view) {
		// Any view other than zoomInView is treated as the redo view.
		if (view == zoomInView) {
			listener.undo();
		} else {
			listener.redo();
		}
	}
}
