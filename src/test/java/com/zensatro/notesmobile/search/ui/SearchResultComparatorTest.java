/*
 * Checks under Robolectric that the search-result comparator puts the result stamped thirty days
 * later before the older one. It checks this twice: before and after the shared notebook's id is
 * set as the current id.
 */
package com.zensatro.notesmobile.search.ui;

import static org.junit.Assert.assertTrue;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultComparatorTest {

	@Test
	public void aPageWrittenAMonthLaterComesFirst() {
		NotebookHeader notebook = new NotebookHeader("Maths", 0, false, 2, 0L);
		SearchResult older = new SearchResult(notebook, 0L, 0, 1000L);
		// 30L makes the whole product a long. Thirty days are 2,592,000,000 ms, so this result's
		// stamp is 2,592,001,000.
		SearchResult newer = new SearchResult(notebook, 0L, 1, 1000L + 30L * 24 * 3600 * 1000);
		SearchResultComparator comparator = new SearchResultComparator(new SearchResult(0), new SearchResult(0));
		assertTrue(comparator.compare(newer, older) < 0);
		comparator.setCurrentId(Long.valueOf(notebook.getId()));
		assertTrue(comparator.compare(newer, older) < 0);
	}
}
