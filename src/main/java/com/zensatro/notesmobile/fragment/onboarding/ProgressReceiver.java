/*
 * Receives the language download progress broadcasts that LanguageDownloadFragment registers, and
 * moves that fragment's progress bar.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.resourcemanager.ResourceManagerConstants;

class ProgressReceiver extends BroadcastReceiver {
    final LanguageDownloadFragment fragment;

    ProgressReceiver(LanguageDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String lang = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
        final int progress = intent.getExtras().getInt(ResourceManagerConstants.EXTRA_PROGRESS);

        // Progress for "mul" and "lib" is ignored. The first progress for another language
        // switches the bar from indeterminate to determinate and sets progressReceived, which
        // updateConnectionState later uses to mark the download PENDING when the connection drops.
        if (!"mul".equals(lang) && !"lib".equals(lang)) {
            fragment.progressReceived = true;
            fragment.progressBar.setIndeterminate(false);
            fragment.progressBar.setProgress(progress);
        }
    }
}
