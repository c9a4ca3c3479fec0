package com.zensatro.notesmobile.search;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.zensatro.msat.search.model.SearchMatch;
import com.zensatro.notesmobile.provider.datastorage.DataStorageUris;
import com.zensatro.notesmobile.provider.datastorage.InkSearchDataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pages a search goes through (SearchMatch: page id and search language), from the stored
 * search rows. Built once with the first search input, which it tells on the main thread when the
 * search rows change.
 */
public class SearchSuggestions extends ContentObserver {
	private static InkSearchDataManager data;
	private final SearchInputListener input;

	public SearchSuggestions(Activity activity, SearchInputListener input) {
		super(new Handler(Looper.getMainLooper()));
		this.input = input;
		data = new InkSearchDataManager(activity.getApplicationContext());
		data.registerContentObserver(activity.getApplicationContext(), DataStorageUris.getIndexUri(activity), true, this);
	}

	@Override
	public void onChange(boolean selfChange) {
		input.updateRecentSearches();
	}

	/** Indexed pages of the notebook (inside true) or of every other notebook (inside false). */
	public static List matchesInNotebook(long notebookId, boolean inside) {
		return data.findIndexedPagesByNotebook(notebookId, inside);
	}

	/** Pages still to be indexed, of the notebook (inside true) or of every other notebook. */
	public static List matchesAnyNotebook(long notebookId, boolean inside) {
		return data.findUnindexedPagesByNotebook(notebookId, inside);
	}

	/** Pages of every notebook still to be indexed. */
	public static List matchesAll() {
		return data.getUnindexedPages();
	}

	/**
	 * The given pages (SearchMatch) that are still indexed, or every indexed page when null; the
	 * latest modified first.
	 */
	public static List filterRecent(List recent) {
		List ids = null;
		if (recent != null) {
			ids = new ArrayList();
			for (Iterator i = recent.iterator(); i.hasNext();) {
				ids.add(Long.valueOf(((SearchMatch) i.next()).id));
			}
		}
		return data.findIndexedPages(ids);
	}
}
