/*
 * Collects the files one resource needs, starts each through the FileDownloader, and blocks the
 * caller until every tracked download has reported back. setDownloadRequests turns requests into
 * UriFileEntry objects aimed at fresh temp paths, and download first verifies the extra items,
 * then registers this task as a listener, starts the downloads and waits on a private lock.
 * Downloader callbacks drive the rest: onProgress rescales sizes and reports the overall
 * percentage, and onFinished verifies each file, drops it from the pending map, cancels everything
 * on a failure and wakes the waiter once the map is empty.
 */
package com.zensatro.resourcemanager.download;

import android.app.PendingIntent;
import android.net.Uri;
import android.util.Log;

import com.zensatro.resourcemanager.util.FileUtils;
import com.zensatro.resourcemanager.util.Version;
import com.zensatro.resourcemanager.model.FileEntry;
import com.zensatro.resourcemanager.model.UriFileEntry;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This object represents a batch of file downloads that will be needed to complete
 * a particular resource.  Each finished file is verified; a failed file cancels
 * the remaining downloads.
 */
public class DownloadTask implements DownloadListener {

    private static final String LOG_TAG = DownloadTask.class.getSimpleName();
    private final String resourceName;
    private final Version version;
    private final FileDownloader manager;
    /**
     * Files expected to be on disk already; download verifies them before any download starts, and
     * setExtraItems replaces them wholesale.
     */
    private final List extraItems;
    /**
     * One UriFileEntry per requested file, built by setDownloadRequests; it must be filled before
     * download, which otherwise returns the verification result alone.
     */
    private final List items;
    /**
     * Download id, as returned by startDownload, mapped to its entry; callbacks on other threads
     * remove entries, and an empty map is what releases the waiter in download.
     */
    private final Map pendingDownloads;
    /**
     * Monitor that download waits on and onFinished notifies; it is separate from this object's
     * own monitor, which onFinished holds.
     */
    private final Object lock;
    /**
     * Highest percentage reported so far, so updateProgress only ever reports increases.
     */
    private int lastPercent;
    /**
     * Sizes of entries whose download reported success, added in onFinished; counted as both size
     * and progress of finished work.
     */
    private int downloadedBytes;
    /**
     * Reset from the extra-item check in download, cleared by any failed completion, and returned
     * by download.
     */
    private boolean success;
    private boolean cancelled;
    /**
     * Notification data set by callers and only handed back through getters; this class does not
     * act on it.
     */
    private PendingIntent pendingIntent;
    private String title;
    private String description;
    private String contentText;
    private int notificationId;

