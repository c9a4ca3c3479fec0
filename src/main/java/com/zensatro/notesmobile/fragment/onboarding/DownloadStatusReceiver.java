/*
 * Receives the language update result broadcast that LanguageDownloadFragment registers, records
 * the outcome in the fragment's downloadStatus, and then has the fragment show its success or
 * failure view.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.notesmobile.enums.DownloadStatus;
import com.zensatro.resourcemanager.ResourceManagerConstants;

class DownloadStatusReceiver extends BroadcastReceiver {
    final LanguageDownloadFragment fragment;

    DownloadStatusReceiver(LanguageDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String lang = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
        final int updateResult = intent.getExtras().getInt(ResourceManagerConstants.EXTRA_UPDATE_RESULT);
        // Results for the "mul" and "lib" keys are ignored; only other languages change the
        // fragment's state.
        if (!"mul".equals(lang) && !"lib".equals(lang)) {
            // A result code of 0 counts as success; any other value, such as 1 or -1, is treated
            // as failure.
            final boolean success = (updateResult == 0);
            if (success) {
                fragment.downloadStatus = DownloadStatus.SUCCESS;
                fragment.showSuccess();
            } else {
                fragment.downloadStatus = DownloadStatus.FAILURE;
                fragment.showFailure();
            }
        }
    }
}
