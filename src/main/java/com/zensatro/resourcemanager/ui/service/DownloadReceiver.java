package com.zensatro.resourcemanager.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.resourcemanager.ResourceManagerConstants;

/**
 * Broadcast receiver forwarding language update results to the download service.
 */
class DownloadReceiver extends BroadcastReceiver {

    /**
     * Target for result broadcasts, fixed at construction.
     */
    final DownloadService service;

    /**
     * @param service
     *            the service handling the update results.
     */
    DownloadReceiver(final DownloadService service) {
        super();
        this.service = service;
    }

    /**
     * Progress broadcasts arrive because the service registers for them, but only the result
     * action is passed on to the service.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT.equals(action)) {
            service.handleIntent(context, intent);
        } else if (ResourceManagerConstants.ACTION_UPDATE_LANG_PROGRESS.equals(action)) {
            // progress updates are ignored
        }
    }
}
