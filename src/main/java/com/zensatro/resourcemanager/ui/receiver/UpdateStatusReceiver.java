/*
 * Applies update results to the displayed language list. Result 0 marks the language as installed
 * and up to date. A negative result returns it to INSTALLABLE with progress cleared, and may
 * report the failure. Special-code keys and keys that are not displayed are ignored. After
 * handling any result for a displayed key, the receiver locks the language if the provider lists
 * exactly one installed language, then resorts the list.
 */
package com.zensatro.resourcemanager.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Language.Section;
import com.zensatro.resourcemanager.ui.bean.Language.State;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.resourcemanager.ui.manager.LanguageManager;
import com.zensatro.resourcemanager.ui.util.SpecialLanguages;

import java.util.List;

public class UpdateStatusReceiver extends BroadcastReceiver {

    private static final String TAG = UpdateStatusReceiver.class.getSimpleName();

    private final LanguageManager languageManager;
    private final InstallFailureListener failureListener;
    private final LanguageProvider localStore;

    public UpdateStatusReceiver(Context context, LanguageManager languageManager, InstallFailureListener failureListener) {
        this.languageManager = languageManager;
        this.failureListener = failureListener;
        localStore = new LanguageProvider(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String languageId = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);
        int updateResult = intent.getExtras().getInt(ResourceManagerConstants.EXTRA_UPDATE_RESULT);

        Language lang = languageManager.findLanguage(languageId);
        if (lang != null && !SpecialLanguages.isSpecialCode(lang.getKey())) {

            if (updateResult == 0) {
                lang.setState(State.UP_TO_DATE);
                lang.setSection(Section.INSTALLED);
            } else if (updateResult <= -1) {
                lang.setState(State.INSTALLABLE);
                lang.setProgress(0);
                // A result of -4 does not call the failure listener, while other negative values,
                // such as -1, do.
                boolean noSpaceLeft = updateResult == -4;
                if (failureListener != null && !noSpaceLeft) {
                    failureListener.onInstallFailed(lang);
                }
            }
            selectIfSingleInstalled();
            languageManager.notifyChanged(true);
        }
    }

    /**
     * Locks the only installed language in the displayed list without storing it as current in
     * LanguagePreferences.
     */
    private void selectIfSingleInstalled() {
        List langs = localStore.getLanguages();
        if (langs.size() == 1) {
            String langKey = ((Language) langs.get(0)).getKey();
            languageManager.findLanguage(langKey).setLocked(true);
        }
    }
}
