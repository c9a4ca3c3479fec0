/*
 * Receives the new current notebook, possibly null, from NotebookManager.notifyChanged.
 */
package com.zensatro.notesmobile.controller.notebook;

import com.zensatro.notesmobile.bean.NotebookHeader;

public interface NotebookChangedListener {

	void notebookChanged(NotebookHeader notebook);
}
