/*
 * Handles the language update result broadcast for the tutorial. For languages other than "mul"
 * and "lib", a result of 0 marks the download as successful, detaches every tutorial step, and
 * adds the language to the language preferences as the current one. Any other result marks failure
 * and shows the retry button.
 */
package com.zensatro.notesmobile.manager.view.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.notesmobile.enums.DownloadStatus;
import com.zensatro.notesmobile.manager.view.pager.BasePagerManager;
import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.util.List;

/**
 * Receiver for the result of a language download.
 * 
 */
class DownloadResultReceiver extends BroadcastReceiver {

    final TutorialViewManager manager;

    DownloadResultReceiver(TutorialViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String lang = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
        final int updateResult = intent.getExtras().getInt(ResourceManagerConstants.EXTRA_UPDATE_RESULT);

        // Check if the event comes from resource manager installation
        if (!"mul".equals(lang) && !"lib".equals(lang)) {
            // A missing result extra reads as 0 from the bundle and counts as success.
            final boolean success = updateResult == 0;
            if (success) {
                // If install was successful...
                manager.downloadStatus = DownloadStatus.SUCCESS;
                // The manager's raw list is cast so each step can be detached.
                for (BasePagerManager step : (List<BasePagerManager>) manager.steps) {
                    step.onDetach();
                }
                
                final LanguagePreferences preferences = new LanguagePreferences(context);
                preferences.addLanguage(lang);
                preferences.setCurrentLanguage(lang);
            } else {
                manager.downloadStatus = DownloadStatus.FAILURE;
                manager.showRetryButton();
            }
        }
    }
}
