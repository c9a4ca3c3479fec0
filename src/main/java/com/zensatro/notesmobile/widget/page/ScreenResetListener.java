package com.zensatro.notesmobile.widget.page;

/**
 * Listener notified by the screen view when a two finger gesture ends.
 * 
 */
public interface ScreenResetListener {

	/**
	 * Called when a two finger gesture on the screen view ends.
	 */
	void onReset();
}
