/*
 * Deletes pages of a notebook by list position on a background thread, then repairs the notebook's
 * stored state. setTargets must be called before execution. doInBackground reads the ordered pages
 * from the store, drops the chosen positions and deletes the stored ones. It then writes the new
 * page count and hands the shortened list to the PageManager, which renumbers and persists the
 * positions. The listener learns of success or cancellation on the UI thread.
 */
package com.zensatro.notesmobile.controller.page;

import android.util.Log;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.progress.ProgressIndicator;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class PageDeletionTask extends PageTask<Void, Integer, Void> {

    /**
     * Held weakly so a discarded indicator can be collected while the task runs; each use checks
     * get() for null first.
     */
    private final WeakReference callback;
    private final PageManager manager;
    private final DataManager store;

    private PageDeletionListener listener;
    private NotebookHeader notebook;
    private ArrayList positions;

    public PageDeletionTask(PageManager manager, DataManager store, ProgressIndicator callback) {
        this.manager = manager;
        this.store = store;
        this.callback = new WeakReference<ProgressIndicator>(callback);
    }

    public void setTargets(NotebookHeader notebook, ArrayList positions) {
        this.notebook = notebook;
        this.positions = positions;
    }

    public void setListener(PageDeletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).show(0, 0);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Descending order keeps each remaining index valid after a removal. For positions [1, 3],
        // index 3 goes first, so the page at 1 is still at 1; ascending order would shift the page
        // at 3 to 2. This also sorts the caller's list in place.
        Collections.sort(positions, Collections.reverseOrder());

        List pages = store.getOrderedPages(notebook);

        final List ids = new ArrayList();
        for (Iterator it = positions.iterator(); it.hasNext(); ) {
            final int pageIndex = (Integer) it.next();
            final PageHeader page = (PageHeader) pages.get(pageIndex);
            // A page whose id is -1 has no stored row, so it is only dropped from the list.
            if (page.getId() != -1L) {
                ids.add(page.getId());
            }
            pages.remove(pageIndex);
        }

        // Cancellation is checked once, after the loop; the local list is already trimmed, but
        // nothing is written to the store.
        if (!isCancelled()) {
            if (!ids.isEmpty()) {
                store.deletePages(notebook.getId(), ids);
            }
            notebook.setPageCount(pages.size());
            store.updateNotebook(notebook);
            manager.setPages(pages);
            manager.saveRenumbered(pages);
        } else {
            Log.w("PageDeletionTask", "..... deleting task has been cancelled");
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (callback.get() != null) {
            ((ProgressIndicator)callback.get()).setProgress(progress[0]);
        }
    }

    @Override
    protected void onCancelled(Void result) {
        if (listener != null) {
            listener.onDeletionDone(false);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onDeletionDone(true);
        }
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).dismiss();
    }
}
