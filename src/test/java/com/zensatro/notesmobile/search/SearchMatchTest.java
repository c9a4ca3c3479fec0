/*
 * Drives the notebooks and page screens end to end over data that every test shares. writeAndIndex
 * creates two notebooks through the launcher, writes each page's words as stylus touch events and
 * then runs the indexer. Each test then searches that data. The helpers reuse SearchTest's process
 * reset, language install, launch, search and idle steps, and read private fields by reflection to
 * reach the search popup, the current page header and the notebook list. Result rows are found by
 * position: row 0 is the status, row 1 a notebook's title, then that notebook's pages.
 */
package com.zensatro.notesmobile.search;

import static com.evtatec.atk.maw.WidgetDriver.shot;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.twoFingers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.SearchView;

import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.fragment.ScreensTest;
import com.zensatro.notesmobile.manager.view.page.PageToolsTest;
import com.zensatro.notesmobile.manager.view.page.SearchViewManager;
import com.zensatro.notesmobile.widget.page.selection.HighlightView;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Search from the screens where the user searches, over pages written with the stylus on the page
 * screen (Reco's shapes: l a bar, o a loop, t a bar and a dash, i a bar and a dot): notebook Home
 * with "lot" and "it" on page 1 and "lo" on page 2, notebook Work with "lot" on page 1, indexed by
 * the service the app starts. Each step's screen is drawn to target/search-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchMatchTest {

	/** Words as x and y arrays of their strokes. */
	static final float[][] LO = {{10, 11, 12}, {10, 30, 50}, loop(true), loop(false)};
	/**
	 * Each stroke is an x array followed by its y array. LOT reuses LO's bar and loop, then adds a
	 * t: a bar at x 69 to 71 running y 10 to 50, and a dash crossing it from x 62 to 78 near y 25.
	 */
	static final float[][] LOT = {LO[0], LO[1], LO[2], LO[3], {69, 70, 71}, {10, 30, 50}, {62, 70, 78}, {24, 25, 26}};
	/**
	 * The i is a bar at x 120 to 122 and a dot at about (121, 12); the t is a bar at x 134 to 136
	 * with a dash from x 128 to 142.
	 */
	static final float[][] IT = {{120, 121, 122}, {20, 35, 50}, {121, 121.5f, 122}, {12, 12.5f, 13},
			{134, 135, 136}, {10, 30, 50}, {128, 135, 142}, {24, 25, 26}};

	private final SearchTest search = new SearchTest();
	/**
	 * Maps a notebook's name to its page ids in writing order, filled by notebook(name, words).
	 */
	private final Map<String, List<Long>> pages = new HashMap<>();
	private NotebooksActivity screen;
	/**
	 * The page screen a test opened; close tears it down when it is not null.
	 */
	private ActivityController<PageActivity> opened;

	@Before
	public void writeAndIndex() throws Exception {
		search.newProcess();
		// Background work of AsyncTasks runs on the calling thread, so idling the main looper is
		// enough to finish it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		search.installEnglish();
		new LanguagePreferences(RuntimeEnvironment.getApplication()).setCurrentLanguage("en_US");
		screen = SearchTest.launch();
		// Home's first page gets "lot" then "it", its second page "lo"; Work has a single page
		// with "lot".
		notebook("Home", new float[][][] {LOT, IT}, new float[][][] {LO});
		notebook("Work", new float[][][] {LOT});
		// runIndexer asserts that a service start was requested, so writing the pages must have
		// asked for indexing.
		search.runIndexer();
	}

	@After
	public void close() {
		if (opened != null) opened.pause().stop().destroy();
		search.newProcess();
		ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
	}

	@Test
	public void everyWrittenWordIsFoundFromTheNotebooksScreen() throws Exception {
		List<Long> home = pages.get("Home"), work = pages.get("Work");
		// "lot" is on Home page 1 and Work page 1; "it" is only on Home page 1.
		assertEquals(new HashSet<>(Arrays.asList(home.get(0), work.get(0))), found("lot"));
		assertEquals(new HashSet<>(Arrays.asList(home.get(0))), found("it"));
		// "lo" also matches inside "lot", so it finds both Home pages and the Work page.
		assertEquals(new HashSet<>(Arrays.asList(home.get(0), home.get(1), work.get(0))), found("lo"));
	}

	@Test
	public void theResultsThumbnailHighlightsTheMatchedWordsInk() throws Exception {
		ListPopupWindow results = SearchTest.searchFrom(screen, "it");
		// below the status row and Home's title row, its page's card, once its thumbnail is drawn
		View card = results.getListView().getChildAt(2);
		PageToolsTest.waitFor(() -> card.findViewById(R.id.thumbnailImageView).isShown());
		HighlightView highlights = (HighlightView) card.findViewById(R.id.highlights);
		// Saves the drawn window to target/search-notebooks-thumbnail.png and returns the bitmap
		// that the pixels are sampled from.
		Bitmap drawn = shot(results.getListView().getRootView(), "search-notebooks-thumbnail");
		int[] at = new int[2];
		highlights.getLocationInWindow(at);
		// Copied so that intersect, which clips the rectangle in place to the view's bounds,
		// leaves the view's own rectangle unchanged.
		RectF rect = new RectF((RectF) highlights.getHighlightRects().get(0));
		assertTrue("the highlight lies in the thumbnail", rect.intersect(0, 0, highlights.getWidth(), highlights.getHeight()));
		int inkUnderHighlight = 0;
		for (int x = (int) rect.left; x < rect.right; x++) {
			for (int y = (int) rect.top; y < rect.bottom; y++) {
				int pixel = drawn.getPixel(at[0] + x, at[1] + y);
				// A pixel counts as ink when green exceeds red by more than 40 and the channel sum
				// stays under 450. For example (0, 128, 0) counts, with 128 > 40 and a sum of 128,
				// while a pale (200, 255, 200) does not, since its sum is 655.
				if (Color.green(pixel) > Color.red(pixel) + 40 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 450) inkUnderHighlight++;
			}
		}
		assertTrue("no ink of \"it\" under its highlight", inkUnderHighlight > 0);
	}

	@Test
	public void aMatchOpensItsPageWithTheQueryShownAndTheMatchHighlighted() throws Exception {
		ListPopupWindow results = SearchTest.searchFrom(screen, "it");
		shot(results.getListView().getRootView(), "search-notebooks-results");
		// below the status row: Home's title row, then its page
		results.performItemClick(2);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The search result that was passed to the page screen; its highlights are compared with
		// what the opened page shows.
		SearchResult match = intent.getParcelableExtra(screen.getString(R.string.extra_search_result));
		opened = Robolectric.buildActivity(PageActivity.class, intent).setup();
		PageActivity page = opened.get();
		// The header is null until the fragment has loaded its page.
		PageToolsTest.waitFor(() -> header(page) != null);
		// The opened page must be Home's first page, where "it" was written.
		assertEquals(pages.get("Home").get(0), Long.valueOf(header(page).getId()));
		MenuItem item = shadowOf(page).getOptionsMenu().findItem(R.id.action_search);
		assertTrue(item.isActionViewExpanded());
		assertEquals("it", ((SearchView) item.getActionView()).getQuery().toString());
		assertHighlighted(page, match.getHighlights(), "page-opened");
	}

	@Test
	public void theOpenedMatchKeepsItsQueryWhenThePageMenuIsRebuiltByLockAndUnlock() throws Exception {
		SearchTest.searchFrom(screen, "it").performItemClick(2);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		opened = Robolectric.buildActivity(PageActivity.class, intent).setup();
		PageActivity page = opened.get();
		PageToolsTest.waitFor(() -> header(page) != null);
		for (int step = 0; step < 2; step++) {
			// Each lock action rebuilds the options menu; two of them lock and then unlock the
			// page, and the query must still be in the search view afterwards.
			assertTrue(shadowOf(page).getOptionsMenu().performIdentifierAction(R.id.action_lock, 0));
			SearchTest.idle();
		}
		MenuItem item = shadowOf(page).getOptionsMenu().findItem(R.id.action_search);
		assertTrue(item.isActionViewExpanded());
		assertEquals("it", ((SearchView) item.getActionView()).getQuery().toString());
	}

	@Test
	public void searchInAPageHighlightsEachMatchAsThePageIsZoomedAndScrolled() throws Exception {
		// Opens Home's first page directly, without a search, so the page screen's own search is
		// what gets tested.
		Intent intent = new Intent(screen, PageActivity.class)
				.putExtra(screen.getString(R.string.EXTRA_notebook), notebook("Home"))
				.putExtra(screen.getString(R.string.EXTRA_page), 0);
		opened = Robolectric.buildActivity(PageActivity.class, intent).setup();
		PageActivity page = opened.get();
		PageToolsTest.waitFor(() -> header(page) != null);
		MenuItem item = shadowOf(page).getOptionsMenu().findItem(R.id.action_search);
		SearchViewManager searchMenu = ReflectionHelpers.getField(fragment(page), "searchMenu");
		// The popup is private to the fragment's search menu, so it is reached by reflection.
		ListPopupWindow results = ReflectionHelpers.getField(ReflectionHelpers.getField(searchMenu, "searchView"), "popup");
		// below the status row: Home's title row, then its two pages; a pick closes the search
		Set<Long> stepped = new HashSet<>();
		for (int row = 2; row <= 3; row++) {
			// A pick closes the search, so each pass expands it again and resubmits "lo".
			item.expandActionView();
			((SearchView) item.getActionView()).setQuery("lo", true);
			SearchTest.idle();
			// The match is read before the click, because the click closes the popup.
			SearchResult match = (SearchResult) results.getListView().getItemAtPosition(row);
			results.performItemClick(row);
			SearchTest.idle();
			// A result's start time is its page id, so this checks that the pick moved the page
			// screen to that page.
			assertEquals(match.getStartTime(), header(page).getId());
			stepped.add(match.getStartTime());
			assertHighlighted(page, match.getHighlights(), "page-step" + row);
		}
		// Both Home pages were reached, one on each pass.
		assertEquals(new HashSet<>(pages.get("Home")), stepped);
		// The highlights left by the last pick (Home's second page) are copied. They are in page
		// coordinates, so zooming and scrolling must leave them equal while assertHighlighted
		// checks that their drawn position follows the page transform.
		List<RectF> shown = new ArrayList<>(((HighlightView) page.findViewById(R.id.search_highlight_view)).getHighlightRects());
		// fingers spread apart (zoom), then moved up together (scroll), through the page view
		twoFingers(page.findViewById(R.id.viewFlipper), 130, 100, 190, 100, -5, 0, 5, 0);
		assertHighlighted(page, shown, "page-zoomed");
		twoFingers(page.findViewById(R.id.viewFlipper), 130, 160, 190, 160, 0, -4, 0, -4);
		assertHighlighted(page, shown, "page-scrolled");
	}

	/** The page ids found by the notebooks screen's search (a result's start time is its page id). */
	private Set<Long> found(String query) throws Exception {
		ListPopupWindow results = SearchTest.searchFrom(screen, query);
		shot(results.getListView().getRootView(), "search-notebooks-" + query);
		Set<Long> found = new HashSet<>();
		// Rows without a notebook are skipped, so only page rows count.
		for (Object row : ((SearchViewManager) ReflectionHelpers.getField(screen, "shareManager")).getResults()) {
			if (((SearchResult) row).getNotebook() != null) found.add(((SearchResult) row).getStartTime());
		}
		return found;
	}

	/**
	 * The page's search highlights are the given rectangles, and the drawn screen shows them green
	 * where the page's transform puts them (low in each, below the page preview that scrolling shows).
	 */
	private static void assertHighlighted(PageActivity page, List<RectF> rects, String step) throws Exception {
		HighlightView highlights = (HighlightView) page.findViewById(R.id.search_highlight_view);
		// Compared in page coordinates, before any mapping to the screen.
		assertEquals(rects, highlights.getHighlightRects());
		assertTrue(highlights.isShown());
		Bitmap drawn = shot(page.getWindow().getDecorView(), "search-" + step);
		int[] at = new int[2];
		highlights.getLocationInWindow(at);
		for (RectF rect : rects) {
			// The point is sampled at the middle of the width and an eighth of the height above
			// the bottom. For the rectangle (10, 10, 55, 50) that gives (32.5, 45).
			float[] centre = {rect.centerX(), rect.bottom - rect.height() / 8};
			((RecoView) page.findViewById(R.id.recoView)).getPageToScreenTransformHolder().getPageToScreenMatrix().mapPoints(centre);
			int pixel = drawn.getPixel(at[0] + (int) centre[0], at[1] + (int) centre[1]);
			// The sampled pixel must be clearly green, its green channel more than 40 above its
			// red.
			assertTrue(step + ": " + Integer.toHexString(pixel), Color.green(pixel) > Color.red(pixel) + 40);
		}
	}

	/**
	 * A notebook added from the launcher, its first page opened from the pages grid; each page's
	 * words written with the stylus, one after another as the user writes them, the next page added
	 * from the page's navigator; then the page screen is left.
	 */
	private void notebook(String name, float[][][]... words) throws Exception {
		screen.findViewById(R.id.add).performClick();
		PageToolsTest.settle();
		// The latest dialog is the name prompt opened by the add button.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		GridView grid = ReflectionHelpers.getField(screen.getSupportFragmentManager().findFragmentById(R.id.drawer), "gridView");
		PageToolsTest.waitFor(() -> grid.getCount() == 2);
		// Opening the grid's first entry starts the page screen, which is then built from the
		// intent it recorded.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ActivityController<PageActivity> writing = Robolectric.buildActivity(PageActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		PageActivity page = writing.get();
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < words.length; i++) {
			final int position = i;
			// From the second page on, a new page is added with the navigator before writing.
			if (i > 0) page.findViewById(R.id.addPageNavigatorButtonID).performClick();
			// Waits until the screen shows the page at this position, so the ink and the recorded
			// id belong to it.
			PageToolsTest.waitFor(() -> header(page) != null && header(page).getPosition() == position);
			// The recognizer has to be readied for each page before its strokes are sent.
			ScreensTest.readyRecognizer(fragment(page).getDocumentModelController());
			View ink = ((RecoView) page.findViewById(R.id.recoView)).getInkCaptureView();
			for (float[][] word : words[i]) {
				// Word arrays alternate x and y, so s steps by two per stroke.
				for (int s = 0; s < word.length; s += 2) {
					long t = SystemClock.uptimeMillis();
					for (int p = 0; p < word[s].length; p++) {
						// A stroke's first point is a down, its last an up, and the points between
						// are moves.
						int action = p == 0 ? MotionEvent.ACTION_DOWN : p == word[s].length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
						// Points are 10 ms apart and shifted by 100 on both axes. For example the
						// l bar becomes (110, 110) down, (111, 130) move, (112, 150) up.
						ink.dispatchTouchEvent(ScreensTest.stylus(t, t + 10 * p, action, word[s][p] + 100, word[s + 1][p] + 100));
					}
				}
				// Idling after each word lets the strokes be handled before the next word is
				// written.
				SearchTest.idle();
			}
			// The id is read only after the writing, from the header of the page now shown.
			ids.add(header(page).getId());
		}
		pages.put(name, ids);
		// Leaves the page screen so that a later step starts from the notebooks screen again.
		writing.pause().stop().destroy();
	}

	private NotebookHeader notebook(String name) {
		for (Object notebook : ReflectionHelpers.<NotebookManager>getField(screen, "notebookManager").getNotebooks()) {
			// Names are matched exactly, and the first notebook with that name is returned.
			if (((NotebookHeader) notebook).getName().equals(name)) return (NotebookHeader) notebook;
		}
		// A name with no notebook fails the test instead of returning null.
		throw new AssertionError(name);
	}

	private static PageFragment fragment(PageActivity page) {
		return (PageFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
	}

	private static PageHeader header(PageActivity page) {
		// Null until the fragment has loaded a page; waitFor calls rely on this.
		return ReflectionHelpers.getField(fragment(page), "currentPageHeader");
	}

	/** A loop's x (or y) coordinates, around (40, 35). */
	private static float[] loop(boolean x) {
		float[] v = new float[13];
		// Points i = 0 to 12 step 30 degrees around a circle of radius 15, so the first and last
		// points coincide and close the loop. x runs 25 to 55 and y 20 to 50; for example i = 3
		// gives (40, 50).
		for (int i = 0; i < 13; i++) v[i] = x ? 40 + 15 * (float) Math.cos(i * Math.PI / 6) : 35 + 15 * (float) Math.sin(i * Math.PI / 6);
		return v;
	}
}
