package com.zensatro.test.bean;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.activity.LanguagesActivity;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.resourcemanager.ui.manager.LanguageManager;
import com.zensatro.test.util.UiUtils;

/**
 * Requests language installs from the resource manager and can run a callback when the result
 * broadcast arrives.
 */
public class LanguageDownloader {
    Context context;
    private LanguageProvider languageProvider;

    public LanguageDownloader(Context c) {
        context = c;
        languageProvider = new LanguageProvider(c);
    }

    /**
     * Request the install of the language if it is among the updatable languages.
     * @param languageCode the language code
     */
    public void downloadLanguage(String languageCode) {
        TestLogs.debug("Start downloading language : " + languageCode);
        UiUtils.showToast(context, "Start downloading language : " + languageCode, Toast.LENGTH_SHORT);
        LanguageManager languageManager = new LanguageManager(context);
        // Only updatable languages are searched; an unknown code is only logged and toasted, with
        // no install request.
        languageManager.setLanguages(languageProvider.getUpdatableLanguages());
        Language availableLanguage = languageManager.findLanguage(languageCode);
        if (availableLanguage != null) {
            languageManager.requestInstall(availableLanguage);
        }
    }

    /**
     * The receiver is registered after the request. onComplete runs on the result broadcast
     * whether the install succeeded or failed.
     */
    public void downloadLanguageThen(String languageCode, Runnable onComplete) {
        downloadLanguage(languageCode);
        registerCompletion(languageCode, onComplete);
    }

    /** Open the language screen */
    public void openLanguagesScreen() {
        // Without FLAG_ACTIVITY_NEW_TASK, this only works when context is an Activity.
        Intent intent = new Intent(context, LanguagesActivity.class);
        context.startActivity(intent);
    }

    /**
     * Check if the language is available in the language screen
     * @param langugeCode the language code
     * @return true if the language is found
     */
    public boolean isLanguageAvailable(String langugeCode) {
        LanguageManager languageManager = new LanguageManager(context);
        // Searches the full language list, not just updatable ones, so it can return true for a
        // code downloadLanguage ignores.
        languageManager.setLanguages(languageProvider.getLanguages());
        Language language = languageManager.findLanguage(langugeCode);
        return (language != null);
    }

    private void registerCompletion(final String languageCode, final Runnable onComplete) {
        final LanguageDownloadReceiver[] holder = new LanguageDownloadReceiver[1];
        LanguageDownloadReceiver receiver = new LanguageDownloadReceiver(this, new Runnable() {
            @Override
            public void run() {
                // Each receiver stays until its own language is there, so the callbacks of the
                // other downloads of a record still run on their results.
                if (holder[0] != null && isLanguageAvailable(languageCode)) {
                    context.unregisterReceiver(holder[0]);
                    holder[0] = null;
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        holder[0] = receiver;
        IntentFilter filter = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
        context.registerReceiver(receiver, filter);
    }
}
