/*
 * Handles deletion results. On a result of 0, the displayed language with the broadcast key moves
 * to the not-installed section with its progress reset, and the list is resorted. Any other result
 * leaves the list untouched.
 */
package com.zensatro.resourcemanager.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Language.Section;
import com.zensatro.resourcemanager.ui.bean.Language.State;
import com.zensatro.resourcemanager.ui.manager.LanguageManager;

public class InstallResultReceiver extends BroadcastReceiver {

    private static final String TAG = InstallResultReceiver.class.getSimpleName();

    private final LanguageManager languageManager;

    public InstallResultReceiver(LanguageManager languageManager) {
        this.languageManager = languageManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Bundle.getInt returns 0 for a missing extra, so an intent without a result is treated
        // like a successful delete.
        int deleteResult = intent.getExtras().getInt(ResourceManagerConstants.EXTRA_DELETE_RESULT);
        String languageId = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
        boolean preloaded = intent.getExtras().getBoolean(ResourceManagerConstants.EXTRA_LANG_PRELOADED);

        if (deleteResult == 0) {
            Language lang = languageManager.findLanguage(languageId);
            if (lang != null) {
                lang.setSection(Section.NOT_INSTALLED);
                // A preloaded language becomes UP_TO_DATE rather than INSTALLABLE, even though it
                // now sits in the not-installed section.
                lang.setState(preloaded ? State.UP_TO_DATE: State.INSTALLABLE);
                lang.setProgress(0);
                // Passing true resorts the list so the entry moves into its new section.
                languageManager.notifyChanged(true);
            }
        }
    }

}
