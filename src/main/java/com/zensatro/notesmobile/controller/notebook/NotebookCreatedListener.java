package com.zensatro.notesmobile.controller.notebook;

import com.zensatro.notesmobile.bean.NotebookHeader;

/**
 * NotebookManager calls this after inserting the notebook into storage and before notifying count
 * listeners.
 */
public interface NotebookCreatedListener {

	/**
	 * Notifies this listener that a new notebook has been created.
	 * 
	 * @param notebook
	 *            the new notebook.
	 */
	void notebookCreated(NotebookHeader notebook);
}
