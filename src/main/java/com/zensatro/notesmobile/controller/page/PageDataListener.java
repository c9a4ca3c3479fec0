package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

/**
 * Called on the background thread with each loaded page's ink data.
 */
public interface PageDataListener {

	/**
	 * Notifies this observer that data for some page arrived.
	 * 
	 * @param page
	 *            the received page data.
	 * @param data
	 *            the data for that page.
	 */
	public void pageDataLoaded(PageHeader page, byte[] data);
}
