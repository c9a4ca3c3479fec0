package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

import java.util.List;

public interface PagesLoadedListener {

	/**
	 * Notifies this observer that the list of pages has been updated.
	 * 
	 * @param pages
	 *            the list of all pages in the notebook.
	 */
	void pagesLoaded(List<PageHeader> pages);
}
