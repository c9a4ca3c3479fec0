/*
 * Sends app-wide broadcasts that report a language state change, a cancelled update or a removed
 * language, each carrying the language key as EXTRA_LANG. Removal first updates the stored
 * language list and current language. Because those writes use commit, the preferences already
 * reflect the removal when receivers get the intent.
 */
package com.zensatro.resourcemanager.ui.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.activity.LanguagesActivity;
import com.zensatro.resourcemanager.ui.bean.Language;

import java.util.List;

/**
 * Broadcasts language change events.
 *
 */
public class LanguageBroadcaster {
    private static final String TAG = LanguageBroadcaster.class.getSimpleName();

    private final Context context;
    private final LanguagePreferences preferences;

    public LanguageBroadcaster(Context context) {
        this.context = context;
        preferences = new LanguagePreferences(context);
    }

    /**
     * The state broadcast also carries the display name and a PendingIntent that opens
     * LanguagesActivity, so a receiver can launch the language screen.
     */
    public void broadcastLanguageState(Language language) {
        Intent intent = new Intent();
        intent.setAction(ResourceManagerConstants.ACTION_UPDATE_LANG);
        intent.putExtra(ResourceManagerConstants.EXTRA_LANG, language.getKey());
        intent.putExtra(ResourceManagerConstants.EXTRA_LANG_NAME, language.getDisplayName());
        
        Intent notificationIntent = new Intent(context, LanguagesActivity.class);
        // Request code 0 together with FLAG_UPDATE_CURRENT makes every call reuse the same
        // PendingIntent slot, replacing its extras rather than adding a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        intent.putExtra(ResourceManagerConstants.EXTRA_PENDING_INTENT, pendingIntent);
        
        context.sendBroadcast(intent);
    }

    public void broadcastCancelUpdate(String languageKey) {
        Intent intent = new Intent();
        intent.setAction(ResourceManagerConstants.ACTION_CANCEL_LANG_UPDATE);
        intent.putExtra(ResourceManagerConstants.EXTRA_LANG, languageKey);
        context.sendBroadcast(intent);
    }

    /**
     * If the removed key was the current language, the first remaining stored key becomes current.
     * For example, removing current "en" from "en;fr;de;" makes "fr" current. When no keys remain,
     * the current language is cleared to null.
     */
    public void broadcastLanguageRemoved(String languageKey) {
        preferences.removeLanguage(languageKey);
        if (languageKey.equals(preferences.getCurrentLanguage())) {
            List<String> langList = preferences.getLanguageList();
            String newCurrentLang = null;
            if(langList != null && !langList.isEmpty()) {
                newCurrentLang = langList.get(0);
            }
            preferences.setCurrentLanguage(newCurrentLang);
        }
        Intent intent = new Intent();
        intent.setAction(ResourceManagerConstants.ACTION_DELETE_LANG);
        intent.putExtra(ResourceManagerConstants.EXTRA_LANG, languageKey);
        context.sendBroadcast(intent);
    }
}
