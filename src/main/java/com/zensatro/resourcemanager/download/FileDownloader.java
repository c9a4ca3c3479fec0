/*
 * Wraps Android's DownloadManager. The first construction sets up static state shared by all
 * instances: a user-agent base, the public Downloads directory, the DownloadManager and a
 * DownloadPoller running on its own thread. startDownload enqueues a request per file and returns
 * its id. completeReceiver maps each completion back to its DownloadTask through
 * ResourceDownloader.findDownload and calls onFinished on a new thread. notifyProgress broadcasts
 * ACTION_UPDATE_LANG_PROGRESS for listeners of the update flow.
 */
package com.zensatro.resourcemanager.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.model.UriFileEntry;
import com.zensatro.resourcemanager.util.Checksum;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Depends on {@link android.app.DownloadManager} to download file.
 */
public class FileDownloader
{
    final static String TAG = FileDownloader.class.getSimpleName();
    static boolean DEBUG = false;
    /**
     * Created together with downloadManager; addListener and removeListener hand tasks to it.
     */
    private static DownloadPoller worker;
    private static File downloadDir;
    private static String userAgentBase;
    private static String deviceId;
    /**
     * Incremented by each startDownload and appended to the user agent, so successive requests
     * carry 1, 2, 3 and so on.
     */
    private static int requestCounter = 0;
    private final Context context;
    /**
     * Application context that completeReceiver was last registered with; it lets
     * registerCompleteReceiver skip repeat registrations.
     */
    private static Context registeredContext;

    static DownloadManager downloadManager;

