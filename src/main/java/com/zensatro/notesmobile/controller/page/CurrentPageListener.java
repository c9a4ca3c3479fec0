package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

public interface CurrentPageListener {

	/**
	 * Notifies an observer of the current page.
	 * 
	 * @param page
	 *            the header of the current page.
	 */
	void currentPageChanged(PageHeader page);
}
