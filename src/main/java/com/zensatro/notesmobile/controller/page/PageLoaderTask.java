/*
 * Saves the page currently shown, optionally inserts a new page, and loads the requested page
 * through the PageManager, off the UI thread. setPage and setObservers must be called before
 * execution. Observers receive the loaded bytes on the background thread, while the listeners are
 * called on the UI thread. Progress values 10 and 12 also signal stages: onProgressUpdate uses 10
 * to pass the previous page's saved data to the data listener and 12 to report the inserted page.
 */
package com.zensatro.notesmobile.controller.page;

import android.os.Bundle;

import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.progress.ProgressIndicator;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class PageLoaderTask extends PageTask<Void, Integer, Void> {

    private final WeakReference callback;
    private final PageManager manager;

    private PageHeader previousPage;
    private PageRecord previousData;
    private PageHeader page;
    private boolean addPage;
    private List observers;
    private PageLoadStartListener loadingListener;
    private PageLoadedListener loadedListener;
    private PageDataReadyListener dataListener;
    private PageAddedListener addedListener;
    private final Object lock = new Object();

    public PageLoaderTask(PageManager manager, ProgressIndicator callback) {
        this.manager = manager;
        this.callback = new WeakReference<ProgressIndicator>(callback);
    }

    /**
     * Stores only the target page and the add flag, under fixed keys.
     */
    public void saveState(Bundle outState) {
        synchronized (lock) {
            outState.putParcelable("PageLoaderTask:page", page);
            outState.putBoolean("PageLoaderTask:addPage", addPage);
        }
    }

    @Override
    protected void onPreExecute() {
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).show(0, 100);
        if (loadingListener != null)
            loadingListener.onPageLoading(page);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (page == null)
            return null;

        previousPage = manager.getCurrentPage();
        if (previousPage != null) {
            previousData = manager.saveCurrentPage();
            // Skips the stage when nobody would see it. onProgressUpdate uses previousData only if
            // it is non-null, which saveCurrentPage returns only after a write.
            if (callback.get() != null || dataListener != null) {
                publishProgress(10);
            }
        }

        if (addPage) {
            // The new page takes the requested position and later pages move down by one, so the
            // in-memory page at that position is now the new one.
            manager.insertPage(page.getPosition());
            publishProgress(12);
        }

        PageRecord data = manager.loadPage(page.getPosition());
        if (callback.get() != null)
            publishProgress(30);

        // Copies the stored id onto the requested header, which may have had none before loading.
        page.setId(data.getId());

        for (Iterator it = observers.iterator(); it.hasNext(); ) {
            PageDataListener observer = (PageDataListener) it.next();
            observer.pageDataLoaded(page, data.getData());
        }

        if (callback.get() != null)
            publishProgress(100);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        for (Integer value : progress) {
            if (callback.get() != null)
                ((ProgressIndicator)callback.get()).setProgress(value);
            // Runs on the UI thread; the previous header and record were captured in the
            // background before any new page was inserted.
            if (value == 10 && dataListener != null && previousData != null) {
                dataListener.onPageDataReady(previousPage, previousData.getData());
            }
            if (value == 12 && addedListener != null) {
                addedListener.onPageAdded(page);
            }
        }
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).dismiss();
        if (loadedListener != null) {
            loadedListener.onPageLoaded(page);
        }
        super.onPostExecute(result);
    }

    public void setPage(PageHeader page, boolean isAdd) {
        this.page = page;
        addPage = isAdd;
    }

    public void setObservers(List observers) {
        this.observers = observers;
    }

    public void setLoadedListener(PageLoadedListener listener) {
        loadedListener = listener;
    }

    public void setDataListener(PageDataReadyListener listener) {
        dataListener = listener;
    }

    public void setAddedListener(PageAddedListener listener) {
        addedListener = listener;
    }
}
