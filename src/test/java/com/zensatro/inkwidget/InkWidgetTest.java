/*
 * Robolectric tests of stroke building and of the ink view's touch handling with mixed tools. The
 * touch helper builds a multi-pointer event, with pointer 0 as a finger and an optional pointer 1
 * as a stylus, both at pressure 1. It passes the event straight to onTouchEvent. One test checks
 * that a fast two-sample velocity stroke is not a dot. The other checks that after a stylus stroke
 * is cancelled, a new finger down starts a fresh stroke.
 */
package com.zensatro.inkwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import com.zensatro.inkwidget.stroke.SplineStroke;
import com.zensatro.inkwidget.stroke.Stroker;
import com.zensatro.msat.view.ink.InkCanvasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ink drawn on the page's ink view by touch and stylus. */
@RunWith(RobolectricTestRunner.class)
public class InkWidgetTest {

	private final InkCanvasView view = new InkCanvasView(RuntimeEnvironment.getApplication());

	/** A finger (id 0) and, when stylusAt is given, a stylus (id 1) on the view. */
	private void touch(int action, float x, float y, float... stylusAt) {
		// Only the first two values of stylusAt are read, as the stylus x and y.
		int count = stylusAt.length == 0 ? 1 : 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = i == 0 ? MotionEvent.TOOL_TYPE_FINGER : MotionEvent.TOOL_TYPE_STYLUS;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x : stylusAt[0];
			coords[i].y = i == 0 ? y : stylusAt[1];
			coords[i].pressure = 1f;
		}
		// Down time and event time are both 0. The remaining arguments give no meta state, no
		// buttons, x and y precision 1 and zero device, edge flags, source and flags.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
	}

	@Test
	public void quickSwipeOfTwoSamplesIsALineNotADot() {
		Stroker stroke = SplineStroke.createVelocityStroke();
		stroke.startStroke(10, 10, 1f, 0);
		// A single sample 190 px from the start, 10 ms later, makes a fast swipe.
		stroke.addPoint(200, 10, 1f, 10, true);
		stroke.endStroke();
		assertFalse(stroke.isDot());
	}

	@Test
	public void cancelledStylusStrokeLetsTheFingerWriteAgain() {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// Pointer index 1 is shifted into the action's pointer-index bits, so this reports the
		// stylus going down beside the finger.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 50, 50);
		touch(MotionEvent.ACTION_CANCEL, 10, 10, 60, 50);
		touch(MotionEvent.ACTION_DOWN, 300, 300);
		// The new stroke must start at the finger's new position, x 300, not at any earlier sample
		// at x 10.
		assertEquals(300f, view.getStrokePoints()[0].x, 0.01f);
	}
}
