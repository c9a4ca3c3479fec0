package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.zensatro.msat.page.TransformListener;
import com.zensatro.notesmobile.widget.page.gesture.PointerGestureListener;

/**
 * Common interface for the various types of selection.
 *
 */
public interface SelectionHandler extends TransformListener, PointerGestureListener {
	/**
	 * Recomputes the selection frame from the current selection.
	 */
	void refresh();

	/**
	 * Draw the selection frame only.
	 * 
	 * @param canvas
	 *            The canvas in page coordinates.
	 */
	void draw(Canvas canvas);

	/**
	 * Preview the spatial transformation of the selected target.
	 * 
	 * @param transform
	 *            A transform in page coordinates.
	 */
	void transformPreview(Matrix transform);

	/**
	 * Computes the screen bounds of the selection frame including handles. This
	 * is used to compute the area to invalidate.
	 * 
	 * @param bounds
	 *            A rectangle that will be filled with the frame bounds.
	 */
	void computeBounds(RectF bounds);

	/**
	 * Applies the spatial transformation of the selected target permanently.
	 * 
	 * @param transform
	 *            A transform in page coordinates.
	 */
	void transformCommit(Matrix transform);

	/**
	 * Updates the spatial transformation of the selected target.
	 *
	 * @param transform
	 *            A transform in page coordinates.
	 */
	void transformUpdate(Matrix transform);
}
