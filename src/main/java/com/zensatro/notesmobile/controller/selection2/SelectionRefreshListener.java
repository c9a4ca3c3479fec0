package com.zensatro.notesmobile.controller.selection2;

/**
 * This interface represents the callback listener in charge of managing all the events
 * related to the changes in ink selection.
 */
public interface SelectionRefreshListener {

	/** Indicates the selection has been changed. */
	void onSelectionChanged();
}
