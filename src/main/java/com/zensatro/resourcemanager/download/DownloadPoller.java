/*
 * Polls the platform DownloadManager once a second, on whatever thread runs it, and passes each
 * download's state to the registered listeners. Other threads may add or remove listeners while
 * run keeps iterating, and each listener names the ids it wants watched through getIds. A failed
 * download triggers onFinished with false. Otherwise onProgress is sent until the downloaded byte
 * count equals the total; the id is then kept in finishedIds and gets no further progress calls.
 */
package com.zensatro.resourcemanager.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * Class polling the download manager on a regular basis.
 * Implements Runnable.
 *
 */

public class DownloadPoller implements Runnable {
    private static final String TAG = DownloadPoller.class.getSimpleName();
    private static boolean debug = false;

    private final Set<Long> finishedIds;
    private final List<DownloadListener> tasks;
    private final DownloadManager downloadManager;

    public DownloadPoller(DownloadManager downloadManager) {
        // A copy-on-write list lets addTask and removeTask run on other threads while run
        // iterates, because each loop walks a snapshot of the list rather than the live list.
        tasks = new CopyOnWriteArrayList<DownloadListener>();
        // Only run touches this set in this class, so a plain HashSet is used; ids are added to it
        // but never removed.
        finishedIds = new HashSet<Long>();
        this.downloadManager = downloadManager;
    }

    public void addTask(DownloadTask task) {
        tasks.add(task);
    }

    public void removeTask(DownloadTask task) {
        tasks.remove(task);
    }

    @Override
    public void run() {
        DownloadManager.Query query = new DownloadManager.Query();
        // The loop has no exit, and an interrupted sleep is ignored, so the thread keeps polling.
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            for (DownloadListener task : tasks) {
                // getIds returns a raw Set, so its elements are cast to Long here.
                for (Long idValue : (Set<Long>) task.getIds()) {
                    long id = idValue;
                    // One Query is reused for every id; resetting the filter selects only this
                    // id's row.
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    final int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    final int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    final int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    final int sizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    if (cursor.moveToFirst()) {

                        final int status = cursor.getInt(statusIndex);
                        final int reason = cursor.getInt(reasonIndex);
                        final int downloaded = cursor.getInt(downloadedIndex);
                        final int size = cursor.getInt(sizeIndex);

                        // This branch does not check finishedIds, so onFinished is called again on
                        // each poll while the id is still listed.
                        if (status == DownloadManager.STATUS_FAILED) {
                            if (debug) Log.i(TAG, " Cannot download file reason " + reason);
                            finishedIds.add(id);
                            task.onFinished(id, false, "");
                        } else {
                            if (debug) Log.i(TAG, " Download progress on " + id + " : " + downloaded + "/" + size);
                            if (!finishedIds.contains(id)) {
                                // Example: 500 of 500 bytes marks the id finished, and
                                // onProgress(id, 500, 500) is still sent once below; later polls
                                // of that id only log.
                                if (downloaded == size) {
                                    if (debug) Log.i(TAG, " Download finished on " + id + " : " + downloaded + "/" + size);
                                    finishedIds.add(id);
                                }
                                task.onProgress(id, downloaded, size);
                            } else {
                            	if (debug) Log.w(TAG, " Download already finished on " + id + " : " + downloaded + "/" + size);
                            }
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }

    }
}
