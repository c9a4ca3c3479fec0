/*
 * Keeps language preferences in step with language update broadcasts. onCreate registers one
 * DownloadReceiver for both the result and progress actions, and that receiver passes only result
 * intents to handleIntent. handleIntent reads the language code and result code. On a result code
 * of 0, it adds the language to LanguagePreferences unless FileUtils reports it as a known type.
 * It then selects the language as current when it is the only entry.
 */
package com.zensatro.resourcemanager.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.util.FileUtils;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

/**
 * Service running in the background and adding a language to the preferences when it has been downloaded.
 */
public class DownloadService extends Service {

    private DownloadReceiver receiver;

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilterResult = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
        IntentFilter intentFilterProgress = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_PROGRESS);
        receiver = new DownloadReceiver(this);
        // The same receiver instance is registered twice, once for each filter, so both actions
        // reach one onReceive.
        registerReceiver(receiver, intentFilterResult);
        registerReceiver(receiver, intentFilterProgress);
    }

    final void handleIntent(final Context context, final Intent intent) {
        String lang = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);

        int result = intent.getExtras().getInt(ResourceManagerConstants.EXTRA_UPDATE_RESULT);
        // Any result code other than 0 leaves the preferences unchanged.
        if (result == 0) {
            LanguagePreferences prefs = new LanguagePreferences(context);
    
            if (!FileUtils.isKnownType(lang)) {
                prefs.addLanguage(lang);
                // A size of exactly 1 after adding means this language is the only entry, so it is
                // made current.
                if (prefs.getLanguageList().size() == 1) {
                    prefs.setCurrentLanguage(lang);
                }
            }
        }
    }
}
