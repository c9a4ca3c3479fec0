/*
 * Told by PageController.setNotebook which notebook it switched to.
 */
package com.zensatro.notesmobile.controller.page;

import com.zensatro.notesmobile.bean.NotebookHeader;

public interface NotebookSelectedListener {

	void notebookSelected(NotebookHeader notebook);
}
