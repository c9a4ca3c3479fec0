package com.zensatro.notesmobile.widget.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.widget.BlottingPaperView;
import com.zensatro.notesmobile.widget.page.gesture.GestureDispatcher;
import com.zensatro.notesmobile.widget.page.gesture.PointerGestureListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This view handles the touch interactions on the page content.
 * 
 */
public class ScreenView extends RelativeLayout implements ControllableView, PointerGestureListener {

	/** List of zoom reset listeners. */
	private List listeners;
	/** Direct access to zoom transformation. */
	private ZoomController zoomController;
	/** Matrix used to compute the zoom transformation. */
	private Matrix matrix;
	/** Last position of the two first fingers on screen. */
	private final PointF lastPoint1 = new PointF();
	private final PointF lastPoint2 = new PointF();
	/** Current position of the two first fingers on screen. */
	private final PointF currentPoint1 = new PointF();
	private final PointF currentPoint2 = new PointF();
	/** Middle point between the two first fingers on screen. */
	private final PointF midPoint = new PointF();
	/** Distance between fingers when zoom has been made. */
	private float lastDistance;
	/** Boolean to know if zoom to do is enabled. */
	private boolean pinchZoomEnabled;
	/** Scale bounds within which a two finger move is treated as a translation. */
	private static float scaleDown = 0.97f;
	/**
	 * These bounds change at run time. A translation leaves them at 0.92-1.08 and a scale at
	 * 0.97-1.03. They only matter while gestureState is -1, so the last gesture's kind sets the
	 * tolerance of the next one. Being static, they are shared by every ScreenView.
	 */
	private static float scaleUp = 1.03f;
	/** Current two finger gesture: -1 undetermined, 0 translation, 1 scaling. */
	private int gestureState;
	/** Width of the right/bottom edge of the grid. */
	private int edgeWidth;
	private int edgeHeight;
	/** Minimum movement before taking into account stylus motion for pen movement mode. */
	private float touchSlop;
	/** True if only one finger induces horizontal scroll. */
	private boolean oneFingerMode;
	/** Layout listeners to give event on change to associated classes. */
	private ScreenLayoutListener layoutListener;
	/** Detector of two finger gesture done on the screen. */
	private GestureDispatcher gestureHandler;
	/** View for the blotting paper. */
	private BlottingPaperView blottingPaperView;

