package com.zensatro.notesmobile.controller.page;

import java.util.List;

public interface PagesAddedListener {

	/**
	 * Notifies this observer that pages have been added to some notebook.
	 * 
	 * @param duplicatedPages
	 *            the pages that have been added to some notebook.
	 */
	void pagesAdded(List duplicatedPages);
}
