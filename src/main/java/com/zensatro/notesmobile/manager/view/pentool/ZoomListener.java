/*
 * Receives seek-bar zoom requests and preview visibility changes as View.VISIBLE or View.GONE.
 */
package com.zensatro.notesmobile.manager.view.pentool;

public interface ZoomListener {

	void onZoomChanged(float scale);
	
	void onZoomStepChanged(int step);
}
