/*
 * Declares a single callback method that is handed one SearchResult.
 */
package com.zensatro.notesmobile.search.ui;

import com.zensatro.notesmobile.bean.SearchResult;

public interface ResultSelectionListener {

	public void onResultSelected(SearchResult result);
}
