/*
 * Collects export settings and, on build, packs them into a Bundle set as the arguments of a new
 * ExportDialog. setTitle and setDefaultFilename return the builder for chaining; the other two
 * setters return nothing, so they need separate statements.
 */
package com.zensatro.notesmobile.dialog;

import android.os.Bundle;

import com.zensatro.notesmobile.bean.NotebookHeader;

import java.util.ArrayList;

public class NotebookDialogBuilder {

	private int title;

	private String defaultFilename;

	private ArrayList pagePositions;

	private NotebookHeader notebookHeader;

	public NotebookDialogBuilder setTitle(int title) {

		this.title = title;

		return this;
	}

	public NotebookDialogBuilder setDefaultFilename(String defaultFilename) {

		this.defaultFilename = defaultFilename;

		return this;
	}

	public void setPagePositions(ArrayList pagePositions) {
		this.pagePositions = pagePositions;
	}

	public void setNotebookHeader(NotebookHeader notebookHeader) {
		this.notebookHeader = notebookHeader;
	}

	/**
	 * Fields never set go into the bundle as defaults: 0 for the title, null for the rest.
	 */
	public ExportDialog build() {

		Bundle bundle = new Bundle();
		bundle.putInt("title", title);
		bundle.putString("defaultFilename", defaultFilename);
		bundle.putParcelable("notebookHeader", notebookHeader);
		bundle.putIntegerArrayList("pagePositions", pagePositions);

		ExportDialog dialog = new ExportDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

}
