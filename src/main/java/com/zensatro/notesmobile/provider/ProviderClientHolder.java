/*
 * Keeps one process-wide holder of a content resolver and a provider client for the main
 * authority, both taken from the first caller's context. Other code uses it to reach the data
 * provider and to register or remove content observers.
 */
package com.zensatro.notesmobile.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.zensatro.notesmobile.R;

public class ProviderClientHolder {

    private static ProviderClientHolder mInstance = null;

    private final ContentResolver mResolver;

    private final ContentProviderClient mClient;


    private ProviderClientHolder(Context context) {
        super();
        mResolver = context.getContentResolver();
        // acquireContentProviderClient returns null when no provider is registered for the
        // authority, so getClient may return null.
        mClient = mResolver.acquireContentProviderClient(context.getString(R.string.authority));
    }

    /**
     * Synchronized so that concurrent first calls build only one holder. Later calls ignore the
     * context they pass.
     */
    public static synchronized ProviderClientHolder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProviderClientHolder(context);
        }
        return mInstance;
    }

    public ContentProviderClient getClient() {
        return mClient;
    }

    public void registerObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer) {
        mResolver.registerContentObserver(uri, notifyForDescendents, observer);
    }

    public void unregisterObserver(ContentObserver observer) {
        mResolver.unregisterContentObserver(observer);
    }
}
