package com.zensatro.notesmobile.manager.view.page;

import com.zensatro.notesmobile.bean.SearchResult;

/**
 * Receives the result picked from the search list.
 */
public interface SearchResultSelectionListener {
	/** Reports that a search result has been selected. */
	public void onResultSelected(SearchResult result);
}
