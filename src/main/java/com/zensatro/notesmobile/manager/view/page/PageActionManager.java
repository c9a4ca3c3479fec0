/*
 * Carries out the page screen's menu actions on the whole page. Its one action, export, hands the
 * fragment manager given at construction to the export view manager, which opens the export
 * dialog.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.support.v4.app.FragmentManager;

import com.zensatro.notesmobile.controller.SettingsPreferenceNotifier;
import com.zensatro.notesmobile.listener.PageEditor;
import com.zensatro.notesmobile.manager.view.pentool.PageZoomController;

/**
 * The page screen's actions on the whole page, from its menu: the page export.
 */
public class PageActionManager {

	/**
	 * Both are final and set only by the constructor, so every export goes through the same export
	 * manager and fragment manager.
	 */
	private final ExportViewManager exportViewManager;
	private final FragmentManager fragmentManager;

	private PageEditor listener;
	private PageZoomController zoomController;
	private PageViewManager pageViewManager;
	private SettingsPreferenceNotifier preferenceNotifier;

	public PageActionManager(final ExportViewManager exportViewManager, final FragmentManager fragmentManager) {
		this.exportViewManager = exportViewManager;
		this.fragmentManager = fragmentManager;
	}

	public void setListener(final PageEditor listener) {
		this.listener = listener;
	}

	public void setZoomController(final PageZoomController zoomController) {
		this.zoomController = zoomController;
	}

	public void setPageViewManager(final PageViewManager pageViewManager) {
		this.pageViewManager = pageViewManager;
	}

	public void setPreferenceNotifier(final SettingsPreferenceNotifier preferenceNotifier) {
		this.preferenceNotifier = preferenceNotifier;
	}

	/** Opens the export dialog for the whole page: text, LaTeX, image or PDF. */
	public void export() {
		// Hands the work to the export view manager; nothing about the page itself is read here.
		exportViewManager.prepareExport(fragmentManager);
	}
}