    public FileDownloader(Context context)
    {
        this.context = context;
        // deviceId is set only when the MAC address hashes without error, so after any failure a
        // later construction tries again.
        if (deviceId == null)
        {
            try
            {
                // A null WifiManager or a null MAC address throws a NullPointerException here,
                // which the generic Exception handler catches.
                String ci = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                InputStream hashInput = new ByteArrayInputStream(ci.getBytes());
                deviceId = Checksum.hashStream(hashInput);
                // The base ends in ":request:" so startDownload can append the counter, e.g. a
                // base ending ":sdk:19:request:" becomes ":sdk:19:request:1" for the first
                // download.
                userAgentBase = deviceId +
                        ":RM-Version:1.3.0.1:" + Build.DEVICE + ":" + Build.ID +
                        ":" + Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.PRODUCT +
                        ":sdk:" + Build.VERSION.SDK_INT + ":request:";
            } catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                // No usable MAC address: fall back to a random id
                userAgentBase = "GSMOnly" + UUID.randomUUID().toString().substring(0, 8) +
                        ":RM-Version:1.3.0.1:" + Build.DEVICE + ":" + Build.ID +
                        ":" + Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.PRODUCT +
                        ":sdk:" + Build.VERSION.SDK_INT + ":request:";
            }
        }
        // Resolved and created once per process, then shared by every instance.
        if (downloadDir == null)
        {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloadDir.mkdirs();
        }
        // Only the first construction fetches the manager and starts the poller thread. Later ones
        // just attempt the receiver registration.
        if (downloadManager == null)
        {
            downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (DEBUG) Log.i(TAG, "> register downloadManager -> OK");
            registerCompleteReceiver(this.context.getApplicationContext(), completeReceiver);
            worker = new DownloadPoller(downloadManager);
            Thread thread = new Thread(worker);
            thread.start();
        } else
        {
            if (DEBUG) Log.i(TAG, "> register downloadManager -> OK");
            // This instance's own receiver is passed. When the application context is unchanged,
            // registration is skipped and the receiver registered first keeps handling every
            // completion.
            registerCompleteReceiver(this.context.getApplicationContext(), completeReceiver);
        }
    }

    /**
     * One receiver serves every downloader, as it finds a download's task by its id. It stays
     * registered, so that no completion already sent to it is lost.
     */
    private static synchronized void registerCompleteReceiver(Context appContext, BroadcastReceiver receiver)
    {
        // Identity comparison: a different application context object causes a new registration.
        if (registeredContext != appContext)
        {
            appContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            registeredContext = appContext;
        }
    }

    public File getDownloadDir()
    {
        return downloadDir;
    }

    public void addListener(DownloadTask listener)
    {
        worker.addTask(listener);
    }

    public void removeListener(DownloadTask listener)
    {
        worker.removeTask(listener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public long startDownload(DownloadTask task, UriFileEntry fileSpec)
    {
        if (DEBUG)
        {
            Log.i(TAG, "> startFileDownload");
            Log.i(TAG, fileSpec.toString());
        }

        // The entry's name is used as the destination file path.
        Uri destUri = Uri.fromFile(new File(fileSpec.getName()));
        // Every request is hidden from the Downloads UI and typed as octet-stream. Its user agent
        // gets the next counter value.
        DownloadManager.Request request = new DownloadManager.Request(fileSpec.getUri())
                .setVisibleInDownloadsUi(false)
                .setMimeType("application/octet-stream")
                .addRequestHeader("user-agent", userAgentBase + (++requestCounter))
                .setDestinationUri(destUri);
        // Set the notification title if defined
        String title = task.getTitle();
        // A titled task shows that title in the download notification. Without a title, the
        // notification is hidden.
        if (title != null)
        {
            request.setTitle(title);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        // enqueue this request
        return downloadManager.enqueue(request);
    }

    /**
     * -1 stands for no download and removes nothing. Otherwise DownloadManager.remove returns the
     * number of downloads removed.
     */
    public int cancelDownload(long downloadId)
    {
        if (downloadId != - 1L)
        {
            return downloadManager.remove(downloadId);
        } else
        {
            return 0;
        }
    }

    /**
     * The broadcast goes through the context given at construction, with the resource name under
     * EXTRA_LANG.
     */
    public void notifyProgress(String resourceName, int percent, int downloadedBytes, int totalBytes)
    {

        if (DEBUG)
        {
            Log.d(TAG, "DownloadProgress of " + resourceName + " " + percent +
                    "/100 (" + totalBytes + ")");
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ResourceManagerConstants.ACTION_UPDATE_LANG_PROGRESS);

        broadcastIntent.putExtra(ResourceManagerConstants.EXTRA_LANG, resourceName);
        broadcastIntent.putExtra(ResourceManagerConstants.EXTRA_PROGRESS, percent);
        broadcastIntent.putExtra(ResourceManagerConstants.EXTRA_PROGRESS_SIZE, downloadedBytes);
        broadcastIntent.putExtra(ResourceManagerConstants.EXTRA_TOTAL_SIZE, totalBytes);

        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Broadcast receiver for the {@link android.app.DownloadManager#ACTION_DOWNLOAD_COMPLETE} action.
     * This broadcast receiver is called whenever a download managed by the Download Manager is finished,
     * whether it succeeded or failed.
     */
    public BroadcastReceiver completeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // DownloadManager puts the id as a long, read back here as a boxed Long.
            final Long downloadId = (Long) intent.getSerializableExtra(DownloadManager.EXTRA_DOWNLOAD_ID);
            if (DEBUG) Log.i(TAG, "> onReceive -download complete- " + downloadId);
            // A completion that no DownloadTask claims is ignored.
            final DownloadTask task = ResourceDownloader.findDownload(downloadId);
            if (task == null)
            {
                if (DEBUG)
                    Log.i(TAG, "> onReceive -download complete- " + downloadId + " stop processing");
                return;
            }
            String resourceName = null;
            // The name is fetched only when debugging, as only the log lines use it.
            if (DEBUG) resourceName = task.getResourceName();
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // An empty cursor, such as for a download no longer known to the manager, produces no
            // callback.
            if (c.moveToFirst())
            {
                int _status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // A failed download reports false with an empty URI.
                if (_status == DownloadManager.STATUS_FAILED)
                {
                    if (DEBUG)
                    {
                        int _reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                        Log.d(TAG, ">>> Download FAILED in " + resourceName + ", reason " + _reason);
                    }
                    // onFinished runs on a new thread, so onReceive returns without waiting for
                    // it.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            task.onFinished(downloadId.longValue(), false, "");
                        }
                    }).start();
                } else if (_status == DownloadManager.STATUS_PAUSED)
                {
                    // Paused, pending and running states are only logged, and the task gets no
                    // callback from this broadcast.
                    if (DEBUG) Log.d(TAG, ">>> Download PAUSED in " + resourceName);
                } else if (_status == DownloadManager.STATUS_PENDING)
                {
                    if (DEBUG) Log.d(TAG, ">>> Download PENDING in " + resourceName);
                } else if (_status == DownloadManager.STATUS_RUNNING)
                {
                    if (DEBUG) Log.d(TAG, ">>> Download RUNNING in " + resourceName);
                } else
                {
                    // STATUS_SUCCESSFUL
                    final String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (DEBUG) Log.d(TAG, ">>> Download SUCCESSFUL in " + resourceName + " " + localUri);
                    // The local URI from COLUMN_LOCAL_URI is passed to onFinished with success set
                    // to true.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            task.onFinished(downloadId.longValue(), true, localUri);
                        }
                    }).start();
                }
            }
            // Reached on every path after the query, so the cursor is closed whether or not it had
            // a row.
            c.close();
        }
    };
}
