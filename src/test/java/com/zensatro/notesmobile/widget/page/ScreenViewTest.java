package com.zensatro.notesmobile.widget.page;

import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.touch;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.zensatro.notesmobile.controller.ZoomController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page screen in one-finger mode, as the page's editing mode sets it, driven as the gesture
 * dispatcher drives it: a finger drag moves the page by the finger's own moves.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewTest {

	@Test
	public void dragGoesOnFromTheFingerLeftDownWhenTheFirstLifts() {
		ScreenView screen = new ScreenView(RuntimeEnvironment.getApplication(), null);
		Matrix matrix = new Matrix();
		screen.setController(new ZoomController(), matrix, null);
		screen.setOneFingerMode(true);
		screen.onTouchContinue(touch(0, 0, MotionEvent.ACTION_DOWN, 100, 100), 0, 0);
		screen.onTouchContinue(touch(0, 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100), 0, 0);
		screen.onTouchContinue(touch(0, 10, MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100), 0, 0);
		screen.onTouchContinue(touch(0, 15, MotionEvent.ACTION_MOVE, 200, 150), 0, 0);
		float[] values = new float[9];
		matrix.getValues(values);
		assertEquals(0, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(50, values[Matrix.MTRANS_Y], 0.01f);
	}
}
