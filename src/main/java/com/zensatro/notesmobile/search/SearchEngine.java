package com.zensatro.notesmobile.search;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkSearch;
import com.evtatec.atk.styluscore.InkSearchListener;
import com.evtatec.atk.styluscore.SearchResult;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SearchDocumentModel;
import com.zensatro.msat.search.model.SearchMatch;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.provider.datastorage.InkSearchDataManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Searches pages one at a time, in the order asked, with the engine's InkSearch over each page's
 * words and stored index (built for the search when the page has none yet). Every request is
 * answered with exactly one onSearchMatch, empty when the page is gone or empty, or the search was
 * cancelled.
 */
public class SearchEngine {
	private final Context context;
	private final InkSearchDataManager data;
	private final InkSearch inkSearch = new InkSearch();
	private final List results = new ArrayList();
	/** Pages (SearchMatch) whose last search found something, the latest first. */
	private List recentSearches = new ArrayList();
	/** Raised by cancel: requests made before it are answered without searching. */
	private volatile int generation;

	public SearchEngine(Context context) {
		this.context = context;
		data = new InkSearchDataManager(context);
		inkSearch.setListener(new InkSearchListener() {
			@Override
			public void searchCallBack(List<SearchResult> found) {
				results.addAll(found);
			}
		});
	}

	public void search(long pageId, String language, String query, SearchEngineListener listener) {
		new SearchTask(pageId, language, query, listener, generation).execute();
	}

	public void cancel() {
		generation++;
		inkSearch.cancel();
	}

	public synchronized List getRecentSearches() {
		return new ArrayList(recentSearches);
	}

	public synchronized void setRecentSearches(List searches) {
		recentSearches = new ArrayList(searches);
	}

	private synchronized List searchPage(long pageId, String language, String query) {
		results.clear();
		byte[] index = data.getSearchIndex(pageId, language);
		Cursor c = data.queryPageData(new String[] {"data"}, "_id_page=" + pageId, null);
		try {
			if (c != null && c.moveToNext() && !c.isNull(0)) {
				InkController model = new SearchDocumentModel(context);
				model.fromBytes(c.getBlob(0));
				InkField field = InkWords.toInkField(model.getPageStrokes());
				if (index == null) {
					// not indexed yet: the index is built for this search only
					ByteArrayOutputStream built = new ByteArrayOutputStream();
					inkSearch.buildIndex(field, Channels.newChannel(built), (short) 1);
					index = built.toByteArray();
				}
				inkSearch.search(field, query, Channels.newChannel(new ByteArrayInputStream(index)));
			}
		} catch (RuntimeException e) {
			Log.e("SearchEngine", "page " + pageId, e);
		} finally {
			if (c != null) c.close();
		}
		List matches = new ArrayList(results);
		if (!matches.isEmpty()) {
			for (Iterator i = recentSearches.iterator(); i.hasNext();) {
				if (((SearchMatch) i.next()).id == pageId) i.remove();
			}
			recentSearches.add(0, new SearchMatch(pageId, language));
		}
		return matches;
	}

	private class SearchTask extends AsyncTask<Void, Void, Void> {
		final long pageId;
		final String language;
		final String query;
		final SearchEngineListener listener;
		final int requested;

		SearchTask(long pageId, String language, String query, SearchEngineListener listener, int requested) {
			this.pageId = pageId;
			this.language = language;
			this.query = query;
			this.listener = listener;
			this.requested = requested;
		}

		@Override
		protected Void doInBackground(Void... params) {
			List matches = (requested == generation) ? searchPage(pageId, language, query) : new ArrayList();
			listener.onSearchMatch(matches, pageId, query);
			return null;
		}
	}
}
