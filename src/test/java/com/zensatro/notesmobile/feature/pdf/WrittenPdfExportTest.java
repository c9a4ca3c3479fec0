package com.zensatro.notesmobile.feature.pdf;

import static com.zensatro.notesmobile.fragment.ScreensTest.stylus;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.settle;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.fragment.NotebooksFragment;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.fragment.ScreensTest;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.manager.view.page.PageToolsTest;
import com.zensatro.notesmobile.provider.PdfContentProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.billing.BillingService;

/**
 * A notebook of two handwritten pages exported to PDF from the notebooks list once the upgrade is
 * bought, then one of its pages from the pages grid: a reader opens each shared file with its ink.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrittenPdfExportTest {

	/** The app forgets the purchase, as a new install would. */
	@After
	public void unbuy() {
		BillingService.setPurchased("premium", false);
		ReflectionHelpers.setStaticField(InAppManager.class, "instance", null);
	}

	/** A word of ink written through the page's window, then recognised. */
	static void write(Activity page, float y) throws Exception {
		View window = page.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(stylus(t, t, MotionEvent.ACTION_DOWN, 60, y));
		for (int x = 70; x <= 200; x += 10) {
			window.dispatchTouchEvent(stylus(t, t + x, MotionEvent.ACTION_MOVE, x, y + x % 20));
		}
		window.dispatchTouchEvent(stylus(t, t + 300, MotionEvent.ACTION_UP, 200, y));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
	}

	@Test
	public void writtenNotebookIsExportedToPdfWithItsInk() throws Exception {
		// a new notebook's first page, written on
		PageToolsTest tools = new PageToolsTest();
		tools.openPage();
		ScreensTest.readyRecognizer(((PageFragment) ReflectionHelpers.getField(tools, "writing")).getDocumentModelController());
		write(ReflectionHelpers.getField(tools, "page"), 200);
		tools.closePage();
		// a second page added in the launcher's pages grid, opened from it and written on
		NotebooksActivity notebooks = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		GridView grid = ReflectionHelpers.getField(notebooks.getSupportFragmentManager().findFragmentById(R.id.drawer), "gridView");
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		waitFor(() -> grid.getCount() == 3);
		shadowOf(notebooks).clearNextStartedActivities();
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		ActivityController<PageActivity> second = Robolectric.buildActivity(PageActivity.class, shadowOf(notebooks).getNextStartedActivity()).setup();
		PageFragment writing = (PageFragment) second.get().getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		waitFor(() -> ReflectionHelpers.getField(writing, "currentPageHeader") != null);
		ScreensTest.readyRecognizer(writing.getDocumentModelController());
		write(second.get(), 300);
		second.pause().stop().destroy();
		ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);

		// back in the notebooks list: Export asks for the upgrade, which is bought
		NotebooksFragment list = (NotebooksFragment) notebooks.getSupportFragmentManager().findFragmentById(R.id.notebooks_fragment_layout);
		exportNotebook(list);
		DialogFragment prompt = (DialogFragment) list.getFragmentManager().findFragmentByTag("InAppDialog");
		BillingService.setPurchased("premium", true);
		prompt.getView().findViewById(R.id.buttonBuy).performClick();
		settle();
		// Export again: its PDF choice makes the notebook's PDF
		exportNotebook(list);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertInked(sharedPdf(notebooks), 2);
		// the pages grid's Export, PDF choice, for its second page alone
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		settle();
		ReflectionHelpers.<ActionMode>getField(notebooks.getSupportFragmentManager().findFragmentById(R.id.drawer), "actionMode")
				.getMenu().performIdentifierAction(R.id.action_export, 0);
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		assertInked(sharedPdf(notebooks), 1);
	}

	/** The export dialog's button pressed: the PDF shared through PdfContentProvider, as a reader gets it. */
	static byte[] sharedPdf(NotebooksActivity notebooks) throws Exception {
		settle();
		Dialog export = ((DialogFragment) notebooks.getSupportFragmentManager().findFragmentByTag("PdfExportDialogFragment")).getDialog();
		((AlertDialog) export).getButton(Dialog.BUTTON_POSITIVE).performClick();
		Intent chooser = null;
		for (long end = System.currentTimeMillis() + 120000; chooser == null && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			chooser = shadowOf(notebooks).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull("no share chooser", chooser);
		assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		try (InputStream in = notebooks.getContentResolver().openInputStream(PdfContentProvider.getContentUri(notebooks))) {
			return in.readAllBytes();
		}
	}

	/** Each page, rendered as a reader shows it (target/written-pdf-N.png), holds ink. */
	static void assertInked(byte[] file, int pages) throws Exception {
		try (PDDocument pdf = Loader.loadPDF(file)) {
			assertEquals(pages, pdf.getNumberOfPages());
			for (int i = 0; i < pages; i++) {
				BufferedImage shown = new PDFRenderer(pdf).renderImageWithDPI(i, 300);
				ImageIO.write(shown, "png", new File("target/written-pdf-" + pages + "-" + i + ".png"));
				assertTrue("ink on page " + (i + 1), inked(shown) > 50);
			}
		}
	}

	/** Long press on the notebook, Export in its action bar. */
	static void exportNotebook(NotebooksFragment list) throws Exception {
		ListView notebooks = ReflectionHelpers.getField(list, "listView");
		notebooks.getOnItemLongClickListener().onItemLongClick(notebooks, notebooks.getChildAt(0), 0, 0);
		settle();
		ReflectionHelpers.<ActionMode>getField(list, "actionMode").getMenu().performIdentifierAction(R.id.menuExport, 0);
		settle();
	}

	/** The dark pixels of a rendered page. */
	static int inked(BufferedImage page) {
		int dark = 0;
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				int rgb = page.getRGB(x, y);
				dark += ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) < 384 ? 1 : 0;
			}
		}
		return dark;
	}
}
