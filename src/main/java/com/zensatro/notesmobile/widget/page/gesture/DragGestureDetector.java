package com.zensatro.notesmobile.widget.page.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.notesmobile.controller.selection.LockListener;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;

/**
 * Moves or pinches a SelectionTarget with one or two fingers. It previews with applyTransform
 * while moving and commits with commitTransform when a gesture ends.
 */
public class DragGestureDetector extends BaseGestureDetector
		implements LockListener {
	enum GestureType {
		NO_GESTURE, DRAG, PINCH
	}

	private SelectionTarget selectionTarget;
	private GestureType gestureType = GestureType.NO_GESTURE;
	private int pointerId;
	private int secondPointerId;
	/**
	 * Page-coordinate slots: 0-1 hold the first start point, 2-3 the drag's current point or the
	 * second pinch start point, 4-7 the two current pinch points.
	 */
	private final float[] touchPoints = new float[8];
	private Matrix transformMatrix;

	public DragGestureDetector() {
		gestureType = GestureType.NO_GESTURE;
		transformMatrix = new Matrix();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchInside(MotionEvent event, float x, float y) {
		// Only a touch on the target starts handling; coordinates arrive in page space.
		if (selectionTarget != null && selectionTarget.containsPoint(x, y)) {
			return (handleTouch(event));
		} else {
			return (false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchContinue(MotionEvent event, float x, float y) {
		// While a gesture runs, later events are taken whatever their position.
		if (gestureType != GestureType.NO_GESTURE) {
			return (handleTouch(event));
		} else {
			return (false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageToScreenTransformChanged(PageTransform transform) {
		// startDrag, updateDrag and the pinch steps read this transform, so it must be set before
		// the first touch.
		this.pageToScreen = transform;
	}

	/**
	 * Starts, updates or ends the current gesture according to the event.
	 * 
	 * @param event
	 *            the touch event
	 * @return always true
	 */
	private boolean handleTouch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			beginGesture(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			// Commit the running gesture, then restart with the new pointer count, so a second
			// finger turns a drag into a pinch.
			endGesture(event);
			beginGesture(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (gestureType == GestureType.NO_GESTURE) {
				beginGesture(event);
			}
			moveGesture(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			endGesture(event);
			// Keep dragging with a finger still down: pointer 1 if the lifted one is index 0,
			// otherwise pointer 0.
			startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			endGesture(event);
		}
		return (true);
	}

	/**
	 * Starts a drag, or a pinch when two pointers are down and the target is
	 * missing or idle.
	 * 
	 * @param event
	 *            the touch event
	 */
	private void beginGesture(MotionEvent event) {
		int pointCount = event.getPointerCount();
		boolean unlocked = selectionTarget == null || selectionTarget.isIdle();
		// Two fingers pinch only when the target is missing or idle; otherwise they drag with the
		// first pointer. Three or more pointers start nothing.
		if (pointCount == 1 || (pointCount == 2 && !unlocked)) {
			startDrag(event, 0);
		} else if (pointCount == 2 && unlocked) {
			startPinch(event);
		}
	}

	/**
	 * Ends the current gesture and commits its transform to the target.
	 * 
	 * @param event
	 *            the touch event
	 */
	private void endGesture(MotionEvent event) {
		if (gestureType != GestureType.NO_GESTURE) {
			// The finish steps read the ending event once more, so its position is included in the
			// committed matrix.
			if (gestureType == GestureType.DRAG) {
				finishDrag(event);
			} else if (gestureType == GestureType.PINCH) {
				finishPinch(event);
			}
			if (selectionTarget != null) {
				selectionTarget.commitTransform(transformMatrix);
			}
		}
	}

	/**
	 * Updates the current gesture and previews its transform on the target.
	 * 
	 * @param event
	 *            the touch event
	 */
	private void moveGesture(MotionEvent event) {
		if (gestureType == GestureType.DRAG) {
			updateDrag(event);
		} else if (gestureType == GestureType.PINCH) {
			updatePinch(event);
		}
		if (selectionTarget != null) {
			selectionTarget.applyTransform(transformMatrix);
		}
	}

	/**
	 * @param event
	 *            the touch event
	 * @param pointerIndex
	 *            index of the pointer to follow
	 */
	private void startDrag(MotionEvent event, int pointerIndex) {
		gestureType = GestureType.DRAG;
		this.pointerId = event.getPointerId(pointerIndex);
		touchPoints[0] = event.getX(pointerIndex);
		touchPoints[1] = event.getY(pointerIndex);
		pageToScreen.getScreenToPageMatrix()
				.mapPoints(touchPoints, 0, touchPoints, 0, 1);
	}

	/**
	 * Computes the translation from the start point to the current point.
	 * 
	 * @param event
	 *            the touch event
	 */
	private void updateDrag(MotionEvent event) {
		int pointerIndex = event.findPointerIndex(pointerId);
		touchPoints[2] = event.getX(pointerIndex);
		touchPoints[3] = event.getY(pointerIndex);
		pageToScreen.getScreenToPageMatrix().mapPoints(touchPoints, 2,
				touchPoints, 2, 1);
		// One point pair gives a pure translation from the start point to the current point.
		transformMatrix.setPolyToPoly(touchPoints, 0, touchPoints, 2, 1);
	}

	/**
	 * @param event
	 *            the touch event
	 */
	private void finishDrag(MotionEvent event) {
		gestureType = GestureType.NO_GESTURE;
		updateDrag(event);
	}

	/**
	 * @param event
	 *            the touch event
	 */
	private void startPinch(MotionEvent event) {
		gestureType = GestureType.PINCH;
		pointerId = event.getPointerId(0);
		secondPointerId = event.getPointerId(1);
		touchPoints[0] = event.getX(0);
		touchPoints[1] = event.getY(0);
		touchPoints[2] = event.getX(1);
		touchPoints[3] = event.getY(1);
		pageToScreen.getScreenToPageMatrix()
				.mapPoints(touchPoints, 0, touchPoints, 0, 2);
	}

	/**
	 * Computes the transform from the two start points to the two current
	 * points.
	 * 
	 * @param event
	 *            the touch event
	 */
	private void updatePinch(MotionEvent event) {
		int pointerIndex1 = event.findPointerIndex(pointerId);
		int pointerIndex2 = event.findPointerIndex(secondPointerId);
		if (pointerIndex1 != -1 && pointerIndex2 != -1) {
			touchPoints[4] = event.getX(pointerIndex1);
			touchPoints[5] = event.getY(pointerIndex1);
			touchPoints[6] = event.getX(pointerIndex2);
			touchPoints[7] = event.getY(pointerIndex2);
		}
		pageToScreen.getScreenToPageMatrix().mapPoints(touchPoints, 4,
				touchPoints, 4, 2);
		// Two point pairs give translation, uniform scale and rotation.
		transformMatrix.setPolyToPoly(touchPoints, 0, touchPoints, 4, 2);
	}

	/**
	 * @param event
	 *            the touch event
	 */
	private void finishPinch(MotionEvent event) {
		gestureType = GestureType.NO_GESTURE;
		updatePinch(event);
	}

	/**
	 * Sets the target transformed by the gestures.
	 * 
	 * @param target
	 *            the selection target
	 */
	public void setSelectionTarget(SelectionTarget target) {
		selectionTarget = target;
	}
}
