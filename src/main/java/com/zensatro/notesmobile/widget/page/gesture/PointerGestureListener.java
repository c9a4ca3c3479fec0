package com.zensatro.notesmobile.widget.page.gesture;

import android.view.MotionEvent;

/**
 * The Interface PointerGestureListener.
 */
public interface PointerGestureListener {

	/**
	 * On touch inside.
	 *
	 * @param event
	 *            the event
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return true, if successful
	 */
	boolean onTouchInside(MotionEvent event, float x, float y);

	/**
	 * On touch continue.
	 *
	 * @param event
	 *            the event
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return true, if successful
	 */
	boolean onTouchContinue(MotionEvent event, float x, float y);

}