    /**
     * @param name of resource downloaded
     * @param version of resource downloaded
     * @param manager the FileDownloader that is in charge of this download
     */
    public DownloadTask(String name, Version version, FileDownloader manager) {
        this.lock = new Object();
        this.extraItems = new CopyOnWriteArrayList();
        this.items = new CopyOnWriteArrayList();
        pendingDownloads = new ConcurrentHashMap();
        this.success = true;
        this.resourceName = name;
        this.version = version;
        this.manager = manager;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setTitle(String t){
        this.title = t;
    }

    public void setDescription(String t){
        this.description = t;
    }

    public void setContentText(String t){
        this.contentText = t;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * The copy-on-write list lets readers iterate a snapshot while it is replaced here.
     */
    public void setExtraItems(List files) {
        extraItems.clear();
        extraItems.addAll(files);
    }

    /**
     * Each entry's name is parsed as the URI to fetch, while the local target is a new temp name
     * under the downloader's directory; destination, checksum and size carry over unchanged.
     */
    public void setDownloadRequests(List downloadRequests) {
        items.clear();
        Iterator iter = downloadRequests.iterator();
        while (iter.hasNext()) {
            FileEntry entry = (FileEntry) iter.next();
            Uri uri = Uri.parse(entry.getName());
            String path = manager.getDownloadDir() + File.separator
                    + FileUtils.createTempName();
            UriFileEntry uriFileEntry = new UriFileEntry(
                path, entry.getDestination(), entry.getChecksum(), entry.getSize(),
                uri);
            items.add(uriFileEntry);
        }
    }

    /**
     * Verifies the extra items and, if they are valid, downloads the requested items
     * and waits until they are finished.
     *
     * @return whether all items were valid and downloaded
     */
    public boolean download() {
        // A failed extra-item check returns false before any listener is registered or download
        // started.
        success = FileUtils.verifyAll(extraItems);
        if (success && !items.isEmpty()) {
            // Registered before the first start so early callbacks reach this task; both caught
            // exceptions fall through to the removal below.
            manager.addListener(this);
            try {
                Iterator iter = items.iterator();
                while (iter.hasNext()) {
                    UriFileEntry entry = (UriFileEntry) iter.next();
                    // Downloads are only tracked while this task is not cancelled.
                    long downloadId = manager.startDownload(this, entry);
                    if (!ResourceDownloader.isCancelled(this)) {
                        pendingDownloads.put(downloadId, entry);
                    }
                }
                synchronized (lock) {
                    // The wait is skipped while the task is cancelled, since no ids were tracked to
                    // release it, and once nothing is pending, as every file has already finished.
                    if (!pendingDownloads.isEmpty() && !ResourceDownloader.isCancelled(this)) {
                        // Released by the notify in onFinished once pendingDownloads empties,
                        // including the empty-out that cancel triggers.
                        lock.wait();
                    }
                }
            } catch (InterruptedException ex) {
                Log.d(LOG_TAG, "InterruptedException while waiting for download: " + ex.toString());
                // An interrupted wait or a SecurityException from startDownload marks the whole
                // task failed.
                success = false;
            } catch (SecurityException exc) {
                Log.d(LOG_TAG, "SecurityException while queuing for download: " + exc.toString());
                success = false;
            }
            manager.removeListener(this);
        }
        return success;
    }

    /**
     * Cancels the pending download operation. Update the download information.
     */
    public void cancel() {
        // After cancelling each tracked id, the call to onFinished with id -1 matches no entry, so
        // it takes the failure branch: success turns false, the remaining ids are dropped, the map
        // empties and the waiter in download is woken.
        cancelled = true;
        Set ids = pendingDownloads.keySet();
        for (Long id : (Set<Long>) ids) {
            manager.cancelDownload(id);
        }
        onFinished(-1L, false, "");
    }

    /*
     * Overridden from DownloadListener. Completions come on threads of their own, once per
     * download: one at a time, so the waiter wakes only after every file's check.
     */
    @Override
    public synchronized void onFinished(long id, boolean isSuccess, String downloadedFileUri) {
        // Removing first keeps the entry out of progress sums; the result is null for an unknown
        // id, such as -1 from cancel.
        UriFileEntry originalEntry = (UriFileEntry) pendingDownloads.remove(id);
        if ((originalEntry != null) && isSuccess) {
            File file = new File(originalEntry.getName());
            File newFile = new File(originalEntry.getName() + FileUtils.key);
            file.renameTo(newFile);
            String originalName = originalEntry.getName();
            if ((downloadedFileUri != null) && !downloadedFileUri.equals("")){
                String uriFilePrefix = "file://";
                String testUri = (downloadedFileUri.startsWith(uriFilePrefix)) ? downloadedFileUri.substring(uriFilePrefix.length()) : downloadedFileUri;
                if(!originalName.equals(testUri)){
                    originalEntry = new UriFileEntry( file.getPath(), originalEntry.getDestination(),
                     originalEntry.getChecksum(), originalEntry.getSize(), originalEntry.getUri());
                }
            }
            // The check result replaces the downloader's flag, so a file that arrived but fails
            // verification is handled as a failure below.
            isSuccess = FileUtils.verifyEntry(originalEntry);
            newFile.delete();
            // The size is added whatever the verification result.
            downloadedBytes += originalEntry.getSize();
        }
        manager.cancelDownload(id);
        if (isSuccess) {
            pendingDownloads.remove(id);
        } else {
            // One failure fails the task: every other tracked download is cancelled and forgotten
            // so the map empties and download stops waiting at once.
            success = false;
            // This is a live view of a ConcurrentHashMap, so removing keys while iterating it
            // raises no ConcurrentModificationException.
            Set ids = pendingDownloads.keySet();
            // cancel and forget all the remaining downloads
            manager.cancelDownload(id);
            pendingDownloads.remove(id);
            for (Long i : (Set<Long>) ids) {
                manager.cancelDownload(i);
                pendingDownloads.remove(i);
            }
        }
        // The final 100% report passes downloadedBytes as both progress and total, and is sent
        // only when every file succeeded.
        if (pendingDownloads.size() == 0) {
            if (success) {
                manager.notifyProgress(resourceName, 100, downloadedBytes, downloadedBytes);
            }
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public boolean isPending(Long id) {
        return pendingDownloads.containsKey(id);
    }

    public String getResourceName() {
        return resourceName;
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public void onProgress(long downloadId, int readBytes, int size) {
        UriFileEntry originalEntry = (UriFileEntry) pendingDownloads.get(downloadId);
        if (originalEntry != null) {
            // A size of -1 means the total is unknown, so the entry size only grows to the bytes
            // read; with size 100 and 150 read it becomes 150.
            if (size != -1) {
                originalEntry.setSize(size);
            } else {
                if (readBytes > originalEntry.getSize()) {
                    originalEntry.setSize(readBytes);
                }
            }
            // updateProgress sums the bytes read so far as progress.
            originalEntry.setBytesRead(readBytes);
            updateProgress();
        }
    }

    /**
     * Totals finished bytes plus every pending entry's size and bytes read. With 200 finished and
     * one pending entry of 300 with 100 read, that gives 300 * 100 / 500 = 60 percent; the long
     * multiply keeps progress * 100 from overflowing an int.
     */
    private void updateProgress() {
        int size = downloadedBytes;
        int progress = downloadedBytes;
        Set ids = pendingDownloads.keySet();
        for (long id : (Set<Long>) ids) {
            UriFileEntry originalEntry = (UriFileEntry) pendingDownloads.get(id);
            if (originalEntry != null) {
                size += originalEntry.getSize();
                progress += originalEntry.getBytesRead();
            }
        }
        int percent = size > 0 ? (int) ((progress * 100L) / size) : 0;
        if (percent > lastPercent) {
            lastPercent = percent;
            manager.notifyProgress(resourceName, percent, progress, size);
        }
    }

    @Override
    public Set getIds() {
        // Returns the live key view, so callers see ids disappear as downloads finish.
        return pendingDownloads.keySet();
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getContentText() {
        return this.contentText;
    }

    public int getNotificationId() {
        return this.notificationId;
    }

    @Override
    public String toString() {
        return resourceName + "(" + version + ")";
    }

}
