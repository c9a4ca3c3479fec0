package com.zensatro.notesmobile.search;

import android.content.Context;
import android.database.ContentObserver;

import com.zensatro.notesmobile.provider.datastorage.DataStorageUris;

/**
 * Watches the pages' search rows and asks for indexing whenever they change (a page saved with its
 * languages, a page copied). Registers itself on construction.
 */
public class SearchIndexer extends ContentObserver {
	private final IndexingCallback callback;

	public SearchIndexer(Context context, IndexingCallback callback) {
		super(null);
		this.callback = callback;
		context.getContentResolver().registerContentObserver(DataStorageUris.getIndexUri(context), true, this);
	}

	@Override
	public void onChange(boolean selfChange) {
		callback.requestIndexing();
	}
}
