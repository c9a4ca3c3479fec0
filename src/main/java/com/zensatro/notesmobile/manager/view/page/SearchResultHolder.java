/*
 * Pairs a notebook header with its page record, both read from one page row.
 */
package com.zensatro.notesmobile.manager.view.page;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;

class SearchResultHolder {
	public NotebookHeader header;
	public PageRecord page;
}
