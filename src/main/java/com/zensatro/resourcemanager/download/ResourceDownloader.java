/*
 * Downloads named resources for the current remote version into per-version directories and
 * reports each result by broadcast and, where possible, by notification. startDownload checks the
 * remote index and the local cache and may start the shared "mul" and "lib" tasks. It launches
 * each task on its own thread, where processTask splits the files into downloads and local copies
 * and finishTask judges the outcome. Static state ties these threads together: activeDownloads and
 * cancelledDownloads let the cancel receiver find tasks, pendingLatch makes other tasks wait for
 * the shared ones, and activeCount with currentVersion keeps concurrent tasks on one remote
 * version.
 */
package com.zensatro.resourcemanager.download;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;

import com.zensatro.resourcemanager.DataStorageProvider;
import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ResourceManagerService;
import com.zensatro.resourcemanager.util.FileUtils;
import com.zensatro.resourcemanager.util.Version;
import com.zensatro.resourcemanager.model.FileEntry;
import com.zensatro.resourcemanager.model.ResourceEntry;
import com.zensatro.resourcemanager.model.ResourcePaths;
import com.zensatro.resourcemanager.model.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 *
 * The main component of the download mechanism. Contains all the needed
 * methods to launch and manage a download of a resource.
 *
 */

public class ResourceDownloader {
    private static final String TAG = ResourceDownloader.class.getSimpleName();

    /**
     * The number of live instances.
     * This allows to unregister the broadcast receiver that cancels ongoing downloads
     * when the last instance is finalized.
     */
    private static int instanceCount;
    /**
     * Holds the remote version pinned by the first task that acquires a slot; it is reset to null
     * when activeCount drops back to zero.
     */
    private static Version currentVersion;

    /**
     * The lists of tasks currently active.
     */
    final static List activeDownloads = Collections.synchronizedList(new ArrayList());

    /**
     * Counts down as the "mul" and "lib" tasks finish.
     * Other tasks wait on it before their result is checked.
     */
    static CountDownLatch pendingLatch = new CountDownLatch(0);

    /**
     * The number of tasks currently being processed against the same remote version.
     */
    private static int activeCount = 0;

    /**
     * Holds the tasks stopped by the cancel receiver. The first constructor creates it, and
     * sendFailureBroadcast reads it to report result -4.
     */
    static List cancelledDownloads;

    /**
     * The id of the next notification posted for a download.
     */
    private static int nextId = 0;

    /**
     * The application context
     */
    private final Context context;

