package com.zensatro.notesmobile.controller.notebook;

import android.os.AsyncTask;
import android.os.Bundle;

import com.zensatro.notesmobile.progress.ProgressIndicator;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * Deletes notebooks one at a time off the UI thread. Its position can be saved into a Bundle and
 * resumed by a new task.
 */
class NotebookDeletionTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * Held weakly so the task does not keep its listener alive. Every callback checks it for null.
	 */
	private final WeakReference<ProgressIndicator> listenerRef;
	private final DataManager storage;
	private final long[] notebookIds;
	private final NotebookManager manager;
	private int lastLocation = 0;

	/**
	 * Creates a new task resuming a deletion saved in a bundle.
	 * 
	 * @param savedState
	 *            the bundle holding the saved deletion state.
	 */
	public NotebookDeletionTask(NotebookManager manager, DataManager db,
			ProgressIndicator listener, Bundle savedState) {
		this.manager = manager;
		this.storage = db;
		listenerRef = new WeakReference<ProgressIndicator>(listener);
		// The bundle must hold the id array, so check canRestore first. A missing position
		// defaults to 0.
		lastLocation = savedState.getInt("NotebookDeletionTask:lastLocation");
		notebookIds = savedState
				.getLongArray("NotebookDeletionTask:notebooksIds");
	}

	/**
	 * Creates a new task to delete the notebooks.
	 * 
	 * @param notebooks
	 *            the list of notebooks to delete.
	 */
	public NotebookDeletionTask(NotebookManager manager, DataManager db,
			ProgressIndicator listener, Collection notebooks) {
		this.manager = manager;
		this.storage = db;
		listenerRef = new WeakReference<ProgressIndicator>(listener);
		notebookIds = CollectionUtils.toLongArray(notebooks);
	}

	/**
	 * These keys must match the restoring constructor and canRestore.
	 */
	public void saveState(Bundle savedState) {
		savedState.putInt("NotebookDeletionTask:lastLocation", lastLocation);
		savedState
				.putLongArray("NotebookDeletionTask:notebooksIds", notebookIds);
	}

	public static boolean canRestore(Bundle savedState) {
		return savedState.containsKey("NotebookDeletionTask:notebooksIds");
	}

	@Override
	protected void onPreExecute() {
		if (listenerRef.get() != null) {
			// Progress runs from 0 to the number of ids.
			listenerRef.get().show(0, notebookIds.length);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Starts at lastLocation when resumed. Cancellation is checked only after a deletion and
		// its progress update, so the notebook in hand is always deleted.
		for (int i = lastLocation; i < notebookIds.length; i++) {
			storage.deleteNotebook(notebookIds[i]);
			// Records the next index still to delete; a resume begins at this
			// index.
			lastLocation = i + 1;
			// Reports completed count, 1-based: after the first deletion of 5 it publishes 1.
			publishProgress(i + 1);
			if (isCancelled()) {
				break;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listenerRef.get() != null) {
			listenerRef.get().setProgress(values[0]);
		}
	}

	@Override
	protected void onCancelled(Void result) {
		finishCancelled(result);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishDeletion(result);
	}

	/**
	 * A cancelled run refreshes the count but never calls dismiss.
	 */
	protected void finishCancelled(Void result) {
		manager.notifyCountChanged();
	}

	protected void finishDeletion(Void result) {
		manager.notifyCountChanged();
		if (listenerRef.get() != null) {
			listenerRef.get().dismiss();
		}
	}
}
