/*
 * Watches the pending ink-search-language URI and every URI beneath it, and forwards each change
 * to an IndexingCallback. The observer registers itself in the constructor and unregisters in
 * finalize, so it is active from construction until it is garbage-collected.
 */
package com.zensatro.notesmobile.listeners;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import com.zensatro.notesmobile.provider.datastorage.DataStorageUris;
import com.zensatro.notesmobile.search.IndexingCallback;

public class ContentChangeObserver extends ContentObserver {
    private final IndexingCallback mCallback;
    private final ContentResolver mResolver;

    public ContentChangeObserver(Context context, IndexingCallback indexingCallback) {
        // A null Handler means onChange is not posted to a looper; it runs on the thread that
        // delivers the notification.
        super(null);
        mCallback = indexingCallback;
        mResolver = context.getContentResolver();
        mResolver.registerContentObserver(DataStorageUris.getInkSearchLangPendingUri(context), true, this);
    }

    @Override
    protected void finalize() throws Throwable {
        mResolver.unregisterContentObserver(this);
        super.finalize();
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        mCallback.onContentChanged();
    }
}
