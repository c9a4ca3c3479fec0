/*
 * A no-op base for gesture detectors. Both touch callbacks return false, so every event is
 * declined. The transform passed to the transform callback is stored in pageToScreen, which
 * subclasses use to map coordinates.
 */
package com.zensatro.notesmobile.widget.page.gesture;

import android.view.MotionEvent;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;

/**
 * Basic implementation of gesture listener.
 *
 */
public abstract class BaseGestureDetector
implements TransformListener, PointerGestureListener {
	protected PageTransform pageToScreen;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchInside(MotionEvent event, float x, float y) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchContinue(MotionEvent event, float x, float y) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageToScreenTransformChanged(PageTransform pageToScreen) {
		this.pageToScreen = pageToScreen;
	}
}