	/**
	 *
	 * Constructor.
	 * 
	 * @param context the current context.
	 * @param attrs the XML attribute set.
	 */
	public ScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDimensions(context);
	}

	/**
	 * Propagates size changes to the layout listener.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The listener is told before the children are laid out.
		if (changed) {
			if (layoutListener != null) {
				// Propagate layout change
				layoutListener.onSizeChanged(getWidth(), getHeight());
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 *
	 * Constructor.
	 * 
	 * @param context the current context.
	 * @param attrs the XML attribute set.
	 * @param defStyle the default style applied.
	 */
	public ScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadDimensions(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean consumed = false;
		if (gestureHandler != null) {
			// All interception is delegated. Without a dispatcher nothing is intercepted.
			consumed = gestureHandler.dispatchInside(ev);
		}
		return consumed;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchInside(MotionEvent ev, float pressure, float finger) {
		// Two finger touches inside the right or bottom edge band are reported consumed without
		// any pan or zoom. Touches on the blotting paper are never handled here.
		boolean consumed = false;
		// Do not handle gesture on blotting paper
		if (!isOnBlottingPaper(ev)) {
			// Determine if it is a potential jog dial zoom
			if (ev.getPointerCount() == 2) {
				// If we are on the right or botton edge, we avoid two finger gesture
				consumed = isNearEdge(ev);
			}
			if (!consumed) {
				consumed = onTouchContinue(ev, pressure, finger);
			}
		}
		return consumed;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (gestureHandler != null) {
			// Without a dispatcher no touch is consumed.
			consumed = gestureHandler.dispatchContinue(event);
		}
		return consumed;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchContinue(MotionEvent event, float pressure, float finger) {
		// With one finger mode off, only events with exactly two pointers are handled. Everything
		// else returns false.
		final boolean bounce = false;
		if (oneFingerMode) {
			// In this mode translation is handled by finger
			return handleOneFinger(event);
		} else if (event.getPointerCount() == 2) {
			return handleTwoFingers(event);
		}
		return bounce;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final int childCount = getChildCount();
		// Only the first BlottingPaperView child is kept. isOnBlottingPaper needs one to exist.
		for (int i = 0; i<childCount; i++) {
			final View child = getChildAt(i);
			if (child instanceof BlottingPaperView) {
				blottingPaperView = (BlottingPaperView)child;
				break;
			}
		}
	}

	/**
	 * Load scaling values
	 * 
	 * @param context The activity
	 */
	private void loadDimensions(Context context) {
		// Get limit for blotting paper interruption
		edgeWidth = context.getResources().getDimensionPixelSize(R.dimen.screenRightMargin);
		// The bottom band uses the same dimension resource as the jog dial's handle offset.
		edgeHeight = context.getResources().getDimensionPixelSize(R.dimen.jogdial_height);
		// Kept as a float, in pixels, for comparison with finger distances.
		touchSlop = context.getResources().getDimension(R.dimen.touch_slop);
	}

	/**
	 * Set the matrix to be modified and the controller to update.
	 * 
	 * @param zoomController the controller
	 * @param matrix the matrix
	 * @param gesture The gesture detector
	 */
	public void setController(ZoomController zoomController, Matrix matrix, GestureDispatcher gesture) {
		this.zoomController = zoomController;
		this.matrix = matrix;
		this.gestureHandler = gesture;
		// The reset listener list is created here, so addResetListener must not run before
		// setController.
		listeners = new ArrayList();
	}

	@Override
	public void addListener(ControlListener listener) {
	}

	/**
	 * Ignores the call and does not call super, so the enabled state never changes.
	 */
	@Override
	public void setEnabled(boolean enabled) {
	}

	/**
	 * Test if the event is done on the right or bottom edge.
	 * 
	 * @param event The motion event
	 * @return True is on the edge.
	 */
	private boolean isNearEdge(MotionEvent event) {
		// Get limit for blotting paper interruption
		final boolean nearRightEdge = event.getX() > getWidth()-edgeWidth;
		// The edges are bands of edgeWidth and edgeHeight pixels. On a 1000 px wide view with a 40
		// px band, x above 960 counts as near. Only the first pointer is tested.
		final boolean nearBottomEdge = event.getY() > getHeight()-edgeHeight;
		// If we are on the edges, we do nothing
		return nearRightEdge || nearBottomEdge;
	}

	/**
	 * Test if any of the fingers is on the blotting paper view
	 * 
	 * @param event The move event
	 * @return true if the blotting paper has been touched
	 */
	private boolean isOnBlottingPaper(MotionEvent event) {
		boolean onBlottingPaper = false;
		// Any pointer inside the paper's rect counts. The loop stops at the first hit.
		final Rect blottingRect = blottingPaperView.getBlottingRect();
		for (int i = 0; i<event.getPointerCount() && !onBlottingPaper; i++) {
			onBlottingPaper |= blottingRect.contains((int)event.getX(i), (int)event.getY(i));
		}
		return onBlottingPaper;
	}

	/**
	 * In this mode, we consider or no a swipe
	 * 
	 * @param event The motion event
	 * @return always false
	 */
	private boolean handleOneFinger(MotionEvent event) {
		boolean bounce = false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch starts with the gesture kind undetermined.
				gestureState = -1;
				// Store first finger point
				if (event.getPointerCount() == 1) {
					onFirstFingerDown(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Continue the drag from the finger that stays down
				final int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastPoint1.set(event.getX(remaining), event.getY(remaining));
			case MotionEvent.ACTION_UP:
				gestureState = -1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Second finger press
				onSecondFingerDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1) {
					onOneFingerMove(event);
				} else if (event.getPointerCount() == 2) {
					onTwoFingerMove(event);
				}
				break;
		}
		return bounce;
	}

	/**
	 * In this mode, we consider or no a swipe, we determines if it is both a jogdial like or pinching like
	 * gesture.
	 * 
	 * @param event The motion event
	 * @return always true
	 */
	private boolean handleTwoFingers(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// touch down
			case MotionEvent.ACTION_POINTER_DOWN:
				gestureState = -1;
				// Determines if it is a potential jog dial zoom
				onSecondFingerDown(event);
				break;
			// finger release finger
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				gestureState = -1;
				// Reset listeners hear the end of a two finger gesture, including when only one of
				// the two fingers lifts.
				notifyResetListeners();
				break;
			// move finger
			case MotionEvent.ACTION_MOVE: {
				onTwoFingerMove(event);
			}
			break;
		}
		// If we have only two fingers, the rest of the code must not process the move to preserve zooming
		// fingers
		return true;
	}

	/**
	 * On first finger down, we save the first and second position, if any.
	 * 
	 * @param event The motion event
	 */
	private void onFirstFingerDown(MotionEvent event) {
		lastPoint1.set(event.getX(0), event.getY(0));
		// If a second pointer is down, get the second pointer position
		if (event.getPointerCount() > 1) {
			// Get second finger position
			lastPoint2.set(event.getX(1), event.getY(1));
		}
	}

	/**
	 * Called when a second finger goes down: stores both finger positions, their distance and their middle
	 * point.
	 * 
	 * @param event The motion event
	 */
	private void onSecondFingerDown(MotionEvent event) {
		currentPoint1.set(event.getX(0), event.getY(0));
		lastPoint1.set(currentPoint1);
		currentPoint2.set(event.getX(1), event.getY(1));
		lastPoint2.set(currentPoint2);
		// The distance and mid point anchor the next scale ratio and the zoom focus.
		lastDistance = pointerDistance(event);
		computeMidPoint(midPoint, event);
	}

	/**
	 * Handle one finger move, and translate the screen.
	 * 
	 * @param event the motion event
	 */
	private void onOneFingerMove(MotionEvent event) {
		currentPoint1.set(event.getX(0), event.getY(0));
		// Moves of touchSlop or less do not pan, but the last point still advances. The slop
		// therefore applies per event, not to the whole drag.
		if (distance(lastPoint1, currentPoint1) > touchSlop) {
			// Translate the grid
			matrix.postTranslate(currentPoint1.x-lastPoint1.x, currentPoint1.y-lastPoint1.y);
			// Correctly set the zoom focus
			zoomController.zoomTo(matrix, midPoint.x, midPoint.y);
		}
		// Set the last point at the current value for the next event
		lastPoint1.set(currentPoint1);
	}

	/**
	 * Handle two finger move.
	 * 
	 * @param event the motion event
	 */
	private void onTwoFingerMove(MotionEvent event) {
		if (pinchZoomEnabled) {
			if (!isOnBlottingPaper(event)) {
				float newDist, scale;
				boolean sameDirection;
				// A zero distance is taken from the current event, so the first ratio is computed
				// against it.
				if (lastDistance == 0) {
					lastDistance = pointerDistance(event);
				}
				currentPoint1.set(event.getX(0), event.getY(0));
				currentPoint2.set(event.getX(1), event.getY(1));
				// Calculate new distance between fingers
				newDist = pointerDistance(event);
				// Zoom calculation
				scale = newDist/lastDistance;
				// Determine if motion is in the same direction to avoid pinching induced translation
				sameDirection = isSameDirection(event);
				// The gesture translates when the spread changed by under 3% and both fingers move
				// the same way. For example, 200 to 205 px gives 1.025. It also translates when
				// the gesture is already a translation. Once it scales, gestureState 1 keeps every
				// later move a scale.
				if ((scale > scaleDown && scale < scaleUp && sameDirection
					&& gestureState == -1)
					|| gestureState == 0) {
					// Translation step
					applyTranslate(event, newDist, scale);
				} else {
					// Zoom step;
					applyScale(event, newDist, scale);
				}
				// Runs after either step, so the next move compares against this event.
				finishPinch(newDist);
			}
		}
	}

	/**
	 * Notify reset listeners.
	 */
	private void notifyResetListeners() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			final ScreenResetListener listener = (ScreenResetListener)iter.next();
			listener.onReset();
		}
	}

	/** Apply post scale on the matrix, with 2 fingers.*/

	private void applyScale(MotionEvent event, float newDist, float scale) {
		// Scales about the mid point stored earlier, so the focus stays put while the fingers
		// spread.
		gestureState = 1;
		// Zoom
		matrix.postScale(scale, scale, midPoint.x, midPoint.y);
		scaleUp = 1.03f;
		scaleDown = 0.97f;
	}

	/** Apply post translate on the matrix, with 2 fingers.*/

	private void applyTranslate(MotionEvent event, float newDist, float scale) {
		// Pans by the first finger's delta only. The mid point is refreshed so a later zoom
		// centres between the fingers.
		gestureState = 0;
		// Move the grid;
		matrix.postTranslate(currentPoint1.x-lastPoint1.x, currentPoint1.y-lastPoint1.y);
		// Recalculate the middle point of fingers if the first finger moved
		if (currentPoint1.x-lastPoint1.x != 0 || currentPoint1.y-lastPoint1.y != 0) {
			computeMidPoint(midPoint, event);
		}
		scaleUp = 1.08f;
		scaleDown = 0.92f;
	}

	/**
	 * Apply the matrix to the zoom controller and store the pointer positions for the next event.
	 * 
	 * @param newDist The new distance between fingers
	 */
	private void finishPinch(float newDist) {
		// Correctly set the zoom focus
		zoomController.zoomTo(matrix, midPoint.x, midPoint.y);
		// Set the last point and distance at the current value for the next event
		lastDistance = newDist;
		lastPoint1.set(currentPoint1);
		lastPoint2.set(currentPoint2);
	}

	/**
	 * Returns true if two fingers are moving on the screen in the same direction.
	 * 
	 * @param event Two pointers move event.
	 * @return boolean true if movements are identical
	 */
	private boolean isSameDirection(MotionEvent event) {
		boolean sameDirection;
		// Deltas are truncated to whole pixels, so sub-pixel jitter counts as no motion.
		final int diffX1 = (int)(currentPoint1.x-lastPoint1.x);
		final int diffY1 = (int)(currentPoint1.y-lastPoint1.y);
		final int diffX2 = (int)(currentPoint2.x-lastPoint2.x);
		final int diffY2 = (int)(currentPoint2.y-lastPoint2.y);
		// With no motion at all, the fingers are not treated as moving the same way. An
		// undetermined gesture then goes to the scale step.
		if (diffX1 != 0 || diffX2 != 0 || diffY1 != 0 || diffY2 != 0) {
			// Zero counts as positive. Deltas (0, 3) and (5, 2) match; (-1, 3) and (5, 2) do not.
			final boolean movingRight1 = diffX1 >= 0;
			final boolean movingRight2 = diffX2 >= 0;
			final boolean movingUp1 = diffY1 >= 0;
			final boolean movingUp2 = diffY2 >= 0;
			sameDirection = movingRight1 == movingRight2 && movingUp1 == movingUp2;
		} else {
			sameDirection = false;
		}
		return sameDirection;
	}

	private static float distance(PointF p1, PointF p2) {
		final float dx = p1.x-p2.x;
		final float dy = p1.y-p2.y;
		return (float)Math.sqrt(dx*dx+dy*dy);
	}

	/**
	 * Function to compute distance between two fingers on the screen.
	 * 
	 * @param event The motion event
	 * @return the norm of vector of the two fingers on screen
	 */
	private float pointerDistance(MotionEvent event) {
		// Uses pointers 0 and 1 only. Further fingers are ignored.
		final float dx = event.getX(0)-event.getX(1);
		final float dy = event.getY(0)-event.getY(1);
		return (float)Math.sqrt(dx*dx+dy*dy);
	}

	/**
	 * Function to compute the middle point between two fingers on the screen.
	 * 
	 * @param point The point to set
	 * @param event The motion event
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		final float x = (event.getX(0)+event.getX(1))/2;
		final float y = (event.getY(0)+event.getY(1))/2;
		point.set(x, y);
	}

	/**
	 * Enable or disable pinch to zoom.
	 * 
	 * @param enabled boolean
	 */
	public void setPinchZoomEnabled(boolean enabled) {
		pinchZoomEnabled = enabled;
	}

	/**
	 * Enable one finger drag.
	 * 
	 * @param enabled true if enabled
	 */
	public void setOneFingerMode(boolean enabled) {
		// Takes priority: while on, onTouchContinue never reaches handleTwoFingers.
		oneFingerMode = enabled;
	}

	/**
	 * Set the view layout listener, for propagation.
	 * 
	 * @param listener The listener
	 */
	public void setOnLayoutChangedListener(ScreenLayoutListener listener) {
		layoutListener = listener;
	}

	/**
	 * Adds a reset listener to the screen view.
	 * 
	 * @param listener the listener.
	 */
	public void addResetListener(ScreenResetListener listener) {
		// setController must have been called first, since it creates the list.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
