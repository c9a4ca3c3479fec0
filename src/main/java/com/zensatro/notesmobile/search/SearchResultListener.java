package com.zensatro.notesmobile.search;

/**
 * Told which page of the open notebook was picked.
 */
public interface SearchResultListener {

	void onPageSelected(int position);
}
