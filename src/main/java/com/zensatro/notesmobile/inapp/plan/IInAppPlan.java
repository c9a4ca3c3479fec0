package com.zensatro.notesmobile.inapp.plan;

/**
 * What the current plan allows: everything once purchased, the free limits otherwise.
 */
public interface IInAppPlan {

	boolean isUnlocked();

	/** @param notebookCount the notebooks there are now */
	boolean canAddNotebook(int notebookCount);

	/** @param pageCount the pages of the notebook before the one to add */
	boolean canAddPages(int pageCount);

	boolean isFileImportEnabled();

	boolean canRestore(int notebookCount, int pageCount);
}
