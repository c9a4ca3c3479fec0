package com.zensatro.notesmobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.TutorialActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.dialog.InAppDialog;
import com.zensatro.notesmobile.inapp.InAppManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The screens' jobs, each from the launcher as a user goes: the notebooks list, notebooks and
 * their pages, the page screen, the menus and the purchase prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	NotebooksActivity activity;
	NotebooksFragment notebooks;
	PagesNavigatorFragment pages;

	/** The host: shared storage is mounted, and the launcher starts (first run: it measures the page and restarts). */
	@Before
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity launched = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		while (launched.isFinishing() && (next = shadowOf(launched).getNextStartedActivity()) != null) {
			launched = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
		}
		activity = (NotebooksActivity) launched;
		notebooks = (NotebooksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notebooks_fragment_layout);
		pages = (PagesNavigatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer);
		settle();
	}

	@Test
	public void notebooksListOpensEmpty() {
		assertEquals(0, notebooks.listView.getCount());
		TextView emptyTitle = (TextView) activity.findViewById(android.R.id.text1);
		assertTrue(emptyTitle.isShown());
		assertEquals(activity.getString(R.string.title_add_notebook), emptyTitle.getText().toString());
		// No language yet: the tutorial opens to pick one.
		Intent tutorial = shadowOf(activity).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertTrue(tutorial.getBooleanExtra("displayLanguages", false));
	}

	@Test
	public void notebookIsCreatedRenamedAndDeleted() throws Exception {
		activity.findViewById(R.id.add).performClick();
		AlertDialog dialog = latestDialog();
		EditText name = (EditText) dialog.findViewById(android.R.id.edit);
		View ok = dialog.getButton(Dialog.BUTTON_POSITIVE);
		assertFalse(ok.isEnabled());
		name.setText("Maths");
		assertTrue(ok.isEnabled());
		name.setText("");
		assertFalse("an empty name is refused", ok.isEnabled());
		name.setText("Maths");
		ok.performClick();
		settle();
		assertEquals("Maths", header(0).getName());
		assertFalse(activity.findViewById(android.R.id.text1).isShown());

		longPress(0);
		notebooks.actionMode.getMenu().performIdentifierAction(R.id.menuRename, 0);
		dialog = latestDialog();
		name = (EditText) dialog.findViewById(android.R.id.edit);
		assertEquals("Maths", name.getText().toString());
		name.setText("Physics");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, notebooks.listView.getCount());
		assertEquals("Physics", header(0).getName());

		longPress(0);
		notebooks.actionMode.getMenu().performIdentifierAction(R.id.menuDelete, 0);
		latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notebooks.listView.getCount() == 0;
			}
		});
		assertTrue(activity.findViewById(android.R.id.text1).isShown());
	}

	@Test
	public void freeLimitShowsThePurchaseDialogAndBuyingAnswersNotPurchased() throws Exception {
		for (int i = 1; i <= 5; i++) {
			createNotebook("Notebook " + i);
		}
		activity.findViewById(R.id.add).performClick();
		settle();
		InAppDialog prompt = (InAppDialog) notebooks.getFragmentManager().findFragmentByTag("InAppDialog");
		assertNotNull("the sixth notebook needs the upgrade", prompt);
		prompt.getView().findViewById(R.id.buttonBuy).performClick();
		settle();
		assertFalse(InAppManager.getInstance().getPlan().isUnlocked());
		activity.findViewById(R.id.add).performClick();
		settle();
		assertNotNull(notebooks.getFragmentManager().findFragmentByTag("InAppDialog"));
		assertEquals(5, notebooks.listView.getCount());
	}

	@Test
	public void notebookPagesShowInTheNavigatorAndAreAddedDeletedAndMoved() throws Exception {
		createNotebook("Maths");
		assertEquals("one page and the add slot", 2, pages.gridView.getCount());
		clickPage(1);
		clickPage(2);
		assertEquals(4, pages.gridView.getCount());
		final long first = page(0).getId();
		final long third = page(2).getId();

		longPressPage(1);
		pages.actionMode.getMenu().performIdentifierAction(R.id.action_delete_pages, 0);
		latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages.gridView.getCount() == 3;
			}
		});
		assertEquals(third, page(1).getId());

		longPressPage(1);
		pages.onDrop(pages.gridView.getChildAt(1), pages.gridView.getChildAt(0), pages.pagesAdapter.getSelectedPageHeaders());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(0).getId() == third;
			}
		});
		assertEquals(first, page(1).getId());
	}

	PageHeader page(int position) {
		return (PageHeader) pages.pagesAdapter.getItem(position);
	}

	void clickPage(int position) throws Exception {
		pages.gridView.performItemClick(pages.gridView.getChildAt(position), position, 0);
		settle();
	}

	void longPressPage(int position) throws Exception {
		pages.gridView.getOnItemLongClickListener().onItemLongClick(pages.gridView, pages.gridView.getChildAt(position), position, 0);
		settle();
	}

	void createNotebook(String name) throws Exception {
		activity.findViewById(R.id.add).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	NotebookHeader header(int position) {
		return (NotebookHeader) notebooks.listView.getItemAtPosition(position);
	}

	void longPress(int position) throws Exception {
		AdapterView.OnItemLongClickListener listener = notebooks.listView.getOnItemLongClickListener();
		listener.onItemLongClick(notebooks.listView, notebooks.listView.getChildAt(position), position, 0);
		settle();
	}

	AlertDialog latestDialog() throws Exception {
		settle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Runs what the main thread has queued, while loaders and tasks finish in the background. */
	static void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}
}
