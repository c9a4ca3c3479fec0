package com.zensatro.notesmobile.search;

import java.util.List;

/**
 * Answered once for each page searched, on the engine's thread.
 */
public interface SearchEngineListener {

	/**
	 * @param matches the engine's results (styluscore SearchResult), empty when nothing matched
	 */
	void onSearchMatch(List matches, long pageId, String query);
}
