/*
 * Copies download progress from a broadcast onto the matching displayed language and redraws the
 * list. Extras missing from the intent read as 0, and a key not in the manager's index is ignored.
 */
package com.zensatro.resourcemanager.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.manager.LanguageManager;

public class DownloadProgressReceiver extends BroadcastReceiver {

    private static final String TAG = DownloadProgressReceiver.class.getSimpleName();

    private final LanguageManager languageManager;

    public DownloadProgressReceiver(Context context, LanguageManager languageManager) {
        this.languageManager = languageManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String languageId = intent.getStringExtra(ResourceManagerConstants.EXTRA_LANG);
        int progress = intent.getIntExtra(ResourceManagerConstants.EXTRA_PROGRESS, 0);
        int progressSize = intent.getIntExtra(ResourceManagerConstants.EXTRA_PROGRESS_SIZE, 0);
        int totalSize = intent.getIntExtra(ResourceManagerConstants.EXTRA_TOTAL_SIZE, 0);

        Language lang = languageManager.findLanguage(languageId);
        if (lang != null) {
            lang.setProgress(progress);
            // EXTRA_TOTAL_SIZE feeds setSize and EXTRA_PROGRESS_SIZE feeds setDownloaded.
            lang.setSize(totalSize);
            lang.setDownloaded(progressSize);
            // refresh does not sort, so frequent progress updates leave the order unchanged.
            languageManager.refresh();
        }
    }

}
