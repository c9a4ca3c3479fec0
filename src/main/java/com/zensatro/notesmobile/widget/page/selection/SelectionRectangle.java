/*
 * Draws a dashed rectangle around the host's bounds, placed by the page-to-screen matrix combined
 * with a selection transform. refresh, transformPreview, transformUpdate and transformCommit each
 * rebuild combinedMatrix and then call updateBounds. updateBounds moves the scale out of the
 * canvas matrix and into the rectangle, so the stroke and handle padding are not scaled. Only
 * transformCommit saves its transform, and refresh rebuilds from that saved transform, so a
 * previewed or updated transform is replaced on the next refresh. Both touch callbacks consume
 * nothing.
 */
package com.zensatro.notesmobile.widget.page.selection;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.notesmobile.controller.selection2.ResizeSelectionStrategy;

/**
 * Base implementation of a simple rectangular selection.
 *
 */
public class SelectionRectangle
		implements TransformListener, SelectionHandler {
	protected final SelectionDrawables drawables;
	protected final ResizeSelectionStrategy host;
	protected final RectF localBounds;
	protected final RectF pageBounds;
	protected final Paint strokePaint;
	/**
	 * committedMatrix is a copy of the initial matrix, so later commits change this copy and not
	 * the caller's matrix.
	 */
	protected final Matrix committedMatrix;
	protected final Matrix combinedMatrix;
	protected final Matrix scaleMatrix;
	protected final Matrix inverseMatrix;
	protected final float[] matrixValues;
	protected Matrix initialMatrix;
	protected final Matrix transformMatrix;
	protected PageTransform pageToScreen;

	public SelectionRectangle(ResizeSelectionStrategy host, int color,
			PageTransform pageToScreen, SelectionDrawables drawables,
			Matrix initial) {
		this.host = host;
		this.drawables = drawables;
		this.pageToScreen = pageToScreen;
		this.localBounds = new RectF();
		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setDither(true);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setColor(color);
		// The stroke is dashed: 6 units drawn, then 5 skipped, starting at phase 0.
		float[] intervals = { 6, 5 };
		PathEffect effect = new DashPathEffect(intervals, 0);
		this.strokePaint.setPathEffect(effect);
		this.pageBounds = new RectF();
		this.committedMatrix = new Matrix(initial);
		this.combinedMatrix = new Matrix();
		this.scaleMatrix = new Matrix();
		this.transformMatrix = new Matrix();
		this.inverseMatrix = new Matrix();
		this.matrixValues = new float[9];
		this.initialMatrix = initial;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// The canvas gets only the scale-free transform, because the scale is already applied to
		// localBounds.
		canvas.concat(transformMatrix);
		canvas.drawRect(localBounds, strokePaint);
		canvas.restore();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void computeBounds(RectF bounds) {
		Drawable rotate = drawables.rotateHandle;
		bounds.set(localBounds);
		// The bounds are widened by the rotate handle's intrinsic size on every side so that
		// handles drawn outside the frame are included. For example, a 10x10 rectangle with a
		// 24x24 handle becomes 58x58 before mapping.
		bounds.inset(-rotate.getIntrinsicWidth(), -rotate.getIntrinsicHeight());
		// mapRect returns the axis-aligned screen box that contains the transformed rectangle.
		transformMatrix.mapRect(bounds);
	}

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
	public void refresh() {
		host.getBounds(pageBounds);
		// Rebuilds from committedMatrix, which starts as a copy of initialMatrix.
		combinedMatrix.setConcat(pageToScreen.getPageToScreenMatrix(),
				committedMatrix);
		updateBounds();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transformPreview(Matrix transform) {
		combinedMatrix.setConcat(pageToScreen.getPageToScreenMatrix(),
				transform);
		updateBounds();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transformCommit(Matrix transform) {
		combinedMatrix.setConcat(pageToScreen.getPageToScreenMatrix(),
				transform);
		updateBounds();
		// The transform is saved after updateBounds, so later refresh calls rebuild from it.
		committedMatrix.set(transform);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transformUpdate(Matrix transform) {
		combinedMatrix.setConcat(pageToScreen.getPageToScreenMatrix(),
				transform);
		updateBounds();
	}

	/**
	 * Computes and updates the bounds values according to the current combined
	 * matrix. The scale is taken out of the drawing matrix and applied to the
	 * bounds, which are then padded for the handles.
	 */
	protected void updateBounds() {
		GeometryUtils.decomposeMatrix(combinedMatrix, matrixValues);
		scaleMatrix.setScale(matrixValues[2], matrixValues[3]);
		// The scale slots are reset to 1 before recomposing, which removes the scale from
		// transformMatrix. For example, scales 2 and 3 then stretch localBounds to twice its width
		// and three times its height instead of scaling the canvas.
		matrixValues[2] = 1;
		matrixValues[3] = 1;
		GeometryUtils.composeMatrix(matrixValues, transformMatrix);
		// The inverse alone maps screen points into the frame's local space. preConcat with
		// page-to-screen puts that mapping first, so inverseMatrix takes page coordinates, as
		// mapPoint needs.
		transformMatrix.invert(inverseMatrix);
		inverseMatrix.preConcat(pageToScreen.getPageToScreenMatrix());
		host.getBounds(localBounds);
		scaleMatrix.mapRect(localBounds);
		float handlePadding = drawables.handlePadding;
		// Padding is added after scaling, so it stays the same size at any zoom. With padding 8, a
		// 100x40 rectangle becomes 116x56.
		localBounds.left -= handlePadding;
		localBounds.right += handlePadding;
		localBounds.inset(0, -handlePadding);
	}

	/**
	 * Writes the page point (x, y) into coords[0..1] and maps it into the frame's local, unscaled
	 * space. The result is only current after updateBounds has run.
	 */
	protected void mapPoint(float x, float y, float[] coords) {
		coords[0] = x;
		coords[1] = y;
		inverseMatrix.mapPoints(coords, 0, coords, 0, 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageToScreenTransformChanged(PageTransform pageToScreen) {
		this.pageToScreen = pageToScreen;
		// A new view transform rebuilds the frame at once from the committed transform.
		refresh();
	}
}
