package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Matrix;

/**
 * DragGestureDetector passes page coordinates and page-space matrices to these methods.
 */
public interface SelectionTarget {
	/**
	 * Test whether the given point is part of the target.
	 * 
	 * @param x
	 *            Abscissa of the point.
	 * @param y
	 *            Ordinate of the point.
	 * @return true if the point is part of the target.
	 */
	boolean containsPoint(float x, float y);

	/**
	 * Preview the spatial transformation of the selected target.
	 * 
	 * @param transform
	 *            A transform in page coordinates.
	 */
	void applyTransform(Matrix transform);

	/**
	 * Applies the spatial transformation of the selected target permanently.
	 * 
	 * @param transform
	 *            A transform in page coordinates.
	 */
	void commitTransform(Matrix transform);

	/**
	 * When false, DragGestureDetector drags with two fingers instead of pinching.
	 */
	boolean isIdle();
}
