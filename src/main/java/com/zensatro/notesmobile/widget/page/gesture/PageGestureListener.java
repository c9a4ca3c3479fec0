/*
 * Adapts the platform GestureDetector callbacks to the owner's long-press, single-tap and
 * double-tap listeners. Each event's point is mapped to page coordinates with the same
 * position-offset adjustment that GestureDispatcher uses. It reads the owner's package-visible
 * fields directly, so a listener or transform set on the owner applies from the next callback on.
 */
package com.zensatro.notesmobile.widget.page.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * PageGestureListener
 * 
 */
class PageGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * TouchGestureDetector
	 */
	final TouchGestureDetector owner;

	/**
	 * Default and sole constructor
	 * 
	 * @param owner
	 *            the owner: the TouchGestureDetector class
	 */
	PageGestureListener(TouchGestureDetector owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		// The platform long-press callback returns nothing, so the result goes into owner.consumed
		// instead. The owner's onTouchInside ORs that value into its own return, which reports the
		// long press as handled.
		if (owner.longPressListener != null) {
			float x = e.getX();
			float y = e.getY();

			// Without a transform, the listener gets the raw screen coordinates.
			if (owner.pageToScreen != null) {
				float[] pagePoint = owner.pageToScreen.mapToPage(x, y);
				float[] newPosition = owner.pageToScreen.getPosition();
				float newScale = owner.pageToScreen.getDepth();
				if (newPosition[0] > 0) {
					x = (pagePoint[0] * newScale - newPosition[0])
							* (1.0f / newScale);
				} else {
					x = pagePoint[0];
				}
				y = pagePoint[1];
			}

			owner.consumed = owner.longPressListener.onLongPress(x, y);
		} else {
			owner.consumed = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// With no listener set, false is returned so the tap counts as unconsumed.
		if (owner.singleTapListener != null) {
			float x = e.getX();
			float y = e.getY();
			if (owner.pageToScreen != null) {
				float[] pagePoint = owner.pageToScreen.mapToPage(x, y);
				float[] newPosition = owner.pageToScreen.getPosition();
				float newScale = owner.pageToScreen.getDepth();
				if (newPosition[0] > 0) {
					x = (pagePoint[0] * newScale - newPosition[0])
							* (1.0f / newScale);
				} else {
					x = pagePoint[0];
				}
				y = pagePoint[1];
			}

			return owner.singleTapListener.onSingleTap(x, y);
		} else {
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// This is the same pattern as the single tap, but it goes to the double-tap listener.
		if (owner.doubleTapListener != null) {
			float x = e.getX();
			float y = e.getY();

			if (owner.pageToScreen != null) {
				float[] pagePoint = owner.pageToScreen.mapToPage(x, y);
				float[] newPosition = owner.pageToScreen.getPosition();
				float newScale = owner.pageToScreen.getDepth();
				if (newPosition[0] > 0) {
					x = (pagePoint[0] * newScale - newPosition[0])
							* (1.0f / newScale);
				} else {
					x = pagePoint[0];
				}
				y = pagePoint[1];
			}

			return owner.doubleTapListener.onDoubleTap(x, y);
		} else {
			return false;
		}
	}

}
