/*
 * Walks through the app as a user would: NotebooksActivity is launched from a launcher intent, and
 * a notebook is created through the add button's name dialog. The notebook's first page then opens
 * in PageActivity, and one stylus stroke is dispatched to the page's ink capture view. The test
 * checks the undo and redo buttons' enabled states and the page's items, words and paragraphs
 * after the stroke, after an undo and after a redo. Stylus events, settling and condition waits
 * come from static helpers of other test classes.
 */
package com.zensatro.notesmobile.controller.page.undo;

import static com.zensatro.notesmobile.fragment.ScreensTest.stylus;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.settle;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.widget.page.state.PersistantSessionStateController;
import com.zensatro.notesmobile.fragment.ScreensTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Undo and redo from the page screen's buttons, reached from the launcher as a user goes: a word
 * written on a new notebook's first page, recognized and laid out, is taken back in one step and
 * brought again.
 */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoManagerTest {

	@Test
	public void strokeWrittenOnThePageIsUndoneAndRedoneByTheButtons() throws Exception {
		// Backups and notebooks need mounted external storage in this environment.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a new process: no page sessions, and so no undo history, are cached
		PersistantSessionStateController.getInstance().destroy();
		// A main/launcher intent reaches the activity the way the home screen would.
		Activity app = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		// While the launched activity finishes itself and has started another one, the started
		// intent is used to build the next activity, until one stays open.
		while (app.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
			app = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
		}
		// The language is set before the page opens, so the page's recognizer is set up for en_US.
		LanguageManager.getInstance(app).setLanguage("en_US");
		app.findViewById(R.id.add).performClick();
		settle();
		// The add button opens a dialog asking for a name; the latest shown dialog is that one.
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(android.R.id.edit)).setText("Notes");
		name.getButton(Dialog.BUTTON_POSITIVE).performClick();
		GridView pages = ReflectionHelpers.getField(((FragmentActivity) app).getSupportFragmentManager()
				.findFragmentById(R.id.drawer), "gridView");
		// Waits until the drawer's page grid lists more than one entry before opening a page.
		waitFor(() -> pages.getCount() > 1);
		// the first page opens as NotebooksActivity.onPageSelected opens it
		NotebookManager notebooks = ReflectionHelpers.getField(app, "notebookManager");
		// The notebook header and page index 0 are passed as extras.
		Intent intent = new Intent(app, PageActivity.class);
		intent.putExtra(app.getString(R.string.EXTRA_notebook), notebooks.getCurrentNotebook());
		intent.putExtra(app.getString(R.string.EXTRA_page), 0);
		PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		// The page header must be loaded before the fragment's ink controller is used.
		waitFor(() -> ReflectionHelpers.getField(writing, "currentPageHeader") != null);
		InkController ink = writing.getDocumentModelController();
		ScreensTest.readyRecognizer(ink);
		View undo = page.findViewById(R.id.undo);
		View redo = page.findViewById(R.id.redo);
		// A freshly opened page has nothing to undo.
		assertFalse(undo.isEnabled());

		View capture = ((RecoView) page.findViewById(R.id.recoView)).getInkCaptureView();
		// One down time is used for the whole gesture, and event times rise with x, e.g. t + 70
		// for the first move.
		long t = SystemClock.uptimeMillis();
		capture.dispatchTouchEvent(stylus(t, t, MotionEvent.ACTION_DOWN, 60, 100));
		// The y value alternates between 110 and 100: x 70 gives 110, x 80 gives 100.
		for (int x = 70; x <= 200; x += 10) {
			capture.dispatchTouchEvent(stylus(t, t + x, MotionEvent.ACTION_MOVE, x, 100 + x % 20));
		}
		// The up event comes 100 ms after the last move at t + 200.
		capture.dispatchTouchEvent(stylus(t, t + 300, MotionEvent.ACTION_UP, 200, 100));
		waitFor(() -> ink.getItems().size() == 1);
		// recognition runs on the main looper; the recognized word is laid out in a paragraph in
		// the stroke's undo step
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Only after recognition does the page hold one paragraph and one word.
		waitFor(() -> ink.getParagraphs().size() == 1);
		// The words are copied so the list can be compared after undo and redo change the page.
		List written = new ArrayList(ink.getWords());
		assertEquals(1, written.size());
		assertTrue(undo.isEnabled());

		// One undo is expected to take back both the stroke and its recognized word, leaving no
		// items, and to switch the button states.
		undo.performClick();
		settle();
		assertEquals(0, ink.getItems().size());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		redo.performClick();
		settle();
		// Redo must give back a word list equal to the one written, laid out in one paragraph
		// again.
		assertEquals(written, ink.getWords());
		assertEquals(1, ink.getParagraphs().size());
	}
}
