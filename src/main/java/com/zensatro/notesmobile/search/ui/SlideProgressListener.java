/*
 * Declares a single callback that is handed a float progress value.
 */
package com.zensatro.notesmobile.search.ui;

public interface SlideProgressListener {

	public void onProgress(float progress);
}
