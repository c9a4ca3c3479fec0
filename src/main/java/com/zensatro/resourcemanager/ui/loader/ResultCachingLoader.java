/*
 * Keeps the last delivered result so that a restarted loader hands it back at once. It reloads
 * only when the content has changed or nothing is cached yet.
 */
package com.zensatro.resourcemanager.ui.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * An AsyncTaskLoader that caches the result of {@link #loadInBackground()}.
 */
public abstract class ResultCachingLoader extends AsyncTaskLoader {

    /** Caches the result of loadInBackground() */
    private Object result;

    public ResultCachingLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(Object data) {
        // The result is cached even while the loader is stopped, so onStartLoading can deliver it
        // later.
        result = data;
        if (isStarted()) {
            try {
                super.deliverResult(data);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // A null result counts as nothing cached, so a load that returns null runs again on every
        // start.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }
}
