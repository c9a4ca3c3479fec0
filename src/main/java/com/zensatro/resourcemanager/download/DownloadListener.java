package com.zensatro.resourcemanager.download;

import java.util.Set;

/**
 *
 * Interface defining the Download listener methods.
 *
 */

public interface DownloadListener {
    /**
     * Download ids the poller queries for this listener, read as Long values.
     */
    Set getIds();

    void onProgress(long id, int downloaded, int total);

    void onFinished(long id, boolean success, String path);
}
