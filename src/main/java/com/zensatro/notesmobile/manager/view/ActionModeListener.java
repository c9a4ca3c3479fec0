package com.zensatro.notesmobile.manager.view;

/** Notified when the action mode is destroyed. */
public interface ActionModeListener {
	/**
	 * Called from onDestroyActionMode after the mode reference is cleared.
	 */
	void onDestroyed();
}
