/*
 * Copies selected pages, their data and their media ids into a notebook on a background thread. In
 * the same notebook each copy goes right after the run of consecutive originals it belongs to; in
 * another notebook copies go at an insert position or at the end. setSource or setSourceAt must
 * run before execution. saveState and restoreState carry progress, placement settings, the source
 * list and the copies made through a Bundle, so a recreated task can resume at lastLocation. Each
 * copy runs under the lock that saveState also takes.
 */
package com.zensatro.notesmobile.controller.page;

import android.os.Bundle;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.progress.ProgressIndicator;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PageDuplicationTask extends PageTask<Void, Integer, Void> {

    private PageDuplicationListener listener;
    private NotebookHeader notebook;
    private ArrayList sourcePages;
    private ArrayList duplicatedPages;
    private final WeakReference callback;
    private final PageManager manager;
    private final DataManager store;
    private boolean sameNotebook;
    /**
     * Index into sourcePages of the last page copied; doInBackground starts from this index.
     */
    private int lastLocation = 0;
    /**
     * The value -1 appends copies at the end of a different notebook; otherwise copy i goes to
     * insertPosition + i.
     */
    private int insertPosition = -1;
    private final Object lock = new Object();

    public PageDuplicationTask(PageManager manager, DataManager store, ProgressIndicator callback) {
        this.manager = manager;
        this.store = store;
        this.callback = new WeakReference<ProgressIndicator>(callback);
        this.duplicatedPages = new ArrayList();
    }

    public void setSource(NotebookHeader notebook, ArrayList pages) {
        this.notebook = notebook;
        this.sourcePages = pages;
        // Sorts the caller's list in place; sameNotebook is then decided from the first page after
        // sorting.
        Collections.sort(sourcePages);
        sameNotebook = ((PageHeader)sourcePages.get(0)).getNotebook().getId() == this.notebook.getId();
    }

    public void setSourceAt(NotebookHeader notebook, ArrayList pages, int position) {
        setSource(notebook, pages);
        insertPosition = position;
    }

    public void setListener(PageDuplicationListener listener) {
        this.listener = listener;
    }

    public void saveState(Bundle outData) {
        synchronized (lock) {
            // Stores the index after the last copied page, so a restored task continues with the
            // next source page rather than copying that page again.
            outData.putInt("PageDuplicationTask:lastLocation", lastLocation + 1);
            outData.putInt("PageDuplicationTask:insertPosition", insertPosition);
            outData.putBoolean("PageDuplicationTask:sameNotebook", sameNotebook);
            outData.putParcelable("PageDuplicationTask:notebook", notebook);
            outData.putParcelableArrayList("PageDuplicationTask:pages", sourcePages);
            outData.putParcelableArrayList("PageDuplicationTask:duplicatedPages", duplicatedPages);
        }
    }

    public static boolean hasSavedState(Bundle inData) {
        return inData != null && inData.containsKey("PageDuplicationTask:lastLocation");
    }

    public void restoreState(Bundle inData) {
        sourcePages = inData.getParcelableArrayList("PageDuplicationTask:pages");
        lastLocation = inData.getInt("PageDuplicationTask:lastLocation", 0);
        insertPosition = inData.getInt("PageDuplicationTask:insertPosition");
        notebook = (NotebookHeader)inData.getParcelable("PageDuplicationTask:notebook");
        sameNotebook = inData.getBoolean("PageDuplicationTask:sameNotebook");
        duplicatedPages = inData.getParcelableArrayList("PageDuplicationTask:duplicatedPages");
    }

    @Override
    protected void onPreExecute() {
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).show(lastLocation, sourcePages.size());
    }

    @Override
    protected Void doInBackground(Void... params) {
        List pages = store.getOrderedPages(notebook);

        List positions = new ArrayList();
        // start keeps the offset from loop index i into sourcePages fixed, because lastLocation
        // changes inside the loop.
        final int start = lastLocation;
        for (int i = lastLocation; i < sourcePages.size(); i++) {
            PageHeader page = (PageHeader)sourcePages.get(i);
            positions.add(page.getPosition());
        }
        Collections.sort(positions);
        List initialPositions = new ArrayList();
        initialPositions.addAll(positions);
        // positions keeps the sorted original positions, which drive the progress values.
        // initialPositions tracks where each original moves as copies are inserted.
        // currentPositions holds the end of each run of consecutive originals, and that end
        // advances as copies extend the run.
        List currentPositions = collapseRuns(positions);

        for (int i = 0; i < positions.size(); i++) {
            synchronized (lock) {
                int newPosition = 0, origin = (Integer)positions.get(i);
                int sourcePosition = (Integer)initialPositions.get(i);
                if (sameNotebook) {
                    // Takes the first run end at or after the original's position, which is the
                    // end of its run. Example: originals [2, 3, 7] give run ends [3, 7]; original
                    // 2 maps to 3, so its copy goes to 4.
                    int insertPosition = (Integer)currentPositions.get(findInsertIndex(currentPositions, sourcePosition));
                    newPosition = insertPosition + 1;
                } else {
                    if (this.insertPosition == -1) {
                        newPosition = pages.size();
                    } else {
                        newPosition = this.insertPosition + i;
                    }
                }
                PageHeader source = (PageHeader)sourcePages.get(start + i);
                PageHeader target = new PageHeader(notebook, newPosition);
                target.setModified(System.currentTimeMillis());

                PageRecord page = store.getPageById(source.getId());
                List mediaIds = store.getMediaIds(page.getId());
                PageRecord copy = new PageRecord(target);
                copy.setData(page.getData());

                if (!isCancelled()) {
                    lastLocation = start + i;
                    // Only an original with a stored id gets a stored copy with its media links;
                    // otherwise the copy exists only in the list.
                    if (!PageHeader.isUnsetId(page.getId())) {
                        Long pageId = store.insertPage(copy);
                        if (pageId != null) {
                            for (String mediaId : (List<String>) mediaIds) {
                                store.addMedia(pageId, mediaId);
                            }
                            store.touchPage(page.getId(), pageId);
                            target.setId(pageId);
                        }
                    }
                    // Puts the copy into the in-memory list at its new position; saveRenumbered
                    // later turns list indexes into stored positions.
                    pages.add(target.getPosition(), target);
                    duplicatedPages.add(target);
                    // Originals from newPosition + 1 onward move down one, and run ends from
                    // newPosition - 1 onward move too, so the run end becomes the copy itself.
                    // Continuing [2, 3, 7]: after the copy at 4, initialPositions is [2, 3, 8] and
                    // the run ends are [4, 8]. Original 3 is then copied to 5, and original 7, now
                    // at 9, is copied to 10.
                    shiftPositions(initialPositions, newPosition + 1, 1);
                    shiftPositions(currentPositions, newPosition - 1, 1);
                    publishProgress(origin + 1);
                } else {
                    break;
                }
            }
        }
        notebook.setPageCount(pages.size());
        store.updateNotebook(notebook);
        manager.saveRenumbered(pages);
        if (isSameNotebook(manager, notebook)) {
            manager.setPages(pages);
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
        if (listener != null && isSameNotebook(manager, notebook)) {
            listener.onDuplicationDone(false, duplicatedPages);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null && isSameNotebook(manager, notebook)) {
            listener.onDuplicationDone(true, duplicatedPages);
        }
        if (callback.get() != null)
            ((ProgressIndicator)callback.get()).dismiss();
    }

    /**
     * True only when the PageManager currently holds a notebook with the same id; listeners are
     * notified only in that case.
     */
    private boolean isSameNotebook(PageManager manager, NotebookHeader notebook) {
        return manager.getNotebook() != null && manager.getNotebook().getId() == notebook.getId();
    }

    /**
     * Adds offset to each entry from the first value not smaller than origin onward; the list must
     * be sorted ascending for the binary search. Example: [2, 3, 7] with origin 5 and offset 1
     * becomes [2, 3, 8].
     */
    private void shiftPositions(List positions, int origin, int offset) {
        int index = Collections.binarySearch(positions, origin);
        if (index < 0) {
            index = -index - 1;
        }
        for (int i = index; i < positions.size(); i++) {
            positions.set(i, (Integer)positions.get(i) + offset);
        }
    }

    /**
     * Keeps the last value of each run of consecutive integers in a sorted list: [2, 3, 4, 7, 8]
     * gives [4, 8]. The list must not be empty, since its final element is always read.
     */
    private List collapseRuns(List positions) {
        List result = new ArrayList();
        for (int i = 1; i < positions.size(); i++) {
            if ((Integer)positions.get(i) != (Integer)positions.get(i - 1) + 1)
                result.add(positions.get(i - 1));
        }
        result.add(positions.get(positions.size() - 1));
        return result;
    }

    /**
     * Returns the index of sourcePosition or, when it is absent, the index of the first larger
     * value.
     */
    private int findInsertIndex(List positions, int sourcePosition) {
        int index = Collections.binarySearch(positions, sourcePosition);
        if (index < 0) {
            index = -index - 1;
        }
        return index;
    }
}
