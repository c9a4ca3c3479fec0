package com.zensatro.notesmobile.controller.page;

import java.util.List;

public interface PageListsChangedListener {

	/**
	 * Notifies this observer that pages have been moved.
	 * 
	 * @param pages
	 *            the pages affected by the move.
	 */
	void pageListsChanged(List pages);
}
