/*
 * Tests the launcher's notebooks list and pages grid through a ScreensTest helper that owns the
 * activity and its fragments. Setup leaves Maths with one page and Physics, the current notebook,
 * with three. dragPageOnto selects a page, moves it until the grid controller starts its drag,
 * plays the system's drag events itself, and returns the dialog that follows the drop. justOnce
 * and the other waits poll page counts read from the notebooks list's headers. The tests cover the
 * move/copy picker's choices, a remembered Copy skipping the picker and showing in settings, and
 * page labels after a move.
 */
package com.zensatro.notesmobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotesPrefActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

/**
 * The launcher's pages navigator: Select all in the pages' action mode, and pages dragged onto
 * another notebook with the drop setting at its default (ask).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorPagesTest {

	/**
	 * The one helper that every step goes through; its launcher activity and fragments are reached
	 * as fields.
	 */
	final ScreensTest screens = new ScreensTest();

	/** Maths with one page, then Physics (current) with three. */
	@Before
	public void twoNotebooks() throws Exception {
		screens.launch();
		screens.createNotebook("Maths");
		screens.createNotebook("Physics");
		// Grid counts include the add slot, so 2 is Physics's first page plus the slot; each click
		// on the slot's position adds a page, and 4 means three pages.
		screens.waitForPages(2);
		screens.clickPage(1);
		screens.waitForPages(3);
		screens.clickPage(2);
		screens.waitForPages(4);
	}

	@Test
	public void selectAllSelectsEveryPageAndOnlyPages() throws Exception {
		screens.longPressPage(0);
		screens.pages.actionMode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
		// Three headers for three pages: the add slot is not among the selected pages.
		assertEquals(3, screens.pages.pagesAdapter.getSelectedPageHeaders().size());
	}

	/**
	 * Page count of the notebook named name, taken from its header in the list, or -1 if no row
	 * has that name.
	 */
	int pagesOf(String name) {
		for (int i = 0; i < screens.notebooks.listView.getCount(); i++) {
			if (name.equals(screens.header(i).getName())) {
				return screens.header(i).getPageCount();
			}
		}
		return -1;
	}

	/** Long presses the page, holds and moves it through the window (its drag starts), drops the dragged pages on the notebook's row: the picker opens. */
	AlertDialog dragPageOnto(int page, String notebook) throws Exception {
		screens.longPressPage(page);
		int[] at = new int[2];
		screens.pages.gridView.getChildAt(page).getLocationInWindow(at);
		View window = screens.activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// A down 10 px inside the page's cell, then a move 48 px lower with an event time 400 ms
		// later; the assertion checks that this starts the grid controller's drag.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + 58, 0));
		assertTrue("the drag starts", screens.pages.gridController.isDragging());
		// Robolectric's window has no drag surface, so the system's part is played here: the clip, and the events to the window
		Intent pages = new Intent().putParcelableArrayListExtra("com.zensatro.notesmobile.pageHeaders",
				new ArrayList<>(screens.pages.pagesAdapter.getSelectedPageHeaders()));
		int row = 0;
		// The target notebook's row, found by name; the name has to be in the list.
		while (!notebook.equals(screens.header(row).getName())) {
			row++;
		}
		View target = screens.notebooks.listView.getChildAt(row);
		ClipData clip = new ClipData(null, new String[] {"vo/page"}, new ClipData.Item(pages));
		// DRAG_STARTED goes to the whole window with only the clip's description, as the system
		// would send it before a drop.
		window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
				.setClipDescription(clip.getDescription()).build());
		// The drop lands in the list 10 px in from the row's left and half way down it, in the
		// list's coordinates.
		screens.notebooks.listView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
				.setX(target.getLeft() + 10).setY(target.getTop() + target.getHeight() / 2).setClipData(clip).build());
		window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
		// The picker, or, once a choice is remembered, the copy's progress dialog.
		return screens.latestDialog();
	}

	/**
	 * Presses the picker's neutral button, then waits for both notebooks' expected counts and for
	 * the grid to show Physics's pages plus the slot.
	 */
	void justOnce(AlertDialog picker, final int maths, final int physics) throws Exception {
		picker.getButton(Dialog.BUTTON_NEUTRAL).performClick();
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pagesOf("Maths") == maths && pagesOf("Physics") == physics;
			}
		});
		// Plus one for the add slot.
		screens.waitForPages(physics + 1);
		ScreensTest.settle();
	}

	@Test
	public void droppedPagesAreMovedOrCopiedAsPickedJustOnce() throws Exception {
		AlertDialog picker = dragPageOnto(2, "Maths");
		GridView choices = (GridView) picker.findViewById(android.R.id.list);
		assertEquals("Move is preselected", 0, choices.getCheckedItemPosition());
		// Move moves Physics's third page to Maths: Maths goes from 1 to 2 pages, Physics from 3
		// to 2.
		justOnce(picker, 2, 2);

		picker = dragPageOnto(0, "Maths");
		choices = (GridView) picker.findViewById(android.R.id.list);
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		assertEquals("Copy is checked", 1, choices.getCheckedItemPosition());
		// A copy leaves Physics at 2 while Maths goes from 2 to 3.
		justOnce(picker, 3, 2);
	}

	@Test
	public void copyPickedAlwaysCopiesTheNextDropAndShowsInSettings() throws Exception {
		AlertDialog picker = dragPageOnto(2, "Maths");
		GridView choices = (GridView) picker.findViewById(android.R.id.list);
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		// Copy is picked and the positive button pressed: Maths goes from 1 to 2, and Physics
		// keeps its 3.
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pagesOf("Maths") == 2;
			}
		});
		// The next drop copies without asking: Maths goes from 2 to 3, and Physics stays at 3.
		assertTrue("the copy's progress shows, no picker", dragPageOnto(0, "Maths") instanceof ProgressDialog);
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pagesOf("Maths") == 3 && pagesOf("Physics") == 3;
			}
		});
		assertTrue(shadowOf(screens.activity).clickMenuItem(R.id.NOTEBOOKS_note_preferences));
		NotesPrefActivity settings = Robolectric.buildActivity(NotesPrefActivity.class,
				shadowOf(screens.activity).getNextStartedActivity()).setup().get();
		PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
		// The drop setting's summary now reads as copy.
		assertEquals(settings.getString(R.string.pref_action_summary_copy),
				shown.findPreference(settings.getString(R.string.pref_action_key)).getSummary());
	}

	/** The page screen opened from the pages grid: its page number label. */
	String pageLabel(int page) throws Exception {
		// Cleared so getNextStartedActivity returns the page screen that this click starts.
		shadowOf(screens.activity).clearNextStartedActivities();
		screens.clickPage(page);
		PageActivity opened = Robolectric.buildActivity(PageActivity.class,
				shadowOf(screens.activity).getNextStartedActivity()).setup().get();
		ScreensTest.settle();
		return ((TextView) opened.findViewById(R.id.pageNumberView)).getText().toString();
	}

	@Test
	public void pageCountsAfterAMoveAreTheNotebooksPageCounts() throws Exception {
		// Physics's first page moves to Maths, leaving 2 pages in each.
		justOnce(dragPageOnto(0, "Maths"), 2, 2);
		assertEquals("Page 1 of 2", pageLabel(0));
		// Maths's row is 0 or 1, decided by the name on header 0.
		int maths = screens.header(0).getName().equals("Maths") ? 0 : 1;
		screens.notebooks.listView.performItemClick(screens.notebooks.listView.getChildAt(maths), maths, 0);
		// Maths's two pages plus the add slot.
		screens.waitForPages(3);
		assertEquals("Page 2 of 2", pageLabel(1));
		assertEquals(2, pagesOf("Physics"));
	}
}
