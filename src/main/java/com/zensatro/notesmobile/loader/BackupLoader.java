/*
 * Loads the list of backups off the main thread for a loader. The controller's list is copied, the
 * copy is sorted with the comparator the caller gives, and the result is delivered. A storage
 * failure delivers an empty list instead.
 */
package com.zensatro.notesmobile.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.comparators.BackupComparator;
import com.zensatro.notesmobile.controller.backup.BackupController;
import com.zensatro.notesmobile.exception.ExternalStorageException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the backups in the background, sorted; none when the storage can't be read.
 */
public class BackupLoader extends AsyncTaskLoader<List<Backup>> {

	private final BackupController controller;
	private final BackupComparator comparator;

	public BackupLoader(final Context context, final BackupController controller,
			final BackupComparator comparator) {
		super(context);
		this.controller = controller;
		this.comparator = comparator;
	}

	@Override
	public List<Backup> loadInBackground() {
		try {
			// Sorting a new ArrayList copy leaves the controller's own list in its order.
			final List<Backup> backups = new ArrayList<Backup>(controller.listBackups());
			Collections.sort(backups, comparator);
			return backups;
		} catch (final ExternalStorageException e) {
			// An empty result tells no backups from unreadable storage only by its being empty.
			return new ArrayList<Backup>();
		}
	}

	@Override
	protected void onStartLoading() {
		// Each start runs a fresh background load instead of reusing an earlier result.
		forceLoad();
	}
}
