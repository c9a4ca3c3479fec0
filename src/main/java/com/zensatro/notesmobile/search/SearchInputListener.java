package com.zensatro.notesmobile.search;

/**
 * The search input on screen: whether it is open and takes touches, its focus, and the recent
 * searches it keeps.
 */
public interface SearchInputListener {

	boolean canReceive(int x, int y);

	boolean isActive();

	void onFocusChanged(boolean hasFocus);

	/**
	 * The search indexes changed: recent searches are checked against them again.
	 */
	void updateRecentSearches();
}
