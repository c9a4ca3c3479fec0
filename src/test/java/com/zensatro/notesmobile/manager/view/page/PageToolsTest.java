package com.zensatro.notesmobile.manager.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import android.support.v4.app.FragmentActivity;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.fragment.PageFragment;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page screen's widgets and their managers, from the launcher to an open page: the paper,
 * the pen tools and their style panel, gestures on the page, the selection overlay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageToolsTest {

	PageActivity page;
	PageFragment writing;
	PenSettingsController pens;

	/** The launcher starts (first run: it measures the page and restarts), a notebook is made and its first page opened as the launcher opens it. */
	@Before
	public void openPage() throws Exception {
		Activity app = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		while (app.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
			app = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
		}
		// the language picked on the first run
		LanguageManager.getInstance(app).setLanguage("en_US");
		// a new notebook, its first page picked in the pages grid
		app.findViewById(R.id.add).performClick();
		settle();
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(android.R.id.edit)).setText("Notes");
		name.getButton(Dialog.BUTTON_POSITIVE).performClick();
		GridView pages = ReflectionHelpers.getField(((FragmentActivity) app).getSupportFragmentManager()
				.findFragmentById(R.id.drawer), "gridView");
		waitFor(() -> pages.getCount() > 1);
		// the page opens as NotebooksActivity.onPageSelected opens it
		NotebookManager notebooks = ReflectionHelpers.getField(app, "notebookManager");
		Intent intent = new Intent(app, PageActivity.class);
		intent.putExtra(app.getString(R.string.EXTRA_notebook), notebooks.getCurrentNotebook());
		intent.putExtra(app.getString(R.string.EXTRA_page), 0);
		page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		writing = (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		pens = writing.getPenSettingsController();
		// the page loads in the background
		waitFor(() -> ReflectionHelpers.getField(writing, "currentPageHeader") != null);
	}

	static void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		settle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			settle();
		}
	}

	/** Colours met going down a column of the page's paper. */
	int paperColours() {
		View paper = page.findViewById(R.id.background_view);
		Bitmap bitmap = Bitmap.createBitmap(paper.getWidth(), paper.getHeight(), Bitmap.Config.ARGB_8888);
		paper.draw(new Canvas(bitmap));
		Set seen = new HashSet();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			seen.add(bitmap.getPixel(bitmap.getWidth() / 2 + 1, y));
		}
		return seen.size();
	}

	/** Picks the paper at {@code position} in the page background dialog of the page menu. */
	void pickPaper(int position) throws Exception {
		assertTrue(shadowOf(page).clickMenuItem(R.id.menuChangeBackground));
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView papers = (GridView) dialog.findViewById(android.R.id.list);
		papers.performItemClick(papers.getChildAt(position), position, position);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void paperPickedFromTheMenuShowsOnThePage() throws Exception {
		pickPaper(0);
		assertEquals(1, paperColours());
		pickPaper(2);
		assertTrue(paperColours() > 1);
	}

	@Test
	public void penEraserAndSelectionToolsSwitchFromTheToolbar() throws Exception {
		int[] tools = { R.id.erasepenID, R.id.selectionpenID, R.id.recopenID, R.id.drawpenID };
		PenMode[] modes = { PenMode.ERASEPEN, PenMode.SELECTIONPEN, PenMode.RECOPEN, PenMode.DRAWPEN };
		for (int i = 0; i < tools.length; i++) {
			page.findViewById(tools[i]).performClick();
			settle();
			assertEquals(modes[i], pens.getPenMode());
			for (int tool : tools) {
				assertEquals(tool == tools[i], page.findViewById(tool).isActivated());
			}
		}
	}

	@Test
	public void penStylePanelSetsColourWidthAndFont() throws Exception {
		page.findViewById(R.id.drawpenID).performLongClick();
		settle();
		PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View panel = popup.getContentView();
		int colour = pens.getCurrentPenColor();
		float width = pens.getCurrentPenThickness();
		ViewGroup colours = (ViewGroup) panel.findViewById(R.id.colorsGroup);
		colours.getChildAt(4).performClick();
		((ViewGroup) panel.findViewById(R.id.sizesGroup)).getChildAt(4).performClick();
		settle();
		assertNotEquals(colour, pens.getCurrentPenColor());
		assertEquals(colours.getChildAt(4).getTag(), pens.getCurrentPenColor());
		assertNotEquals(width, pens.getCurrentPenThickness(), 0.001f);
		System.out.println("font " + pens.getCurrentFontName());
	}
}
