package com.zensatro.notesmobile.fragment;

import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.settle;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.billing.BillingService;

/**
 * The export choices, each from the screen where a user starts it, once the upgrade is bought
 * from the purchase prompt: the notebooks list's and the pages navigator's Export dialogs share
 * what their labels say, and the page menu's Export to PDF opens the PDF dialog for that page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportChoicesTest {

	NotebooksActivity activity;
	NotebooksFragment notebooks;
	PagesNavigatorFragment pages;

	/** The launcher starts (first run: it measures the page and restarts) and a notebook of two pages is made. */
	@Before
	public void launchWithANotebook() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = ScreensTest.launcher();
		new LanguagePreferences(activity).setCurrentLanguage("en_US");
		notebooks = (NotebooksFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notebooks_fragment_layout);
		pages = (PagesNavigatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer);
		activity.findViewById(R.id.add).performClick();
		settle();
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(android.R.id.edit)).setText("Notes");
		name.getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> pages.gridView.getCount() == 2);
		// the add slot adds the second page
		pages.gridView.performItemClick(pages.gridView.getChildAt(1), 1, 0);
		waitFor(() -> pages.gridView.getCount() == 3);
		shadowOf(activity).clearNextStartedActivities();
	}

	/** The store owns nothing again, and the next test's app makes its own managers. */
	@After
	public void release() {
		BillingService.setPurchased("premium", false);
		ReflectionHelpers.setStaticField(InAppManager.class, "instance", null);
		ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
	}

	/** The purchase prompt is up; the store owns the upgrade (the test's own call) and Buy is pressed. */
	static void buy(FragmentManager fragments) throws Exception {
		settle();
		DialogFragment prompt = (DialogFragment) fragments.findFragmentByTag("InAppDialog");
		assertNotNull("the export needs the upgrade", prompt);
		BillingService.setPurchased("premium", true);
		prompt.getView().findViewById(R.id.buttonBuy).performClick();
		settle();
	}

	/** Picks a choice of the Export dialog and returns what is offered through the share chooser. */
	static Intent choose(final Activity host, int which) throws Exception {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
		final Intent[] chooser = new Intent[1];
		waitFor(() -> (chooser[0] = shadowOf(host).getNextStartedActivity()) != null);
		return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
	}

	void exportNotebook() throws Exception {
		notebooks.listView.getOnItemLongClickListener().onItemLongClick(notebooks.listView, notebooks.listView.getChildAt(0), 0, 0);
		settle();
		notebooks.actionMode.getMenu().performIdentifierAction(R.id.menuExport, 0);
		settle();
	}

	void exportPages() throws Exception {
		pages.gridView.getOnItemLongClickListener().onItemLongClick(pages.gridView, pages.gridView.getChildAt(0), 0, 0);
		settle();
		pages.actionMode.getMenu().performIdentifierAction(R.id.action_export, 0);
		settle();
	}

	/** The shared stream is the LaTeX document written for the pages. */
	void assertSharedLatex(Intent share) throws Exception {
		try (InputStream in = activity.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith("\\documentclass"));
		}
	}

	@Test
	public void notebookExportSharesThePagesAsTextOrLatex() throws Exception {
		exportNotebook();
		buy(notebooks.getFragmentManager());
		exportNotebook();
		assertArrayEquals(new CharSequence[] {"Share pages as text", "Export to PDF", "Share pages as LaTeX"},
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
		Intent text = choose(activity, 0);
		assertEquals("text/plain", text.getType());
		assertNotNull(text.getStringExtra(Intent.EXTRA_TEXT));
		exportNotebook();
		assertSharedLatex(choose(activity, 2));
	}

	@Test
	public void pagesExportSharesTheSelectedPagesAsTextOrLatex() throws Exception {
		exportPages();
		buy(pages.getFragmentManager());
		exportPages();
		assertArrayEquals(new CharSequence[] {"Share as text", "Export to PDF", "Share as LaTeX"},
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
		Intent text = choose(activity, 0);
		assertEquals("text/plain", text.getType());
		assertNotNull(text.getStringExtra(Intent.EXTRA_TEXT));
		exportPages();
		assertSharedLatex(choose(activity, 2));
	}

	@Test
	public void pageMenuExportToPdfOpensThePdfDialogForThatPage() throws Exception {
		// the second page opens as NotebooksActivity.onPageSelected opens it
		NotebookManager notebookManager = ReflectionHelpers.getField(activity, "notebookManager");
		Intent intent = new Intent(activity, PageActivity.class);
		intent.putExtra(activity.getString(R.string.EXTRA_notebook), notebookManager.getCurrentNotebook());
		intent.putExtra(activity.getString(R.string.EXTRA_page), 1);
		ActivityController<PageActivity> opened = Robolectric.buildActivity(PageActivity.class, intent).setup();
		try {
			PageActivity page = opened.get();
			final PageFragment writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
			waitFor(() -> ReflectionHelpers.getField(writing, "currentPageHeader") != null);
			assertTrue(shadowOf(page).clickMenuItem(R.id.action_pdf_export));
			buy(page.getSupportFragmentManager());
			assertTrue(shadowOf(page).clickMenuItem(R.id.action_pdf_export));
			settle();
			DialogFragment pdf = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PdfExportDialogFragment");
			assertNotNull("the PDF dialog, not the export choices", pdf);
			assertEquals(Arrays.asList(1), pdf.getArguments().getIntegerArrayList("pagePositions"));
			// its Export button exports the page to a PDF offered through the share chooser
			shadowOf(page).clearNextStartedActivities();
			((AlertDialog) pdf.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
			final Intent[] chooser = new Intent[1];
			waitFor(() -> (chooser[0] = shadowOf(page).getNextStartedActivity()) != null);
			assertEquals("application/pdf", ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		} finally {
			opened.pause().stop().destroy();
		}
	}
}
