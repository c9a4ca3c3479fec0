/*
 * Called by PageController when a page load finishes, with that header.
 */
package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

public interface PageLoadingListener {

	void pageLoading(PageHeader page);
}
