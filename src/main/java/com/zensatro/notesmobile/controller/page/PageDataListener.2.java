package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

/**
 * Called on the background thread with each loaded page's ink data.
 */
public interface PageDataListener {
	public void pageDataLoaded(PageHeader page, byte[] data);
}
