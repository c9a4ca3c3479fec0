package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

/**
 * Receives a page header after PageController inserts or reloads that page.
 */
public interface PageUpdatedListener {

	void pageUpdated(PageHeader page);
}
