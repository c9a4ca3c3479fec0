package com.zensatro.notesmobile.widget.adapter;

import com.zensatro.notesmobile.bean.PageHeader;

/**
 * Told after each page selection change, with the selection size already updated.
 */
public interface PageHeaderSelectionListener {

	/**
	 * Notifies of a change of selection.
	 * 
	 * @param pageHeader
	 *            the page header.
	 * @param selected
	 *            true when the page is selected.
	 * @param selectedSize
	 *            the size of the selection.
	 */
	void onSelectionChanged(PageHeader pageHeader, boolean selected, int selectedSize);
}
