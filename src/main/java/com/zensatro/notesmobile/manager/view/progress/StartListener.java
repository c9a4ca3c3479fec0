/*
 * Callback that CompositeProgress runs on show; the show arguments are not passed on.
 */
package com.zensatro.notesmobile.manager.view.progress;

public interface StartListener {
	void onStart();
}
