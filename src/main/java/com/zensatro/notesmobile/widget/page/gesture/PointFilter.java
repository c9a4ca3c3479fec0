package com.zensatro.notesmobile.widget.page.gesture;

/**
 * Point filter to discard unwanted gestures.
 *
 */
public interface PointFilter {
	/**
	 * @param x
	 *            Abscissa of the point.
	 * @param y
	 *            Ordinate of the point.
	 * @return true if the event at the point (x, y) must not reach the
	 *         gesture detector.
	 */
	boolean accepts(float x, float y);
}
