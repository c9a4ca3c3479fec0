package com.zensatro.notesmobile.listener;

/**
 * The page being edited, told just before a new page is created.
 */
public interface PageEditor {

	/** Ends the editing in progress on the current page. */
	void prepareNewPage();

	/** Clears the selection on the current page. */
	void clearSelections();
}
