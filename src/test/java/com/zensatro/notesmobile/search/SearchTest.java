package com.zensatro.notesmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.evtatec.atk.styluscore.ItemRange;
import com.evtatec.atk.styluscore.SearchResult;
import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.document.PageEventDispatcher;
import com.zensatro.msat.controller.document.PenDispatcher;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.search.model.SearchMatch;
import com.zensatro.notesmobile.ByteTable;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.manager.view.page.PageToolsTest;
import com.zensatro.notesmobile.manager.view.page.SearchViewManager;
import com.zensatro.notesmobile.provider.ProviderClientHolder;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.provider.datastorage.InkSearchDataManager;
import com.zensatro.notesmobile.search.indexer.IndexerService;
import com.zensatro.notesmobile.widget.page.selection.HighlightView;
import com.zensatro.resourcemanager.model.StoragePaths;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IWord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Ink search over pages written with the recognition pen and saved by the page controller: the
 * indexer service builds each page's index, the engine searches the pages the notebooks screen
 * lists. Recognition begins behind the activation check: the test's own call puts each page's
 * recognizer where a successful activation leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private InkSearchDataManager data;
	private SearchEngine engine;
	private long time = 1000;

	/** A new process for the app: no provider client, search engine or language manager of another test's application. */
	@After
	public void newProcess() {
		ReflectionHelpers.setStaticField(ProviderClientHolder.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SearchViewManager.class, "searchEngine", null);
		ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
	}

	@Before
	public void setUp() {
		newProcess();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		data = new InkSearchDataManager(context);
		engine = new SearchEngine(context);
		new SearchSuggestions(Robolectric.buildActivity(Activity.class).get(), new SearchInputListener() {
			public boolean canReceive(int x, int y) { return true; }
			public boolean isActive() { return true; }
			public void onFocusChanged(boolean hasFocus) {}
			public void updateRecentSearches() {}
		});
	}

	@Test
	public void writtenPagesAreIndexed() {
		long page = write("Maths", 2);
		assertEquals(1, data.getUnindexedPages().size());

		runIndexer();
		assertTrue(data.getUnindexedPages().isEmpty());
		assertNotNull(data.getSearchIndex(page, "en_US"));
	}

	@Test
	public void searchFindsThePagesWithTheWordInEveryNotebook() {
		long maths = write("Maths", 2);
		runIndexer();
		long recipes = write("Recipes", 2);
		long other = write("Other", 1);

		Map<Long, List> answers = search("lo");
		assertEquals(3, answers.size());
		assertTrue(answers.get(other).isEmpty());
		assertEquals(1, answers.get(recipes).size());
		SearchResult match = (SearchResult) answers.get(maths).get(0);
		assertTrue(match.getScore() >= 0.5);
		// the whole word: from the bar (item 0) to the loop (item 1)
		ItemRange ink = (ItemRange) match.getInputRange().ranges().get(0);
		assertEquals(Arrays.asList(0, 1), Arrays.asList(ink.rangeAt(0).begin(), ink.rangeAt(1).begin()));
	}

	@Test
	public void recentSearchesAreKeptWhileTheirPagesAreIndexed() {
		long page = write("Maths", 2);
		runIndexer();
		searchFrom(launch(), "lo");
		SearchEngine screens = ReflectionHelpers.getStaticField(SearchViewManager.class, "searchEngine");
		assertEquals(page, ((SearchMatch) screens.getRecentSearches().get(0)).id);
		assertEquals(page, ((SearchMatch) SearchSuggestions.filterRecent(screens.getRecentSearches()).get(0)).id);

		// the page saved again: its index waits for the indexer, and the screen drops it
		new DataManager(context).replaceSearchLanguages(page, Arrays.asList("en_US"));
		idle();
		assertTrue(screens.getRecentSearches().isEmpty());
	}

	@Test
	public void searchFromTheNotebooksScreenListsMatchesAcrossNotebooksAndOpensThePageAtTheMatch() throws Exception {
		write("Other", 1);
		write("Recipes", 2);
		write("Maths", 2);
		runIndexer();
		NotebooksActivity screen = launch();
		ListPopupWindow results = searchFrom(screen, "lo");
		assertEquals(screen.getString(R.string.status_results), status(results));
		List rows = ((SearchViewManager) ReflectionHelpers.getField(screen, "shareManager")).getResults();
		Set<String> found = new HashSet<>();
		for (Object row : rows) {
			NotebookHeader notebook = ((com.zensatro.notesmobile.bean.SearchResult) row).getNotebook();
			if (notebook != null) found.add(notebook.getName());
		}
		assertEquals(new HashSet<>(Arrays.asList("Maths", "Recipes")), found);
		// below the status row: a title row, then a page, its card open; its menu button closes and opens the card
		Object adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "shareManager"), "resultAdapter");
		PageToolsTest.tap(results.getListView().getChildAt(2).findViewById(R.id.imageButton));
		assertNull(ReflectionHelpers.getField(adapter, "expandedResult"));
		PageToolsTest.tap(results.getListView().getChildAt(2).findViewById(R.id.imageButton));
		assertEquals(rows.get(1), ReflectionHelpers.getField(adapter, "expandedResult"));
		PageToolsTest.tap(results.getListView().getChildAt(2).findViewById(R.id.cardContainer));
		idle();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), opened.getComponent().getClassName());
		com.zensatro.notesmobile.bean.SearchResult match = opened.getParcelableExtra(screen.getString(R.string.extra_search_result));
		assertEquals(((com.zensatro.notesmobile.bean.SearchResult) rows.get(1)).getNotebook().getName(),
				((NotebookHeader) opened.getParcelableExtra(screen.getString(R.string.extra_notebook_header))).getName());
		assertEquals(0, match.getPage());
		assertEquals("lo", opened.getStringExtra(screen.getString(R.string.search_query)));
		// one highlight over the written word: the bar at x 10 to 12 and the loop up to x 55
		assertEquals(new RectF(10, 10, 55, 50), match.getHighlights().get(0));
	}

	@Test
	public void anEmptyQueryDoesNothing() {
		write("Maths", 2);
		runIndexer();
		assertFalse(searchFrom(launch(), "").isShowing());
	}

	@Test
	public void aQueryWithNoMatchSaysSo() {
		write("Maths", 2);
		runIndexer();
		NotebooksActivity screen = launch();
		assertEquals(screen.getString(R.string.status_no_results), status(searchFrom(screen, "zz")));
	}

	@Test
	public void searchInAPageHighlightsTheMatchesAndStepsThroughThem() throws Exception {
		NotebookHeader maths = new NotebookManager(context).createNotebook("Maths");
		long first = write(maths, 0, 2);
		long second = write(maths, 1, 2);
		runIndexer();
		launch();
		installEnglish();
		Intent open = new Intent(context, PageActivity.class)
				.putExtra(context.getString(R.string.EXTRA_notebook), (NotebookHeader) new NotebookManager(context).getNotebooks().get(0));
		PageActivity screen = Robolectric.buildActivity(PageActivity.class, open).setup().get();
		idle();
		PageFragment page = (PageFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
		PageController pages = ReflectionHelpers.getField(page, "eventDispatcher");
		ListPopupWindow results = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(page, "searchMenu"), "searchView"), "popup");
		HighlightView highlights = (HighlightView) screen.findViewById(R.id.search_highlight_view);
		// below the status row: the notebook's title row, then its two pages; the search opened from the bar each time
		// (a pick rebuilds the menu), a tap on a card picks it and closes the search
		for (int row = 2; row <= 3; row++) {
			View bar = screen.getWindow().getDecorView();
			PageToolsTest.tap(bar.findViewById(R.id.action_search));
			((SearchView) bar.findViewById(R.id.action_search)).setQuery("lo", true);
			idle();
			PageToolsTest.tap(results.getListView().getChildAt(row).findViewById(R.id.cardContainer));
			idle();
			assertFalse(results.isShowing());
			assertEquals(row == 2 ? first : second, pages.getCurrentPage().getId());
			assertEquals(Arrays.asList(new RectF(10, 10, 55, 50)), highlights.getHighlightRects());
		}
	}

	/** "Hello world lo" shared into a notebook: typed words, each given to the engine one character box a character. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typedWordsAreFoundByTheWholeWordAndItsBeginningAndTheirCardOpensThePageHighlighted() throws Exception {
		NotebooksActivity screen = launch();
		installEnglish();
		Activity sharing = Robolectric.buildActivity(NotebooksActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Hello world lo")).setup().get();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Robolectric.buildActivity(PageActivity.class, shadowOf(sharing).getNextStartedActivity()).setup().pause().stop().destroy();
		idle();
		runIndexer();
		// the whole first word, the beginning of the second
		String[] queries = {"hello", "wor"}, words = {"Hello", "world"};
		for (int i = 0; i < queries.length; i++) {
			ListPopupWindow results = searchFrom(screen, queries[i]);
			assertEquals(screen.getString(R.string.status_results), status(results));
			PageToolsTest.tap(results.getListView().getChildAt(2).findViewById(R.id.cardContainer));
			idle();
			PageActivity opened = Robolectric.buildActivity(PageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
			idle();
			IWord word = (IWord) ((PageFragment) opened.getSupportFragmentManager().findFragmentById(R.id.fragment_page))
					.getDocumentModelController().getWords().get(i);
			assertEquals(words[i], word.getText());
			assertEquals(Arrays.asList(word.getBounds()), ((HighlightView) opened.findViewById(R.id.search_highlight_view)).getHighlightRects());
		}
	}

	/** The launcher screen; its first start measures the page and starts the screen again. */
	static NotebooksActivity launch() {
		Activity screen = Robolectric.buildActivity(NotebooksActivity.class).setup().get();
		idle();
		Intent next;
		while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
			idle();
		}
		return (NotebooksActivity) screen;
	}

	/**
	 * The pages' language installed, as a finished download of its pack leaves it (a page screen
	 * marks the pages of a missing language unsearchable).
	 */
	void installEnglish() throws Exception {
		File version = new File(StoragePaths.getBaseDirectory(context), "1.0");
		File pack = new File(version, "en_US");
		pack.mkdirs();
		Files.write(new File(version, "resources.txt").toPath(), "1.0\nen_US en_US\n".getBytes("UTF-8"));
		Files.write(new File(pack, "en_US.lang").toPath(), "ResourceDir en_US\nMode text 1\nResource en_US.res\n".getBytes("UTF-8"));
		Files.write(new File(pack, "en_US.res").toPath(), new byte[] {1});
		Files.write(new File(pack, "checked").toPath(), new byte[0]);
	}

	/** Types the query in the notebooks screen's search and submits it; returns the results popup. */
	static ListPopupWindow searchFrom(NotebooksActivity screen, String query) {
		MenuItem item = shadowOf(screen).getOptionsMenu().findItem(R.id.search);
		item.expandActionView();
		((SearchView) item.getActionView()).setQuery(query, true);
		idle();
		return ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "shareManager"), "searchView"), "popup");
	}

	private static String status(ListPopupWindow results) {
		return ((TextView) results.getListView().getChildAt(0).findViewById(R.id.searchLabel)).getText().toString();
	}

	/** Each page the notebooks screen searches, with the engine's answer for it. */
	private Map<Long, List> search(String query) {
		final Map<Long, List> answers = new HashMap<>();
		List pages = new ArrayList(SearchSuggestions.filterRecent(null));
		pages.addAll(SearchSuggestions.matchesAll());
		for (Object page : pages) {
			SearchMatch match = (SearchMatch) page;
			engine.search(match.id, match.text, query, (matches, pageId, q) -> assertNull(answers.put(pageId, matches)));
		}
		idle();
		return answers;
	}

	/** The host's part: runs the indexer service the app asked for. */
	void runIndexer() {
		Intent started = shadowOf(context).getNextStartedService();
		assertNotNull(started);
		shadowOf(context).clearStartedServices();
		Robolectric.buildService(IndexerService.class, started).create().startCommand(0, 1);
		idle();
	}

	/**
	 * A new notebook whose first page gets "lo" (a bar and a loop; with one stroke, "l") written
	 * with the recognition pen, saved by the page controller; returns the page id.
	 */
	private long write(String notebook, int strokes) {
		return write(new NotebookManager(context).createNotebook(notebook), 0, strokes);
	}

	/** The same, on the page at the given position of a notebook (a page added there). */
	private long write(NotebookHeader notebook, int position, int strokes) {
		SimpleDocumentModel model = new SimpleDocumentModel(context, true);
		model.setSize(800, 1000);
		IPageManager manager = model.getPageManager();
		// as the page screen wires its model to the page manager's events
		PageEventDispatcher events = new PageEventDispatcher(manager);
		events.addListPairListener(model);
		events.addRecognitionEndListener(model);
		events.addListChangeListener(model);
		manager.loadPage("en_US", new String[0], null, ByteTable.table, 160, 850);
		idle();
		Object wrapper = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(manager, "getEngine"), "recognizerWrapper");
		ReflectionHelpers.callInstanceMethod(wrapper, "onTaskResult", ClassParameter.from(boolean.class, true));

		PageController pages = new PageController(context);
		pages.setRecognizer(model);
		pages.setNotebook(notebook);
		pages.selectPage(position);
		idle();

		PenDispatcher pen = new PenDispatcher();
		pen.setContext(model);
		pen.setStrokeFactory(model.getItemFactory());
		pen.onPenModeChanged(PenMode.RECOPEN, new TextStyle());
		pen.onLanguageChanged("en_US");
		stroke(pen, new float[] {10, 11, 12}, new float[] {10, 30, 50});
		if (strokes > 1) {
			float[] xs = new float[13], ys = new float[13];
			for (int i = 0; i < 13; i++) {
				xs[i] = 40 + 15 * (float) Math.cos(i * Math.PI / 6);
				ys[i] = 35 + 15 * (float) Math.sin(i * Math.PI / 6);
			}
			stroke(pen, xs, ys);
		}
		idle();
		pages.notifyCurrentPage();
		idle();
		return pages.getCurrentPage().getId();
	}

	private void stroke(PenDispatcher pen, float[] xs, float[] ys) {
		List points = new ArrayList();
		Path path = new Path();
		path.moveTo(xs[0], ys[0]);
		for (int i = 0; i < xs.length; i++) {
			time += 10;
			points.add(new InkPoint(xs[i], ys[i], 1f, time));
			path.lineTo(xs[i], ys[i]);
		}
		pen.onStrokeBegin();
		pen.onStrokeComplete(path, points, 3f);
		pen.onStrokeCommit();
		time += 100;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
