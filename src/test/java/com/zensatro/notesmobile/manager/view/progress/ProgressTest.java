/*
 * Drives the launcher screen through creating a notebook named "Notes" and then deleting it, and
 * checks that a progress dialog was shown with a maximum of 1 and was closed when the deletion
 * ended. The activity, dialogs, list and action mode are reached in the order a user would use
 * them. Each UI step is followed by settle(), so work posted back to the main thread has run
 * before the next step reads the screen. Two polling loops wait on the list's row count with a
 * 60-second limit, because the insert and the delete finish asynchronously.
 */
package com.zensatro.notesmobile.manager.view.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A long task started from the launcher's screen shows its progress until it is done: deleting
 * a notebook.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

	/**
	 * Idles the main looper five times with a 5 ms sleep between rounds, so results that other
	 * threads post to the main thread after one idle are still run by a later one.
	 */
	static void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	@Test
	public void progressShowsWhileANotebookIsDeleted() throws Exception {
		Activity app = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		// A launcher that finishes at once and starts another activity is followed:
		// NotebooksActivity is rebuilt from that intent until one stays open or nothing more was
		// started.
		while (app.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
			app = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
		}
		app.findViewById(R.id.add).performClick();
		settle();
		// The add button opens a naming dialog whose text field has the id android.R.id.edit; the
		// positive button then creates the notebook.
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(android.R.id.edit)).setText("Notes");
		name.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		Fragment notebooks = ((FragmentActivity) app).getSupportFragmentManager().findFragmentById(R.id.notebooks_fragment_layout);
		// listView and actionMode are read by reflection from the fragment's fields, so renaming
		// either field breaks this test at runtime.
		ListView list = ReflectionHelpers.getField(notebooks, "listView");
		long end = System.currentTimeMillis() + 60000;
		// Polls every 20 ms until the new notebook appears as a row, and fails once 60 s have
		// passed.
		while (list.getCount() == 0) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			settle();
		}

		// Long-clicking the first row starts the action mode whose menu holds the delete item.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		settle();
		ActionMode mode = ReflectionHelpers.getField(notebooks, "actionMode");
		mode.getMenu().performIdentifierAction(R.id.menuDelete, 0);
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Confirming the delete dialog starts the deletion, and the list empties only once it has
		// finished.
		end = System.currentTimeMillis() + 60000;
		while (list.getCount() > 0) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			settle();
		}
		// the task showed its progress, counting the notebooks to delete, and closed it when done
		ProgressDialog progress = null;
		// Keeps the last ProgressDialog among all dialogs shown; a maximum of 1 matches the single
		// notebook selected.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof ProgressDialog) {
				progress = (ProgressDialog) shown;
			}
		}
		assertEquals(1, progress.getMax());
		assertFalse(progress.isShowing());
	}
}
