/*
 * Drives the backup screens on top of ScreensTest's launcher. @Before resets the provider client
 * holder, launches the app and creates two notebooks; @After turns the stub purchase off.
 * openBackups taps the menu item, builds BackupActivity from the intent it started, and waits for
 * the list to load. newBackup names a backup and waits for the list to grow, and restore confirms
 * from the detail dialog. Row 0 is the new-backup row, so element n of list.backups shows at row n
 * + 1. arrowOn samples one screenshot pixel to tell whether a row's arrow is drawn.
 */
package com.zensatro.notesmobile.fragment;

import static com.evtatec.atk.maw.WidgetDriver.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.WrapperView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.BackupActivity;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.dialog.BackupDialog;
import com.zensatro.notesmobile.provider.ProviderClientHolder;

import stub.billing.BillingService;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Backups from the launcher's menu: two notebooks backed up twice, the list drawn with its section
 * header and arrow, and a backup restored from its detail dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupsTest {

	final ScreensTest screens = new ScreensTest();
	/**
	 * The intent that started BackupActivity is kept so that the launcher can be handed that
	 * activity's result.
	 */
	Intent opened;
	BackupActivity backups;
	BackupListFragment list;

	@Before
	public void twoNotebooks() throws Exception {
		// a new process for the app: its provider client is this application's
		ReflectionHelpers.setStaticField(ProviderClientHolder.class, "mInstance", null);
		screens.launch();
		screens.createNotebook("Maths");
		screens.createNotebook("Physics");
	}

	@After
	public void unpaid() {
		// The billing stub's purchase is set through a static call, so it is turned off for the
		// tests that follow.
		BillingService.setPurchased("premium", false);
	}

	/** Main menu, Backups. */
	void openBackups() throws Exception {
		// The list is cleared so the next started activity read below is the one the menu tap
		// opens.
		shadowOf(screens.activity).clearNextStartedActivities();
		assertTrue(shadowOf(screens.activity).clickMenuItem(R.id.NOTEBOOKS_data_backup));
		opened = shadowOf(screens.activity).getNextStartedActivity();
		backups = Robolectric.buildActivity(BackupActivity.class, opened).setup().get();
		list = (BackupListFragment) backups.getSupportFragmentManager().findFragmentById(R.id.backup_list);
		// The list loads after setup, and list.backups stays null until then.
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.backups != null;
			}
		});
	}

	/** Taps the backup at the list position and Restore in its detail dialog. */
	void restore(int position) throws Exception {
		// Rows count from the new-backup row, so position 1 is the newest backup.
		list.listView.performItemClick(list.listView.getChildAt(position), position, 0);
		ScreensTest.settle();
		BackupDialog detail = (BackupDialog) backups.getFragmentManager().findFragmentByTag("BackupDetailDialogFragment");
		detail.getView().findViewById(R.id.item_confirm).performClick();
		ScreensTest.settle();
	}

	void newBackup(String name) throws Exception {
		// The count is taken before the tap, so the wait below can tell when the new backup shows
		// up.
		final int count = list.backups.size();
		list.getView().findViewById(R.id.action_new_backup).performClick();
		AlertDialog dialog = screens.latestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.backups.size() == count + 1;
			}
		});
		ScreensTest.settle();
	}

	/** Whether the shot shows the arrow (the placeholder's green) at the right edge of the row's own item. */
	boolean arrowOn(Bitmap shot, int position) {
		// The row is a WrapperView; its item leaves out any section header, so the sampled spot
		// lies in the backup's own row.
		View item = ((WrapperView) list.listView.getChildAt(position)).item;
		int[] at = new int[2];
		item.getLocationInWindow(at);
		// These are window coordinates, since the shot is of the decor view: 8 px in from the
		// item's right edge, at half its height.
		int pixel = shot.getPixel(at[0] + item.getWidth() - 8, at[1] + item.getHeight() / 2);
		return Color.green(pixel) > 100 && Color.red(pixel) < 100;
	}

	@Test
	public void listDrawsItsSectionHeaderAndTheArrowOnTheChosenBackup() throws Exception {
		openBackups();
		newBackup("first");
		newBackup("second");
		ListView listView = list.listView;
		assertEquals(3, listView.getCount()); // the new backup row and two backups, the newest first
		WrapperView newest = (WrapperView) listView.getChildAt(1);
		assertEquals("Today", ((TextView) newest.header).getText().toString());
		// Both backups were made today, so only the first of them carries the header.
		assertNull(((WrapperView) listView.getChildAt(2)).header);
		assertTrue("the arrow shows the backup just made", arrowOn(shot(backups.getWindow().getDecorView(), "backups"), 1));

		// Choosing the older backup must move the arrow from row 1 to row 2.
		listView.performItemClick(listView.getChildAt(2), 2, 0);
		ScreensTest.settle();
		assertNotNull(backups.getFragmentManager().findFragmentByTag("BackupDetailDialogFragment"));
		Bitmap shot = shot(backups.getWindow().getDecorView(), "backups");
		assertTrue(arrowOn(shot, 2));
		assertFalse(arrowOn(shot, 1));
	}

	@Test
	public void restoreFromTheDetailBringsTheNotebooksBackAndOffersUndo() throws Exception {
		openBackups();
		newBackup("both");
		backups.finish();
		// Long press on notebook row 1, then Delete and its confirmation, leaving one notebook.
		screens.longPress(1);
		screens.notebooks.actionMode.getMenu().performIdentifierAction(R.id.menuDelete, 0);
		screens.latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screens.notebooks.listView.getCount() == 1;
			}
		});

		openBackups();
		restore(1);
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backups.isFinishing();
			}
		});
		// BackupActivity was built apart from the launcher, so its RESULT_OK is passed over with
		// receiveResult. After that, the launcher's list must show both notebooks again.
		assertEquals(Activity.RESULT_OK, shadowOf(backups).getResultCode());
		shadowOf(screens.activity).receiveResult(opened, Activity.RESULT_OK, null);
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screens.notebooks.listView.getCount() == 2;
			}
		});
		assertEquals("Physics", screens.header(0).getName());
		View undo = screens.activity.findViewById(R.id.backdrop);
		assertTrue(undo.isShown());
		shot(screens.activity.getWindow().getDecorView(), "restored");
		// button1 on the backdrop is the undo, and pressing it takes the list back to one
		// notebook.
		undo.findViewById(android.R.id.button1).performClick();
		ScreensTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screens.notebooks.listView.getCount() == 1;
			}
		});
	}

	@Test
	public void restoreOfABackupWhoseFileIsGoneTitlesTheAlertWithWhatWentWrong() throws Exception {
		openBackups();
		newBackup("gone");
		// Element 0 of list.backups is the backup that row 1 shows.
		Backup gone = (Backup) list.backups.get(0);
		list.listView.performItemClick(list.listView.getChildAt(1), 1, 0);
		ScreensTest.settle();
		// The file is deleted after the detail opens and before Restore is pressed.
		assertTrue(gone.getFile().delete());
		((BackupDialog) backups.getFragmentManager().findFragmentByTag("BackupDetailDialogFragment")).getView()
				.findViewById(R.id.item_confirm).performClick();
		// the alert that follows the progress dialog
		ScreensTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The title names the missing-file case and the message names the storage one, both taken
		// from string resources.
		assertEquals(backups.getString(R.string.backup_error_title_missing), alert.getTitle().toString());
		assertEquals(backups.getString(R.string.backup_error_message_storage), alert.getMessage().toString());
	}

	@Test
	public void backupAboveTheFreeLimitsAsksForTheUpgradeInsteadOfRestoring() throws Exception {
		// The purchase stays on while the extra notebooks and the backup are made.
		BillingService.setPurchased("premium", true);
		openBackups(); // the screen reads the purchase
		backups.finish();
		// Notebooks 3 to 6 join Maths and Physics, six in all.
		for (int i = 3; i <= 6; i++) {
			screens.createNotebook("Notebook " + i);
		}
		openBackups();
		newBackup("six notebooks");
		// The purchase is off again, so restoring the six-notebook backup must show InAppDialog
		// and leave the activity open.
		BillingService.setPurchased("premium", false);
		openBackups();
		restore(1);
		assertNotNull(backups.getSupportFragmentManager().findFragmentByTag("InAppDialog"));
		assertFalse(backups.isFinishing());
	}
}
