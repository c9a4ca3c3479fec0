/*
 * Told by PageController that a page's content changed or was loaded.
 */
package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.PageHeader;

public interface PageContentListener {

	void pageContentChanged(PageHeader page);
}
