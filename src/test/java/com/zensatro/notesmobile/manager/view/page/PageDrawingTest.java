package com.zensatro.notesmobile.manager.view.page;

import static com.evtatec.atk.maw.WidgetDriver.shot;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.settle;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.twoFingers;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ZoomController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the page screen draws and how it moves, with every touch sent to its window as a device
 * sends it: Draw-pen ink, an image moved and resized with the selection, pinch zoom and
 * two-finger scroll.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageDrawingTest {

	final PageToolsTest tools = new PageToolsTest();
	View window;

	@Before
	public void openPage() throws Exception {
		tools.openPage();
		window = tools.page.getWindow().getDecorView();
		// the language hint shown over the page goes after its two seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@After
	public void closePage() {
		tools.closePage();
	}

	/** The stylus through the given window points. */
	void pen(float... xy) throws Exception {
		PageToolsTest.pen(window, xy);
	}

	/** The box of the pixels of the given colour. */
	static Rect painted(Bitmap shot, int colour) {
		Rect box = new Rect();
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				if (shot.getPixel(x, y) == colour) {
					box.union(new Rect(x, y, x + 1, y + 1));
				}
			}
		}
		return box;
	}

	/** Insert image, from the gallery: the gallery answers with a red picture of the given size. */
	public static void insertImage(Activity page, int width, int height) throws Exception {
		Bitmap red = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFCC2020);
		File file = new File(page.getFilesDir(), "red.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(shadowOf(page).clickMenuItem(R.id.action_insert_media));
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		settle();
	}

	@Test
	public void drawPenInkShowsInItsColourAndWidth() throws Exception {
		tools.page.findViewById(R.id.drawpenID).performClick();
		tools.page.findViewById(R.id.drawpenID).performLongClick();
		settle();
		View panel = shadowOf(tools.page.getApplication()).getLatestPopupWindow().getContentView();
		View colour = ((ViewGroup) panel.findViewById(R.id.colorsGroup)).getChildAt(4);
		colour.performClick();
		// the widest pen of the panel
		((ViewGroup) panel.findViewById(R.id.sizesGroup)).getChildAt(4).performClick();
		shadowOf(tools.page.getApplication()).getLatestPopupWindow().dismiss();
		float[] line = new float[42];
		for (int i = 0; i < 21; i++) {
			line[2 * i] = 60 + 10 * i;
			line[2 * i + 1] = 300;
		}
		pen(line);
		waitFor(() -> tools.writing.getDocumentModelController().getItems().size() == 1);
		Bitmap shot = shot(window, "draw-pen");
		int across = 0;
		for (int y = 250; y < 350; y++) {
			across += shot.getPixel(160, y) == (Integer) colour.getTag() ? 1 : 0;
		}
		assertTrue("as wide as the pen: " + across, across >= 10);
		assertTrue("along the line", shot.getPixel(70, 300) == (Integer) colour.getTag() && shot.getPixel(250, 300) == (Integer) colour.getTag());
	}

	@Test
	public void movedImageStaysDrawnSelectedResizesAndUndoRedoTakeItBackAndAgain() throws Exception {
		insertImage(tools.page, 200, 100);
		Rect placed = painted(shot(window, "image-placed"), 0xFFCC2020);
		assertTrue(placed.width() > 50);

		// the pen drags it from its middle
		pen(placed.centerX(), placed.centerY(), placed.centerX() + 20, placed.centerY() + 30,
				placed.centerX() + 40, placed.centerY() + 60);
		Rect moved = painted(shot(window, "image-moved"), 0xFFCC2020);
		assertEquals(placed.left + 40, moved.left, 2);
		assertEquals(placed.top + 60, moved.top, 2);
		View selection = tools.page.findViewById(R.id.selection_view);
		assertTrue("still selected", ReflectionHelpers.getField(selection, "handler") != null);

		// then its lower right corner is pulled out
		pen(moved.right + 1, moved.bottom + 1, moved.right + 10, moved.bottom + 5, moved.right + 20, moved.bottom + 10);
		Rect resized = painted(shot(window, "image-resized"), 0xFFCC2020);
		assertEquals(moved.left, resized.left, 2);
		assertTrue(resized + " after " + moved, resized.width() > moved.width() + 10);

		// done with it (the action bar's check mark): it stays where and as large as it was left
		ActionMode mode = ReflectionHelpers.getField(ReflectionHelpers.getField(tools.writing, "actionBarManager"), "actionMode");
		mode.finish();
		settle();
		assertTrue(ReflectionHelpers.getField(selection, "handler") == null);
		assertEquals(resized, painted(shot(window, "image-left"), 0xFFCC2020));
		// undo shows it where it was placed, redo where it was left
		PageToolsTest.tap(tools.page.findViewById(R.id.undo));
		assertEquals(placed, painted(shot(window, "image-undone"), 0xFFCC2020));
		PageToolsTest.tap(tools.page.findViewById(R.id.redo));
		assertEquals(resized, painted(shot(window, "image-redone"), 0xFFCC2020));
	}

	/** Palm rejection on, its left-hand side off: a finger's stroke is held a moment (a palm's would be dropped) before it is kept. */
	@Test
	public void palmRejectionHoldsAFingerStrokeBeforeKeepingIt() throws Exception {
		PageViewManager editor = ReflectionHelpers.getField(tools.writing, "pageEditor");
		editor.onOptionsChanged(false, true, false);
		tools.page.findViewById(R.id.drawpenID).performClick();
		View ink = ((RecoView) tools.page.findViewById(R.id.recoView)).getInkCaptureView();
		long t = SystemClock.uptimeMillis();
		ink.dispatchTouchEvent(PageToolsTest.touch(t, t, MotionEvent.ACTION_DOWN, 60, 300));
		for (int i = 1; i <= 20; i++) {
			ink.dispatchTouchEvent(PageToolsTest.touch(t, t + 5 * i, MotionEvent.ACTION_MOVE, 60 + 10 * i, 300));
		}
		ink.dispatchTouchEvent(PageToolsTest.touch(t, t + 105, MotionEvent.ACTION_UP, 260, 300));
		settle();
		assertEquals(0, tools.writing.getDocumentModelController().getItems().size());
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> tools.writing.getDocumentModelController().getItems().size() == 1);
	}

	@Test
	public void pinchZoomsAndTwoFingerDragScrollsThroughTheWindow() throws Exception {
		ZoomController zoom = tools.writing.getLayoutTracker();
		// fingers spread apart on the lower half of the page: it grows
		twoFingers(window, 130, 320, 190, 320, -5, 0, 5, 0);
		float[] before = new float[9];
		zoom.getCurrentMatrix().getValues(before);
		assertTrue(before[Matrix.MSCALE_X] + "", before[Matrix.MSCALE_X] > 1.2f);
		// both fingers move up together: it scrolls, at the same scale
		twoFingers(window, 130, 380, 190, 380, 0, -4, 0, -4);
		float[] after = new float[9];
		zoom.getCurrentMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_Y] - 40, after[Matrix.MTRANS_Y], 1);
		assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);
	}
}
