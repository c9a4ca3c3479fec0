/*
 * Holds the session's current notebook and sort style, reads and writes notebooks through a
 * DataManager, and broadcasts changes to three listener lists. Deletion runs in a
 * NotebookDeletionTask, which calls notifyCountChanged when it ends. startDeletion starts a task
 * only when none is pending or running. saveDeletionState cancels a running deletion and records
 * its progress. resumeDeletion starts a new task from that record and falls back to an in-memory
 * copy when the caller's Bundle is null.
 */
package com.zensatro.notesmobile.controller.notebook;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.controller.StrokeStyleListener;
import com.zensatro.notesmobile.progress.ProgressIndicator;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A session-state for cataloguing notebooks.
 * <p/>
 * This implementation follows an Observable/Observer scheme to notify listeners
 * or callback implementations register to be notified of changes.
 */
public class NotebookManager implements StrokeStyleListener {

	/**
	 * Copy-on-write lists: the notify methods iterate a snapshot, so a listener added or removed
	 * during a notification does not change that round.
	 */
	private final List changeListeners;
	private final DataManager storage;
	private final List countListeners;
	private final List createListeners;
	private NotebookHeader currentNotebook;
	/**
	 * Default to false and 0 until onStyleChanged runs; only createNotebook reads them.
	 */
	private boolean sortAscending;
	private int sortField;

	private ProgressIndicator progressListener;
	private NotebookDeletionTask deletionTask;
	/**
	 * Internal copy of deletion progress, written by saveDeletionState and read by resumeDeletion
	 * when its argument is null.
	 */
	private Bundle savedState;

	/**
	 * Creates a notebook cataloguer.
	 * 
	 * @param context
	 *            the context.
	 */
	public NotebookManager(Context context) {
		changeListeners = new CopyOnWriteArrayList();
		countListeners = new CopyOnWriteArrayList();
		createListeners = new CopyOnWriteArrayList();
		storage = new DataManager(context);
	}

	public void saveDeletionState(Bundle savedState) {
		if (this.savedState == null) {
			this.savedState = new Bundle();
		}
		// cancel(false) lets the worker finish its current deletion; the task checks isCancelled
		// after each one and stops with lastLocation at the next index. The state goes into both
		// bundles. With no unfinished task nothing is written.
		if (deletionTask != null
				&& !deletionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			deletionTask.cancel(false);
			deletionTask.saveState(savedState);
			deletionTask.saveState(this.savedState);
		}
	}

	public void resumeDeletion(Bundle savedState) {
		// The caller's bundle wins. For example, five saved ids with lastLocation 2 restart at
		// index 2 and delete the remaining three.
		if (savedState == null && this.savedState != null) {
			savedState = this.savedState;
		}
		if (savedState != null && NotebookDeletionTask.canRestore(savedState)) {
			deletionTask = (NotebookDeletionTask) new NotebookDeletionTask(this,
					storage, progressListener, savedState)
					.execute(new Void[0]);
		}
	}

	/**
	 * Changes the currently opened notebook.
	 * 
	 * @param newNotebook
	 *            the new current notebook.
	 */
	public void setCurrentNotebook(NotebookHeader newNotebook) {
		// Notifies only on a real change: null to null, or a header equal to the current one, does
		// nothing.
		if ((newNotebook == null && currentNotebook != null)
				|| (newNotebook != null && !newNotebook
						.equals(currentNotebook))) {
			currentNotebook = newNotebook;
			notifyChanged();
		}
	}

	public List getNotebooks() {
		return storage.getAllNotebooks();
	}

	public NotebookHeader createNotebook(String name) {
		// New headers take the stored sort settings; created listeners run after the insert and
		// before count listeners.
		NotebookHeader notebook = new NotebookHeader(name, sortField,
				sortAscending, 0, System.currentTimeMillis());
		storage.insertNotebook(notebook);
		notifyCreated(notebook);
		notifyCountChanged();
		return notebook;
	}

	@Override
	public void onStyleChanged(int sortField, boolean sortAscending) {
		this.sortField = sortField;
		this.sortAscending = sortAscending;
	}

	public void refresh() {
		notifyCountChanged();
	}

	/**
	 * Saves the given notebooks to the storage.
	 * 
	 * @param notebooks
	 *            the notebooks to save.
	 */
	public void removeNotebooks(NotebookHeader... notebooks) {
		for (NotebookHeader notebook : notebooks) {
			storage.updateNotebook(notebook);
		}
	}

	public void startDeletion(Collection notebooks) {
		// A request made while a deletion is pending or running is dropped without notice. The
		// task captures progressListener now, so a later setProgressListener does not reach it.
		if (deletionTask == null
				|| deletionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			deletionTask = (NotebookDeletionTask) new NotebookDeletionTask(
					this, storage, progressListener, notebooks)
					.execute(new Void[0]);
		}
	}

	/**
	 * Gets the currently opened notebook.
	 * 
	 * @return the current notebook.
	 */
	public NotebookHeader getCurrentNotebook() {
		return currentNotebook;
	}

	public long getCurrentNotebookId() {
		// Throws NullPointerException when no notebook is current.
		return currentNotebook.getId();
	}

	public void addChangeListener(NotebookChangedListener observer) {
		// Duplicates by equals are ignored, so each listener is told once per event.
		if (!changeListeners.contains(observer)) {
			changeListeners.add(observer);
		}
	}

	public void addCountListener(NotebookCountListener observer) {
		if (!countListeners.contains(observer)) {
			countListeners.add(observer);
		}
	}

	public void addCreateListener(NotebookCreatedListener observer) {
		if (!createListeners.contains(observer)) {
			createListeners.add(observer);
		}
	}

	public void setProgressListener(ProgressIndicator listener) {
		progressListener = listener;
	}

	protected void notifyChanged() {
		Iterator observers = changeListeners.iterator();
		while (observers.hasNext()) {
			NotebookChangedListener observer = (NotebookChangedListener) observers
					.next();
			observer.notebookChanged(currentNotebook);
		}
	}

	/**
	 * Queries storage once per listener on the calling thread; NotebookDeletionTask also calls
	 * this when it finishes or is cancelled.
	 */
	protected void notifyCountChanged() {
		Iterator observers = countListeners.iterator();
		while (observers.hasNext()) {
			NotebookCountListener observer = (NotebookCountListener) observers
					.next();
			observer.countChanged(storage.getAllNotebooks().size());
		}
	}

	protected void notifyCreated(NotebookHeader notebook) {
		Iterator observers = createListeners.iterator();
		while (observers.hasNext()) {
			NotebookCreatedListener observer = (NotebookCreatedListener) observers
					.next();
			observer.notebookCreated(notebook);
		}
	}
}
