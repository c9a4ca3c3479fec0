/*
 * Drives note search. A query from the search bar fans out as one engine request per candidate
 * page. Each reply is reloaded from storage, checked, turned into highlight rectangles and posted
 * back through a handler. There, replies for a stale query are dropped and the rest are merged
 * into the results list behind the adapter. A pending-request counter decides when the progress
 * indicator hides, and the suspended flag set on completion stops late replies. The menu item, the
 * active flag and the stored query tie the box's open state to screen restores and hand-offs
 * between activities.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.SearchView;

import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.IntegerRange;
import com.evtatec.atk.styluscore.ItemRange;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SearchDocumentModel;
import com.zensatro.msat.search.model.SearchMatch;
import com.zensatro.msat.page.PageTransformImpl;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.NotesMobileApplication;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.controller.VisibleItem;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.feature.thumbnail.CacheManager;
import com.zensatro.notesmobile.feature.thumbnail.DiskImageCache;
import com.zensatro.notesmobile.feature.thumbnail.PageThumbnailLoader;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailMaker;
import com.zensatro.notesmobile.provider.datastorage.InkSearchDataManager;
import com.zensatro.notesmobile.search.SearchEngine;
import com.zensatro.notesmobile.search.SearchEngineListener;
import com.zensatro.notesmobile.search.SearchInputListener;
import com.zensatro.notesmobile.search.SearchSuggestions;
import com.zensatro.notesmobile.search.ui.CompletionListener;
import com.zensatro.notesmobile.search.ui.SearchBarController;
import com.zensatro.notesmobile.search.ui.SearchQueryCallback;
import com.zensatro.notesmobile.search.ui.SearchResultAdapter;
import com.zensatro.notesmobile.search.ui.SearchStateListener;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.notesmobile.widget.AmazingSearchView;
import com.zensatro.snt.PageStrokes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchViewManager implements SearchView.OnQueryTextListener, VisibleItem, NotebookSelectedListener, SearchInputListener,
	SearchEngineListener, SearchStateListener, SearchQueryCallback, CompletionListener {
	/**
	 * Static, so one engine, and the suggestions set up with it, is shared by every instance; only
	 * a constructor call that finds it null creates them.
	 */
	private static SearchEngine searchEngine;
	final Activity activity;
	/**
	 * Chooses between moving this screen's page controller and opening a separate page screen, and
	 * picks which suggestion lookups runSearch uses.
	 */
	final boolean inkMode;
	final SearchResultSelectionListener resultListener;
	final SearchBarController searchView;
	NotebookManager notebookListener;
	PageController pageController;
	private final List listeners;
	private final ArrayList results;
	private final SearchResultAdapter resultAdapter;
	private final Handler handler;
	private MenuItem searchMenuItem;
	private boolean active;
	/**
	 * True after onComplete; addResult then ignores replies until runSearch clears it.
	 */
	private boolean suspended;
	/**
	 * Set when refreshResults runs before setMenuItem; setMenuItem then replays the refresh.
	 */
	private boolean refreshPending;
	private String query;
	/**
	 * Requests sent by searchPage minus replies counted off in addResult; reaching zero hides the
	 * progress indicator.
	 */
	private int pendingRequests;
	/**
	 * Set when a picked result launched the notebooks screen, so the next returnToNotebooks does
	 * not launch it again.
	 */
	boolean closeOnReturn;
	private final InkSearchDataManager database;

	public SearchViewManager(Activity activity, boolean inkMode, SearchResultSelectionListener resultListener) {
		this.activity = activity;
		this.inkMode = inkMode;
		this.resultListener = resultListener;
		this.database = new InkSearchDataManager(this.activity);

		if (searchEngine == null) {
			searchEngine = new SearchEngine(this.activity.getApplicationContext());
			new SearchSuggestions(activity, this);
		}

		// Delivers search results back on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Every message carries the query it was searched for. A reply is kept only if
				// that still equals the current query, so replies from an older search are
				// dropped.
				String requestQuery = message.getData().getString("query");
				if (requestQuery != null && requestQuery.equals(SearchViewManager.this.query)) {
					SearchViewManager.this.addResult((SearchResult) message.obj);
				}
			}
		};

		Rect thumbRect = PageSizer.computeScaledRect(this.activity);
		RectF recognizedRect = PageSizer.getPageRectF(this.activity);
		CacheManager cacheManager = NotesMobileApplication.getCacheManager();
		DiskImageCache diskCache = NotesMobileApplication.getThumbnailCache();
		ThumbnailMaker thumbnailMaker =
				new ThumbnailMaker(this.activity, cacheManager, diskCache, thumbRect.width(), thumbRect.height());
		PageThumbnailLoader thumbLoader =
				new PageThumbnailLoader(this.activity, cacheManager, thumbRect.width(), thumbRect.height(),
						recognizedRect.width(), recognizedRect.height());
		searchView = new SearchBarController(activity);
		results = new ArrayList();
		resultAdapter = new SearchResultAdapter(this.activity, results, thumbnailMaker, thumbLoader);
		resultAdapter.setPageTransform(new PageTransformImpl());
		searchView.setAdapter(resultAdapter);
		// This object takes query text, popup, query callback and expand events; result clicks go
		// to a SearchResultClickHandler that reads this manager's fields.
		searchView.setQueryListener(this);
		searchView.setPopupListener(this);
		searchView.setQueryCallback(this);
		searchView.setListener(new SearchResultClickHandler(this));
		searchView.setExpandListener(this);
		listeners = new CopyOnWriteArrayList();
	}

	/**
	 * Used outside ink mode: starts the page screen with the notebook, page, full result and
	 * current query as extras, and leaves this activity running.
	 */
	void openPage(SearchResult result) {
		Intent intent = new Intent(this.activity, PageActivity.class);
		intent.putExtra(this.activity.getResources().getString(R.string.extra_notebook_header), result.getNotebook());
		intent.putExtra(this.activity.getResources().getString(R.string.extra_page_header), result.getPage());
		intent.putExtra(this.activity.getResources().getString(R.string.extra_search_result), result);
		intent.putExtra(this.activity.getResources().getString(R.string.search_query), getQuery());
		this.activity.startActivity(intent);
	}

	public void bindView(AmazingSearchView view) {
		searchView.attachView(view);
	}

	public void setPageController(PageController controller) {
		pageController = controller;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// In ink mode pageController must already be set through setPageController. A submit
		// clears earlier results; returning false leaves SearchView's default submit handling in
		// place.
		if (inkMode) pageController.notifyCurrentPage();
		FlurryReporter.reportSearch(activity, inkMode, false);
		runSearch(query, true);
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		resultAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void notebookSelected(NotebookHeader notebook) {
		// Records the shown notebook's id; runSearch and the click handler compare result
		// notebooks with it.
		if (this.searchView != null && notebook != null) this.searchView.setSelectedId(Long.valueOf(notebook.getId()));
	}

	public String getQuery() {
		return this.query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public ArrayList getResults() {
		return results;
	}

	/**
	 * includeCurrentNotebook is true only for a submit. It clears earlier results and is passed on
	 * to the suggestion lookups; the other callers keep the list and rely on addResult merging.
	 */
	private void runSearch(String query, boolean includeCurrentNotebook) {
		setQuery(query);
		if (includeCurrentNotebook) results.clear();
		suspended = false;
		// Resetting the counter and dropping queued what-0 messages together keep old queued
		// replies from decrementing the new count. Replies still in flight are then filtered by
		// the handler's query check.
		handler.removeMessages(0);
		pendingRequests = 0;
		// Requests go out in two passes: first the matches tied to the selected notebook (ink
		// mode) or the filtered recent list, then the wider set. Each match becomes one engine
		// request for its id and text.
		List searchMatches = inkMode
				? SearchSuggestions.matchesInNotebook(this.searchView.getSelectedId(), includeCurrentNotebook)
				: SearchSuggestions.filterRecent(null);
		for (Iterator iterator = searchMatches.iterator(); iterator.hasNext();) {
			SearchMatch match = (SearchMatch) iterator.next();
			searchPage(query, match.id, match.text);
		}
		searchMatches =
				inkMode ? SearchSuggestions.matchesAnyNotebook(this.searchView.getSelectedId(), includeCurrentNotebook)
						: SearchSuggestions.matchesAll();
		for (Iterator iterator = searchMatches.iterator(); iterator.hasNext();) {
			SearchMatch match = (SearchMatch) iterator.next();
			searchPage(query, match.id, match.text);
		}
		// The indicator is shown, then hidden at once if no page was queued, since no reply would
		// ever bring the count down to zero.
		searchView.showSearch();
		if (pendingRequests == 0) searchView.hideSearch();
	}

	private void searchPage(String query, long pageId, String pageHeader) {
		searchEngine.search(pageId, pageHeader, query, this);
		// Counted per request handed to the engine; addResult counts the replies back down.
		pendingRequests++;
	}

	public void close() {
		searchView.collapseSearch();
		searchMenuItem.collapseActionView();
	}

	public void stopSearch() {
		searchEngine.cancel();
	}

	@Override
	public void onComplete() {
		// Late replies are ignored from here on, and each visibility listener is told to hide.
		suspended = true;
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			SearchVisibilityListener listener = (SearchVisibilityListener) iterator.next();
			listener.hide();
		}
	}

	/**
	 * Reads one page row by id. With no cursor or no row, both holder fields stay null, which
	 * onSearchMatch treats as no result.
	 */
	private SearchResultHolder loadPageData(long pageId) {
		SearchResultHolder holder = new SearchResultHolder();
		String[] projection = new String[] {"notebookId", "notebookName", "backgroundId", "backgroundMargin",
				"pageCount", "notebookModificationdate", "pagePosition", "pageModificationdate", "data"};
		Cursor cursor = this.database.queryPageData(projection, "_id_page=" + pageId, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				// Columns follow the projection order: 1 to 5 build the notebook header, with
				// backgroundMargin stored as an int where non-zero means true; 0 is its id, 6 the
				// position, 8 the page bytes and 7 the modified time.
				holder.header = new NotebookHeader(cursor.getString(1), cursor.getInt(2), (cursor.getInt(3) != 0),
						cursor.getInt(4), cursor.getLong(5));
				holder.header.setId(cursor.getLong(0));
				holder.page = new PageRecord();
				holder.page = new PageRecord(cursor.getLong(0), cursor.getInt(6));
				holder.page.setData(cursor.getBlob(8));
				holder.page.setLastModified(cursor.getLong(7));
			}
			cursor.close();
		}
		return holder;
	}

	@Override
	public void onSearchMatch(List matches, long pageId, String query) {
		int i;
		SearchResult result = null;
		SearchResultHolder data = matches.size() != 0 ? loadPageData(pageId) : null;
		if (data != null && data.page != null) {
			NotebookHeader header = data.header;
			PageRecord page = data.page;
			result = new SearchResult(header, pageId, page.getPosition(), page.getLastModified());
			// The page bytes are parsed into strokes so that the engine's ranges can be mapped
			// onto the bounds of ink items.
			InkController model = new SearchDocumentModel(activity);
			model.fromBytes(data.page.getData());
			PageStrokes strokes = model.getPageStrokes();
			boolean validMatch = false;
			// If the page has no recognized words, the result is posted with no highlights and no
			// score check.
			if (!strokes.getWords().isEmpty()) {
				InkField ink = InkWords.toInkField(strokes);
				Iterator iterator = matches.iterator();
				do {
					if (!iterator.hasNext()) break;
					com.evtatec.atk.styluscore.SearchResult engineResult = (com.evtatec.atk.styluscore.SearchResult) iterator.next();
					// Engine results scoring below 0.5 add nothing: 0.45 is skipped, 0.5 is kept.
					// One kept result is enough to keep the page.
					if (engineResult.getScore() >= 0.5) {
						Iterator rangeIterator = engineResult.getInputRange().ranges().iterator();
						while (rangeIterator.hasNext()) {
							ItemRange range = (ItemRange) rangeIterator.next();
							// The first sub-range gives the start item index and offset, the
							// second gives the end item index and offset.
							IntegerRange pathRange = range.rangeAt(0);
							int startIndex = pathRange.begin();
							int startCharacter = pathRange.end();
							pathRange = range.rangeAt(1);
							int endIndex = pathRange.begin();
							int endCharacter = pathRange.end();
							// Union of the bounds of every ink item covered by the matched range.
							RectF rect = new RectF();
							int itemCount = ink.items().size();
							for (i = 0; i < itemCount; i++) {
								InkItem item = ink.items().get(i);
								// Items from startIndex to endIndex inclusive are covered. For
								// startIndex 2, startCharacter 3, endIndex 4 and endCharacter 1:
								// item 2 adds elements 3 up to its count, item 3 all of its
								// elements, and item 4 elements 0 to 1. Items of type 2 add their
								// whole box.
								if (i >= startIndex && i <= endIndex) {
									if (item.type() == 2) {
										rect.union(toRectF(item.boundingRect()));
									} else {
										int firstElement = 0;
										ItemRange itemRange = new ItemRange(item);
										int lastElement = item.path().elementCount();
										if (i == startIndex) firstElement = startCharacter;
										if (i == endIndex) lastElement = endCharacter;
										itemRange.append(new IntegerRange(firstElement, lastElement));
										rect.union(toRectF(itemRange.boundingRect()));
									}
								}
							}
							// One highlight rectangle is added per matched range.
							result.addHighlight(rect);
						}
						validMatch = true;
					}
				} while (true);
				if (!validMatch) result = null;
			}
		}
		// What 0 matches the removeMessages(0) call in runSearch; the query rides in the message
		// data for the handler's staleness check.
		Message message = handler.obtainMessage(0, result);
		message.getData().putString("query", query);
		handler.sendMessage(message);
	}

	void addResult(SearchResult result) {
		// Runs on the handler's thread. Replies arriving after onComplete are ignored without
		// touching the counter.
		if (suspended) return;
		pendingRequests--;
		if (result != null) {
			boolean merged = false;
			for (Iterator iterator = this.results.iterator(); iterator.hasNext();) {
				SearchResult existing = (SearchResult) iterator.next();
				// A result with the same start time as a listed one hands its highlights to it
				// instead of adding a row; every listed entry with that start time receives them.
				if (existing.getStartTime() == result.getStartTime()) {
					existing.addHighlights(result.getHighlights());
					merged = true;
				}
			}
			if (!merged) this.results.add(result);
		}
		if (pendingRequests == 0) searchView.hideSearch();
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean canReceive(int x, int y) {
		// The coordinates are ignored: input is accepted only while the search is not suspended.
		return !suspended;
	}

	@Override
	public void updateRecentSearches() {
		List searches = searchEngine.getRecentSearches();
		if (!searches.isEmpty()) {
			// With fewer than 10 recent searches they are filtered as given; at 10 or more,
			// filterRecent gets null instead. An empty list leaves the engine's recent searches
			// unchanged.
			List matches = (searches.size() < 10) ? SearchSuggestions.filterRecent(searches)
					: SearchSuggestions.filterRecent(null);
			SearchEngine engine = searchEngine;
			engine.setRecentSearches(matches);
		}
	}

	public void setNotebookListener(NotebookManager listener) {
		this.notebookListener = listener;
	}

	public void setSearchEnabled(boolean enabled) {
		this.searchView.setAltHint(enabled);
	}

	public void setMenuItem(MenuItem item) {
		this.searchMenuItem = item;
		// A screen opened with a query (a picked result) resumes before its menu is built: the
		// search box opens with the query and its results now.
		if (refreshPending) {
			refreshPending = false;
			// The view is expanded first so that refreshQuery finds the action view;
			// refreshResults then sees a non-null menu item and searches if the box is active.
			item.expandActionView();
			refreshQuery();
			refreshResults();
		}
	}

	/**
	 * Puts the stored query back in the search box, as after the screen comes back.
	 */
	public void refreshQuery() {
		if (query != null && searchMenuItem != null && searchMenuItem.getActionView() instanceof AmazingSearchView) {
			((AmazingSearchView) searchMenuItem.getActionView()).setQuery(query, false);
		}
	}

	/**
	 * Searches the stored query again, so pages changed meanwhile are found. The results list
	 * hangs on the open search box; before the menu is built the search waits for it.
	 */
	public void refreshResults() {
		// A null or empty query does nothing. With a menu present but the box collapsed, nothing
		// runs either and the results stay as they are.
		if (query != null && query.length() > 0) {
			if (searchMenuItem == null) refreshPending = true;
			else if (active) runSearch(query, false);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (searchMenuItem != null) searchMenuItem.setVisible(visible);
	}

	@Override
	public boolean isVisible() {
		return searchMenuItem != null && searchMenuItem.isVisible();
	}

	@Override
	public void onQueryChanged(CharSequence sequence) {
		FlurryReporter.reportSearch(activity, inkMode, true);
		// Unlike a submit, this keeps the current results list and reports the search with its
		// last flag set to true.
		this.runSearch(sequence.toString(), false);
	}

	@Override
	public void onSearchExpanded() {
		// The active flag gates refreshResults and onFocusChanged; each visibility listener is
		// told to show.
		active = true;
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			SearchVisibilityListener listener = (SearchVisibilityListener) iterator.next();
			listener.show();
		}
	}

	@Override
	public void onSearchCollapsed() {
		active = false;
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			SearchVisibilityListener listener = (SearchVisibilityListener) iterator.next();
			listener.hide();
		}
	}

	public void restoreState(Bundle savedInstanceState, Intent intent, boolean firstLoad) {
		String query = null;
		// A saved query under the state key wins over the intent's search_query extra. When
		// neither gives a query, the current one is kept.
		if (savedInstanceState != null && savedInstanceState.containsKey("InkSearchViewManager:searchLastRequest")) {
			query = savedInstanceState.getString("InkSearchViewManager:searchLastRequest");
		} else if (intent != null) {
			query = intent.getExtras().getString(this.activity.getString(R.string.search_query));
		}
		if (query != null) setQuery(query);
	}

	public void saveState(Bundle saveInstanceState) {
		// This is the same key restoreState reads, so a recreated screen gets its query back.
		saveInstanceState.putString("InkSearchViewManager:searchLastRequest", this.getQuery());
	}

	public void returnToNotebooks() {
		// closeOnReturn skips one relaunch after the click handler has already started the
		// notebooks screen; the flag is cleared either way.
		if (!closeOnReturn) {
			Intent intent = new Intent(activity, NotebooksActivity.class);
			intent.putExtra(activity.getResources().getString(R.string.search_query), getQuery());
			activity.startActivity(intent);
			activity.finish();
		}
		closeOnReturn = false;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {
		// Losing focus while the box is open collapses it.
		if (active && !hasFocus) this.searchMenuItem.collapseActionView();
	}

	/**
	 * Copies the edges of the stylus library's rectangle into an Android RectF for union and
	 * highlighting.
	 */
	public static RectF toRectF(com.evtatec.atk.styluscore.Rect rect) {
		return new RectF(rect.left(), rect.top(), rect.right(), rect.bottom());
	}
}
