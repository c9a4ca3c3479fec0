/*
 * A view that draws the current SelectionHandler's frame and passes touches to it.
 * onSelectionChanged sets the handler and onCancelSelection clears it. The pan, matrix and scale
 * callbacks call refresh both before and after passing the matrix to the handler. While
 * floatingText is set, continuing touches are not passed on. floatingText is cleared again by
 * onCancelSelection and onFinish.
 */
package com.zensatro.notesmobile.widget.page.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensatro.notesmobile.controller.selection.CancelSelectionListener;
import com.zensatro.notesmobile.controller.selection.FinishListener;
import com.zensatro.notesmobile.controller.selection.MatrixListener;
import com.zensatro.notesmobile.controller.selection.PanListener;
import com.zensatro.notesmobile.controller.selection.PassiveListener;
import com.zensatro.notesmobile.controller.selection.ScaleListener;
import com.zensatro.notesmobile.controller.selection.SelectionListener;
import com.zensatro.notesmobile.widget.page.gesture.PointerGestureListener;

/**
 * View used to display selection and handle touch events
 * 
 */
public class SelectionView extends View implements CancelSelectionListener,
		PanListener, FinishListener, PassiveListener, SelectionListener,
		MatrixListener, ScaleListener, PointerGestureListener {
	/**
	 * SelectionHandler
	 */
	private SelectionHandler handler;
	/**
	 * Bounds of selection
	 */
	private final Rect dirtyRect = new Rect();
	/**
	 * Selected bounds
	 */
	private final RectF selectionBounds = new RectF();
	/**
	 * Value set whether floating text or not
	 */
	private boolean floatingText;

	/**
	 * {@inheritDoc}
	 */
	public SelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * {@inheritDoc}
	 */
	public SelectionView(Context context) {
		super(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (handler != null) {
			handler.draw(canvas);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchInside(MotionEvent event, float x, float y) {
		boolean handled = false;
		if (handler != null) {
			// The handler's answer is returned as is, and no redraw is requested here.
			handled = handler.onTouchInside(event, x, y);
		}
		return handled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchContinue(MotionEvent event, float x, float y) {
		boolean handled = false;
		// In floating-text mode, continuing touches are not passed on and false is returned, so
		// the gesture is left to other listeners.
		if (!floatingText && handler != null) {
			handled = handler.onTouchContinue(event, x, y);
		}
		// Only a consumed continuing touch triggers a redraw.
		if (handled) {
			refresh();
		}
		return handled;
	}

	/**
	 * @see com.zensatro.notesmobile.controller.selection.CancelSelectionListener#onCancelSelection()
	 */
	@Override
	public void onCancelSelection() {
		floatingText = false;
		// With the handler gone, onDraw draws nothing and both touch methods return false until
		// onSelectionChanged supplies a new one.
		this.handler = null;
		invalidate();
	}

	/**
	 * @see com.zensatro.notesmobile.controller.selection.FinishListener#onFinish()
	 */
	@Override
	public void onFinish() {
		floatingText = false;
		// Unlike the other callbacks, this one does not check for null, so a handler must be set
		// before onFinish is called.
		handler.refresh();
		refresh();
	}

	/**
	 * @see com.zensatro.notesmobile.controller.selection.MatrixListener#onMatrixChanged(android.graphics.Matrix)
	 */
	@Override
	public void onMatrixChanged(Matrix matrix) {
		if (handler != null) {
			refresh();
			// A preview is not saved, so the next handler refresh drops it.
			handler.transformPreview(matrix);
			refresh();
		}
	}

	/**
	 * @see com.zensatro.notesmobile.controller.selection.ScaleListener#onScaleChanged(android.graphics.Matrix)
	 */
	@Override
	public void onScaleChanged(Matrix matrix) {
		if (handler != null) {
			refresh();
			// Committing saves the matrix in the handler, so it stays in effect after later
			// handler refreshes.
			handler.transformCommit(matrix);
			refresh();
		}
	}

	/**
	 * @see com.zensatro.notesmobile.controller.selection.SelectionListener#onSelectionChanged(com.zensatro.notesmobile.widget.page.selection.SelectionHandler)
	 */
	@Override
	public void onSelectionChanged(SelectionHandler handler) {
		this.handler = handler;
	}

	/**
	 * Pan changes reach the handler through transformUpdate, which changes the frame without
	 * saving the matrix.
	 */
	@Override
	public void onPanChanged(Matrix matrix) {
		if (handler != null) {
			refresh();
			handler.transformUpdate(matrix);
			refresh();
		}
	}

	/**
	 * Sets the floating text
	 * 
	 * @param isFloatingText
	 *            the values True or False
	 */
	public void setFloatingText(boolean isFloatingText) {
		this.floatingText = isFloatingText;
	}

	/**
	 * Refresh
	 */
	private void refresh() {
		if (handler != null) {
			handler.computeBounds(selectionBounds);
			// Nothing is invalidated when the computed bounds are empty. roundOut moves fractional
			// edges outward; for example, left 3.2 becomes 3 and right 7.1 becomes 8.
			if (!selectionBounds.isEmpty()) {
				selectionBounds.roundOut(dirtyRect);
				invalidate();
			}
		}
	}
}
