/*
 * Receives the value that CompositeProgress passes on from setProgress.
 */
package com.zensatro.notesmobile.manager.view.progress;

public interface ProgressListener {

	void onProgress(int progress);
}
