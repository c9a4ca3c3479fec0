package com.zensatro.notesmobile.widget.page.gesture;

/**
 * Gets page coordinates from PageGestureListener when a transform is set.
 */
public interface DoubleTapListener {

	/**
	 * On double tap.
	 *
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return true, if successful
	 */
	boolean onDoubleTap(float x, float y);
}