    /**
     * A receiver that cancels the download of the resource named in the received intent.
     */
    public static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The lookup and the cancellation run on a new thread, not on the thread that
            // delivered the broadcast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lang = intent.getStringExtra(ResourceManagerConstants.EXTRA_LANG);
                    // A name still queued in the service is cancelled there and answered with
                    // result -4 at once, without touching activeDownloads.
                    if (ResourceManagerService.getPendingNames().contains(lang)) {
                        ResourceManagerService.cancelPending(lang);
                        Intent cancelBroadcast = new Intent();
                        cancelBroadcast.setAction(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
                        cancelBroadcast.putExtra(ResourceManagerConstants.EXTRA_UPDATE_RESULT, -4);
                        cancelBroadcast.putExtra(ResourceManagerConstants.EXTRA_LANG, lang);
                        context.sendBroadcast(cancelBroadcast);
                    } else {
                        synchronized (activeDownloads) {
                            DownloadTask taskToStop = null;

                            for (Object t : activeDownloads) {
                                DownloadTask task = (DownloadTask) t;
                                if (lang.equals(task.getResourceName())) {
                                    taskToStop = task;
                                    break;
                                }
                            }
                            // When no active task has this name, the thread returns and skips the
                            // cache invalidation below.
                            if (taskToStop == null) {
                                return;
                            }

                            // If the only other active tasks are the shared ones still counted by
                            // the latch, every task is cancelled. Example: a latch count of 2 with
                            // one language task plus mul and lib gives size 3 == 2 + 1, so all
                            // three stop. With a second language task the size is 4, and only the
                            // named task stops.
                            if (activeDownloads.size() == pendingLatch.getCount() + 1) {
                                for (Object t : activeDownloads) {
                                    DownloadTask task = (DownloadTask) t;
                                    task.cancel();
                                    // Being in cancelledDownloads makes the later failure
                                    // broadcast carry -4 instead of a generic failure code.
                                    cancelledDownloads.add(task);
                                }
                            } else {
                                taskToStop.cancel();
                                cancelledDownloads.add(taskToStop);
                            }
                        }
                    }
                    DataStorageProvider.invalidateCache();
                }
            }).start();
        }
    };

    /**
     * The resource download manager.
     */
    private final FileDownloader store;

    /**
     * The index of remote resources.
     */
    private final RemoteIndex remoteIndex;

    /**
     * A version of the current resources on disk.
     */
    private ResourceCache cache;

    /**
     * Each instance registers the same static receiver and increments instanceCount.
     * cancelledDownloads is created only once, by whichever constructor runs first.
     */
    public ResourceDownloader(Context context) {
        this.context = context;
        cache = new ResourceCache(this.context);
        remoteIndex = new RemoteIndex(this.context);
        store = new FileDownloader(context);
        instanceCount++;
        this.context.registerReceiver(downloadReceiver, new IntentFilter(ResourceManagerConstants.ACTION_CANCEL_LANG_UPDATE));
        if (cancelledDownloads == null) {
            cancelledDownloads = Collections.synchronizedList(new ArrayList());
        }
    }

    /**
     * Unregisters the shared receiver, through this instance's context, only when the count of
     * live instances falls to zero.
     */
    @Override
    public void finalize() {
        instanceCount--;
        if (instanceCount <= 0) {
            context.unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Iterating a synchronized list requires holding its lock. Returns the first active task that
     * reports id as pending, or null if none does.
     */
    public static DownloadTask findDownload(long id) {
        synchronized (activeDownloads) {
            for (Object task : activeDownloads) {
                DownloadTask canditateDownload = (DownloadTask) task;
                if (canditateDownload.isPending(id)) {
                    return canditateDownload;
                }
            }
        }
        return null;
    }

    /**
     * An empty remote index reports every name as absent, which makes startDownload send a failure
     * broadcast.
     */
    private boolean isInRemoteIndex(String resourceName) {
        if (remoteIndex.isEmpty()) {
            return false;
        } else {
            return remoteIndex.getEntryNames().contains(resourceName);
        }
    }

    /**
     * True when the cache has no version for the resource, or when the remote version compares
     * higher than the cached one.
     */
    private boolean needsUpdate(String resourceName) {
        Version currentVersion = cache.getResourceVersion(resourceName);
        Version remoteVersion = remoteIndex.getVersion();

        return (currentVersion == null || remoteVersion.compareVersions(currentVersion) > 0);
    }

    /**
     * A new shared round starts only when no round is running (latch count zero) and the cached
     * "mul" version is missing or differs from the remote one. It also starts when the versions
     * match but "mul" lies under the override directory.
     */
    private boolean shouldStart(String resourceName) {
        Version currentVersion = cache.getResourceVersion("mul");
        Version remoteVersion = remoteIndex.getVersion();
        boolean start = false;
        if (pendingLatch.getCount() == 0) {
            if (currentVersion == null || !currentVersion.equals(remoteVersion)) {
                start = true;
            } else if (currentVersion.equals(remoteVersion)) {
                if (isMulInOverrideDirectory()) {
                    start = true;
                }
            }
        }
        return start;
    }

    /**
     * False when either path is null; otherwise this is a plain substring test of the cached "mul"
     * path against the override directory.
     */
    private boolean isMulInOverrideDirectory() {
        String mulPath = cache.getResourcePath("mul");
        boolean result = false;
        if (mulPath != null && StoragePaths.getOverrideDirectory() != null) {
            result = mulPath.contains(StoragePaths.getOverrideDirectory());
        }
        return result;
    }

    /**
     * Refuses a slot when the index is empty or when the remote version differs from the one
     * pinned by running tasks; otherwise the task is counted in activeCount. Example: while a task
     * runs against version A, a task that sees version B is refused until activeCount returns to
     * zero.
     */
    private boolean acquireSlot() {
        if (remoteIndex.isEmpty()) {
            return false;
        }

        Version remoteVersion = remoteIndex.getVersion();

        synchronized (ResourceDownloader.class) {
            if (currentVersion == null) {
                currentVersion = remoteVersion;
            }

            if (!remoteVersion.equals(currentVersion)) {
                return false;
            }

            activeCount++;
        }
        return true;
    }

    /**
     * Must pair with each increment of activeCount. The last release unpins currentVersion so that
     * a later task can pin a new version.
     */
    private void releaseSlot() {
        synchronized (ResourceDownloader.class) {
            activeCount--;

            if (activeCount == 0) {
                currentVersion = null;
            }
        }
    }

    /**
     * Call to start the download of the given resource.
     * A notification will be shown to notify the result when the download is complete Which ever its result is.
     *
     * @param resourceName the name of the resource to download.
     * @param intent       the pending intent to be fired by the notification when the user clicks on it.
     * @param title        the title of the notification.
     * @param description  the text of the notification
     * @param errorText    the text of the notification if this one notifies an error.
     */
    public void startDownload(String resourceName, PendingIntent intent, String title, String description, String errorText) {
        // Both early exits report through broadcasts, without creating a task or showing a
        // notification.
        if (!isInRemoteIndex(resourceName)) {
            sendFailureBroadcast(resourceName);
            return;
        }

        if (!needsUpdate(resourceName)) {
            sendSuccessBroadcast(resourceName);
            return;
        }

        Version remoteVersion = remoteIndex.getVersion();

        // errorText is stored as the content text; showNotification uses it on failure and uses
        // the description on success.
        final DownloadTask task = new DownloadTask(resourceName, remoteVersion, store);
        task.setPendingIntent(intent);
        task.setTitle(title);
        task.setDescription(description);
        task.setContentText(errorText);
        // nextId gives each download its own notification.
        task.setNotificationId(nextId);

        // The task is added before any thread starts, so the cancel receiver and findDownload can
        // see it at once.
        activeDownloads.add(task);
        nextId++;

        if (shouldStart(resourceName)) {
            // The latch is replaced before the shared tasks start, so the task launched below
            // waits for both of them in finishTask.
            pendingLatch = new CountDownLatch(2);

            final DownloadTask mulTask = new DownloadTask("mul", remoteVersion, store);
            final DownloadTask libTask = new DownloadTask("lib", remoteVersion, store);

            activeDownloads.add(mulTask);
            activeDownloads.add(libTask);

            launchTask(mulTask);
            launchTask(libTask);
        }

        // Launched last. When no shared round starts here, the task relies on the latch left by an
        // earlier round, which may already be zero.
        launchTask(task);
    }

    private void launchTask(final DownloadTask task) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                processTask(task);
            }
        })).start();
    }

    /**
     * Runs on the task's own thread and always ends in finishTask, which releases the slot and
     * reports the result.
     */
    private void processTask(DownloadTask task) {
        ArrayList<FileEntry> toDownload;
        String name;
        HashMap<String, ResourceEntry> cachedFiles;
        HashMap<String, ResourceEntry> remoteFiles;
        String dirName;
        ResourceEntry remoteEntry;
        String remotePathString;
        boolean downloadSuccess;
        Version remoteVersion;

        name = task.getResourceName();
        if (!acquireSlot()) {
            // Counted so the release in finishTask stays balanced.
            synchronized (ResourceDownloader.class) {
                activeCount++;
            }
            finishTask(task, false);
            return;
        }

        remoteVersion = remoteIndex.getVersion();

        // Files go to the version directory under a subdirectory named after the resource; that
        // subdirectory is made readable and traversable for all users.
        dirName = ResourceCache.getResourceDir(context, remoteVersion);
        File resourceDir = new File(dirName + File.separator + name + File.separator);
        resourceDir.mkdir();
        resourceDir.setExecutable(true, false);
        resourceDir.setReadable(true, false);
        toDownload = new ArrayList();

        ArrayList<FileEntry> toExtract = new ArrayList();

        cachedFiles = cache.getResourceFiles(name);
        remoteFiles = remoteIndex.fetchEntries(name);

        // With no remote file list for this name, the task fails without downloading anything.
        if (remoteFiles == null) {
            finishTask(task, false);
            return;
        }

        if (cachedFiles == null) {
            cachedFiles = new HashMap();
        }

        // The existing storage for this resource is the source for files whose checksum has not
        // changed.
        String resourceStorage = cache.getResourcePath(name);

        // Files whose checksum is unchanged are taken from the local copy, the others are downloaded
        for (String fileName : remoteFiles.keySet()) {
            String localPath = dirName + File.separator + name + File.separator + fileName;
            remoteEntry = remoteFiles.get(fileName);
            ResourceEntry localEntry = cachedFiles.get(fileName);
            // A file that is missing locally or has a different checksum is downloaded; the others
            // are copied from resourceStorage through toExtract.
            if (localEntry == null || !localEntry.getChecksum().equals(remoteEntry.getChecksum())) {
                if (name.equals("lib")) {
                    // Only "lib" paths include Build.CPU_ABI, which selects the files built for
                    // the device's CPU ABI.
                    remotePathString = ResourcePaths.getInstance().getRootPath() + remoteVersion + File.separator +
                            name + File.separator + Build.CPU_ABI + File.separator +
                            fileName;
                } else {
                	remotePathString = ResourcePaths.getInstance().getRootPath() + remoteVersion + File.separator +
                            name + File.separator +
                            fileName;
                }
                toDownload.add(new FileEntry(remotePathString, localPath, remoteEntry));

            } else {
                String archivePathString = resourceStorage + File.separator + fileName;
                toExtract.add(new FileEntry(archivePathString, localPath, localEntry));

            }
        }

        task.setExtraItems(toExtract);
        task.setDownloadRequests(toDownload);

        // This thread blocks until the task's download returns.
        downloadSuccess = task.download();

        if (downloadSuccess) {
            // The resource's file list is saved next to the files only after they succeed, and a
            // failed save fails the task.
            downloadSuccess = RemoteIndex.downloadToFile(remoteIndex.buildPath(name), ResourceCache.getFilesListPath(dirName, name));
        }

        finishTask(task, downloadSuccess);
    }

    /**
     * Tasks that FileUtils.isKnownType accepts count the latch down whether or not they succeeded,
     * so a failed shared task never leaves other tasks waiting. Other tasks wait on the latch only
     * while their result is still successful.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void finishTask(DownloadTask task, boolean status) {
        boolean result;
        String name;
        String dirName;

        result = status;
        name = task.getResourceName();
        dirName = ResourceCache.getResourceDir(context, task.getVersion()) + File.separator + name + File.separator;

        if (FileUtils.isKnownType(name)) {
            if (result) {
                result = verifyAndCleanup(dirName, name);
            }
            pendingLatch.countDown();
        } else {
            if (result) {
                try {
                    // An interrupt is ignored and the checks below go ahead.
                    pendingLatch.await();
                } catch (InterruptedException e) {
                }
                if (result) {
                    String path = ResourceCache.getResourceDir(context, task.getVersion()) + File.separator + "mul" + File.separator;
                    String libPath = ResourceCache.getResourceDir(context, task.getVersion()) + File.separator + "lib" + File.separator;
                    File muls = new File(path + "checked");
                    File libs = new File(libPath + "checked");
                    File mulDir = new File(path);
                    File libDir = new File(libPath);
                    // Each shared directory passes if it is absent or holds the "checked" marker.
                    // Example: a mul directory without the marker gives false, while both
                    // directories absent gives true.
                    result = (mulDir.exists() ? (muls.exists() ? true : false) : true);
                    result = (result ? (libDir.exists() ? (libs.exists() ? true : false) : true) : false);
                    // A shared directory without its marker is deleted along with the other one,
                    // so the next round downloads both again.
                    if (!result) {
                        FileUtils.deletePath(path);
                        FileUtils.deletePath(libPath);
                        result = false;
                    }
                }
                if (result) {
                    result = verifyAndCleanup(dirName, name);
                }
            }
        }

        // On failure the resource directory is removed before the failure broadcast is sent.
        if (result) {
            sendSuccessBroadcast(name);
        } else {
            FileUtils.deletePath(dirName);
            sendFailureBroadcast(name);
        }

        // The slot is released and the task removed only after broadcasting; the notification
        // comes last.
        releaseSlot();
        activeDownloads.remove(task);
        showNotification(task, result);
    }

    /**
     * Nothing is shown when the title or the text chosen for this result is null, or when the
     * device runs below Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showNotification(DownloadTask task, boolean result) {
        Notification.Builder builder;

        String title = task.getTitle();
        String text = (result ? task.getDescription() : task.getContentText());
        if (title == null || text == null || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        PendingIntent intent = task.getPendingIntent();
        builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentTitle(title);
        builder.setContentText(text);
        if (intent != null) {
            builder.setContentIntent(intent);
        }

        // Jelly Bean and later build the notification with build(), while Honeycomb up to Jelly
        // Bean uses getNotification(). Both post it under the task's notification id.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postNotification(task, builder);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            postNotificationLegacy(task, builder);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void postNotification(DownloadTask task, Notification.Builder builder) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(task.getNotificationId(), builder.build());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    private void postNotificationLegacy(DownloadTask task, Notification.Builder builder) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(task.getNotificationId(), builder.getNotification());
        }
    }

    /**
     * Marks the directory as complete and, for other resources than the shared ones,
     * removes the previous copy of the resource.
     */
    private boolean verifyAndCleanup(String dirName, String name) {
        boolean result = true;

        // finishTask looks for this "checked" marker in the shared directories. A marker that
        // already exists still counts as success; only an IOException fails.
        File checked = new File(dirName + "checked");
        try {
            checked.createNewFile();
        } catch (IOException anIOE) {
            return false;
        }

        // Shared types keep their older copies. Other resources remove the previous copy, but only
        // when it lies under the base directory.
        if (!FileUtils.isKnownType(name)) {
            String currentPath = cache.getResourcePath(name);
            if (currentPath != null) {
                if (currentPath.startsWith(StoragePaths.getBaseDirectory(context))) {
                    FileUtils.deletePath(currentPath);
                    // currentPath now becomes the parent version directory of the removed copy.
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
                    String[] dirs = new File(currentPath).list();

                    // When exactly three entries remain in that version directory, the resources
                    // list file, "mul" and "lib" are deleted, and then the directory itself.
                    if (dirs != null && dirs.length == 3) {
                        new File(currentPath + File.separator + ResourcePaths.getInstance().getResourcesListName()).delete();
                        FileUtils.deletePath(currentPath + File.separator + "mul");
                        FileUtils.deletePath(currentPath + File.separator + "lib");
                        FileUtils.deletePath(currentPath);
                    }
                }
            }

            // The cache is rebuilt so that later lookups reflect the files now on disk.
            cache = new ResourceCache(context);
        }

        return result;
    }

    /**
     * Result code 0 marks success; receivers tell the resources apart by the name extra.
     */
    private void sendSuccessBroadcast(String name) {
        DataStorageProvider.invalidateCache();

        Intent successBroadcastIntent = new Intent();
        successBroadcastIntent.setAction(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
        successBroadcastIntent.putExtra(ResourceManagerConstants.EXTRA_UPDATE_RESULT, 0);
        successBroadcastIntent.putExtra(ResourceManagerConstants.EXTRA_LANG, name);
        context.sendBroadcast(successBroadcastIntent);
    }

    /**
     * The failure code is chosen in order: -4 if a cancelled task has this name, -3 if external
     * storage is removed, -2 if FileUtils.diskFull is set, and -1 otherwise.
     */
    private void sendFailureBroadcast(String name) {
        DataStorageProvider.invalidateCache();

        Intent failureBroadcastIntent = new Intent();
        failureBroadcastIntent.setAction(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
        boolean found = false;
        DownloadTask cDt = null;
        synchronized (cancelledDownloads) {
            Iterator i = cancelledDownloads.iterator();
            while (i.hasNext()) {
                DownloadTask itt = (DownloadTask) i.next();
                if (itt.getResourceName().equals(name)) {
                    cDt = itt;
                    found = true;
                    break;
                }
            }
        }
        // Only the first matching cancelled task is removed, so one cancel produces one -4 result.
        if (found) {
            cancelledDownloads.remove(cDt);
            failureBroadcastIntent.putExtra(ResourceManagerConstants.EXTRA_UPDATE_RESULT, -4);
        } else if (Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())) {
            failureBroadcastIntent.putExtra(ResourceManagerConstants.EXTRA_UPDATE_RESULT, -3);
        } else if (FileUtils.diskFull) {
            failureBroadcastIntent.putExtra(ResourceManagerConstants.EXTRA_UPDATE_RESULT, -2);
        } else {
            failureBroadcastIntent.putExtra(ResourceManagerConstants.EXTRA_UPDATE_RESULT, -1);
        }
        failureBroadcastIntent.putExtra(ResourceManagerConstants.EXTRA_LANG, name);
        context.sendBroadcast(failureBroadcastIntent);
    }

    /**
     * Checks the cancelled list for this task object through the list's contains.
     */
    public static boolean isCancelled(DownloadTask task) {
        return cancelledDownloads.contains(task);
    }

    /**
     * Iterates a snapshot taken by toArray, so concurrent adds and removes cannot disturb the
     * loop.
     */
    public static boolean isCancelled(String name) {
        for (Object t : cancelledDownloads.toArray()) {
            DownloadTask task = (DownloadTask) t;
            if (task.getResourceName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
