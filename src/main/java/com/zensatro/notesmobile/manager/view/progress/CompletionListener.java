/*
 * Callback that CompositeProgress runs for each dismiss.
 */
package com.zensatro.notesmobile.manager.view.progress;

public interface CompletionListener {
	void onComplete();
}
