/*
 * Switches the activity's action bar between an editing layout and a navigation layout, and keeps
 * one-finger mode, the ink canvas and the zoom buttons in step with it. The editing flag is the
 * shared state: setEditing stores and pushes it, and setActionBarView applies the stored flag to a
 * canvas attached later, so the two calls may come in either order.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.app.ActionBar;
import android.app.Activity;
import android.view.ViewGroup;

import com.zensatro.msat.view.ink.InkCanvasView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.manager.view.pentool.PenToolSelector;
import com.zensatro.notesmobile.manager.view.pentool.ZoomButtons;

public class ActionBarSwitcher
{
	private final Activity activity;

	private final PenSettingsController penSettings;
	private final PenToolSelector penToolSelector;

	private final ZoomButtons zoomButtons;

	private final PageScreenController pageScreenController;
	
	private InkCanvasView actionBarView;

	private boolean editing;
	
	public ActionBarSwitcher(Activity activity, PenSettingsController penSettings, PenToolSelector penToolSelector, ZoomButtons zoomButtons, PageScreenController pageScreenController)
	{
		this.activity = activity;
		this.penSettings = penSettings;
		this.penToolSelector = penToolSelector;
		this.zoomButtons = zoomButtons;
		this.pageScreenController = pageScreenController;
	}

	public void setActionBarView(InkCanvasView v)
	{
		actionBarView = v;
		actionBarView.setEnabled(!editing);
	}
	
	public void setEditing(boolean editing)
	{
		this.editing = editing;
		pageScreenController.setOneFingerMode(editing);
		if (actionBarView != null) actionBarView.setEnabled(!editing);
	
		ActionBar bar = activity.getActionBar();
		if (editing)
		{
			bar.setCustomView(R.layout.action_bar_mode_edition);
			zoomButtons.setVisible(false);
		} else
		{
			bar.setCustomView(R.layout.action_bar_mode_navigation);
			// The navigation layout is set anew on each switch, so the pen tool items are rebound
			// to the new custom view and the current pen mode is selected again on it.
			penToolSelector.bindItems((ViewGroup) bar.getCustomView());
			penToolSelector.selectMode(penSettings.getPenMode());
			zoomButtons.setVisible(true);
		}
	}
}
