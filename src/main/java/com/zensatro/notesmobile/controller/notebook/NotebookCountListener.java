/*
 * Receives the stored notebook total after creations, deletions and refresh.
 */
package com.zensatro.notesmobile.controller.notebook;

public interface NotebookCountListener {

	void countChanged(int newCount);
}
