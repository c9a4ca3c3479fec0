package com.zensatro.notesmobile.widget.adapter;

import com.zensatro.notesmobile.bean.NotebookHeader;

/**
 * Told after each selection toggle, with the selection size already updated.
 */
public interface NotebookHeaderSelectionListener {

	/**
	 * Notifies of a change of selection.
	 * 
	 * @param notebookHeader
	 *            the notebook header.
	 * @param selected
	 *            true when the notebook is selected.
	 * @param selectedSize
	 *            the size of the selection.
	 */
	void onSelectionChanged(NotebookHeader notebookHeader, boolean selected, int selectedSize);
}
