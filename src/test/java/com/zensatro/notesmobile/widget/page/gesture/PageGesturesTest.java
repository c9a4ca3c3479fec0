package com.zensatro.notesmobile.widget.page.gesture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zensatro.msat.page.PageTransformImpl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Taps and long presses on the screen reach the page, in page coordinates, through the gesture
 * dispatcher and the touch detector, as PageFragment wires them; a point the toolbar takes does
 * not. (The page screen itself waits for the controllers.)
 */
@RunWith(RobolectricTestRunner.class)
public class PageGesturesTest {

	private float[] tapped;
	private float[] pressed;

	private static MotionEvent event(long down, long at, int action, float x, float y) {
		return MotionEvent.obtain(down, at, action, x, y, 0);
	}

	@Test
	public void tapsAndLongPressesReachThePageOutsideTheToolbar() {
		// the page is shown at twice its size
		PageTransformImpl pageToScreen = new PageTransformImpl();
		pageToScreen.setScale(2f, 2f);

		TouchGestureDetector touch = new TouchGestureDetector(RuntimeEnvironment.getApplication());
		touch.setSingleTapListener((x, y) -> { tapped = new float[] { x, y }; return true; });
		touch.setLongPressListener((x, y) -> { pressed = new float[] { x, y }; return true; });
		// the toolbar covers the top 40 page units
		touch.addPointFilter((x, y) -> y < 40);

		GestureDispatcher dispatcher = new GestureDispatcher();
		dispatcher.addListener(new DragGestureDetector());
		dispatcher.addListener(touch);
		pageToScreen.addListener(dispatcher);
		pageToScreen.addListener(touch);

		long t = SystemClock.uptimeMillis();
		dispatcher.dispatchInside(event(t, t, MotionEvent.ACTION_DOWN, 100, 200));
		dispatcher.dispatchInside(event(t, t + 50, MotionEvent.ACTION_UP, 100, 200));
		assertArrayEquals(new float[] { 50, 100 }, tapped, 0.01f);

		// on the toolbar: the page sees nothing
		tapped = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		t = SystemClock.uptimeMillis();
		dispatcher.dispatchInside(event(t, t, MotionEvent.ACTION_DOWN, 100, 40));
		dispatcher.dispatchInside(event(t, t + 50, MotionEvent.ACTION_UP, 100, 40));
		assertNull(tapped);

		// held down past the long-press time: a long press, then no tap on release
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		t = SystemClock.uptimeMillis();
		assertFalse(dispatcher.dispatchInside(event(t, t, MotionEvent.ACTION_DOWN, 300, 400)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertArrayEquals(new float[] { 150, 200 }, pressed, 0.01f);
		assertTrue(dispatcher.dispatchInside(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 400)));
		assertNull(tapped);
	}
}
