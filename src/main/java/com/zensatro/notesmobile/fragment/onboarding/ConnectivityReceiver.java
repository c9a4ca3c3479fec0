/*
 * Passes network connectivity broadcasts to LanguageDownloadFragment, which registers this
 * receiver while started, so the page can switch between its download and offline views.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.notesmobile.enums.DownloadStatus;

class ConnectivityReceiver extends BroadcastReceiver {
    final LanguageDownloadFragment fragment;

    ConnectivityReceiver(LanguageDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After the download has ended in success or failure, connectivity changes no longer alter
        // the page.
        if (fragment.downloadStatus != DownloadStatus.FAILURE && fragment.downloadStatus != DownloadStatus.SUCCESS) {
            fragment.updateConnectionState();
        }
    }
}
