/*
 * Loads the notebook headers off the main thread for a loader. The manager's list is copied and
 * the copy is sorted with the comparator the caller gives, so the caller sets the order.
 */
package com.zensatro.notesmobile.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the notebook headers in the background, sorted.
 */
public class NotebookLoader extends AsyncTaskLoader<List<NotebookHeader>> {

	private final NotebookManager controller;
	private final Comparator<NotebookHeader> comparator;

	public NotebookLoader(final Context context, final NotebookManager controller,
			final Comparator<NotebookHeader> comparator) {
		super(context);
		this.controller = controller;
		this.comparator = comparator;
	}

	@Override
	public List<NotebookHeader> loadInBackground() {
		// The copy is sorted, so the manager's list keeps its own order.
		final List<NotebookHeader> notebooks = new ArrayList<NotebookHeader>(controller.getNotebooks());
		Collections.sort(notebooks, comparator);
		return notebooks;
	}

	@Override
	protected void onStartLoading() {
		// Each start runs a fresh background load.
		forceLoad();
	}
}
