package com.zensatro.notesmobile.manager.view.page;

/**
 * Notified as search is expanded, collapsed or completed.
 */
public interface SearchVisibilityListener {
	/** Called when the search view is expanded. */
	public void show();
	/** Called when the search view is collapsed or the search stops. */
	public void hide();
}
