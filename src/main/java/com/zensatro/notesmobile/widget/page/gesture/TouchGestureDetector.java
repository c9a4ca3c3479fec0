package com.zensatro.notesmobile.widget.page.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * TouchGestureDetector allows handling touch gestures from users.
 * 
 */
public class TouchGestureDetector extends BaseGestureDetector {

	/**
	 * Consumed or not
	 */
	boolean consumed;
	/**
	 * Listener for single tap
	 */
	SingleTapListener singleTapListener;
	/**
	 * Listener for DoubleTap
	 */
	DoubleTapListener doubleTapListener;
	/**
	 * Listener for LongPress
	 */
	LongPressListener longPressListener;
	/**
	 * The GestureDetector
	 */
	private final GestureDetector gestureDetector;
	/**
	 * List of PointFilter
	 */
	private final List pointFilters;

	/**
	 * Create TouchGestureDetector with Context
	 * 
	 * @param context
	 *            the context
	 */
	public TouchGestureDetector(Context context) {
		gestureDetector = new GestureDetector(context, new PageGestureListener(
				this));
		pointFilters = new ArrayList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchInside(MotionEvent event, float x, float y) {
		boolean handled = false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch clears the long-press result kept from the previous gesture.
			this.consumed = false;
		}
		// The event reaches the gesture detector once if any filter rejects the point; with no
		// filters it never does.
		boolean delivered = false;
		for (Iterator iter = pointFilters.iterator(); iter.hasNext();) {
			PointFilter pointFilter = (PointFilter) iter.next();
			boolean accepted = pointFilter.accepts(x, y);
			if (!accepted && !delivered) {
				delivered = true;
				handled = gestureDetector.onTouchEvent(event);
			}
		}
		// consumed is set by the long-press callback, which has no return value, so it is merged
		// in here.
		handled = this.consumed | handled;
		return handled;
	}

	/**
	 * Sets the gesture listener for single tap
	 * 
	 * @param l
	 *            the gesture listener for single tap
	 */
	public void setSingleTapListener(SingleTapListener l) {
		this.singleTapListener = l;
	}

	/**
	 * Sets the gesture listener for double tap
	 * 
	 * @param l
	 *            the gesture listener for double tap
	 */
	public void setDoubleTapListener(DoubleTapListener l) {
		this.doubleTapListener = l;
	}

	/**
	 * Sets the gesture listener for touch and hold
	 * 
	 * @param l
	 *            the gesture listener for touch and hold
	 */
	public void setLongPressListener(LongPressListener l) {
		this.longPressListener = l;
	}

	/**
	 * Adds a filter checked for each touched point.
	 * 
	 * @param filter
	 *            the point filter
	 */
	public void addPointFilter(PointFilter filter) {
		// Filters are never removed, and the same filter can be added twice.
		pointFilters.add(filter);
	}
}
