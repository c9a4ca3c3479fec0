/*
 * Moves pages on a background thread. With no target notebook set, the pages move within or into
 * the PageManager's own notebook; otherwise they move out to the given notebook. setMove must run
 * before execution. The resulting header list goes to the listener; if the task was cancelled, the
 * listener gets false and the original list.
 */
package com.zensatro.notesmobile.controller.page;

import android.util.Log;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.progress.ProgressIndicator;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

class PageMoveTask extends PageTask<Void, Void, List> {

    private final WeakReference callback;
    private final PageManager manager;

    private PageMoveListener listener;
    private NotebookHeader notebook;
    private List pages;
    private int targetIndex;

    public PageMoveTask(PageManager manager, ProgressIndicator callback) {
        this.manager = manager;
        this.callback = new WeakReference<ProgressIndicator>(callback);
    }

    /**
     * Sorts the caller's list in place; the order matters because insertPages assigns new
     * positions in list order.
     */
    public void setMove(List pages, NotebookHeader notebook, int targetIndex) {
        this.pages = pages;
        this.notebook = notebook;
        this.targetIndex = targetIndex;

        Collections.sort(this.pages);
    }

    public void setListener(PageMoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (callback.get() != null) {
            ((ProgressIndicator)callback.get()).show(0, 0);
        }
    }

    @Override
    protected List doInBackground(Void... params) {
        List result = null;
        // Cancellation is checked only before the move; once started, the move runs to completion.
        if (!isCancelled()) {
            if (notebook == null) {
                result = manager.insertPages(pages, targetIndex);
            } else {
                result = manager.movePagesToNotebook(pages, notebook, targetIndex);
            }
        } else {
            Log.w("PageMoveTask", "..... move task has been cancelled");
        }
        return result;
    }

    @Override
    protected void onCancelled(List newPositions) {
        if (listener != null) {
            listener.onMoveDone(false, pages);
        }
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).dismiss();
    }

    @Override
    protected void onPostExecute(List newPositions) {
        if (listener != null) {
            listener.onMoveDone(true, newPositions);
        }
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).dismiss();
    }
}
