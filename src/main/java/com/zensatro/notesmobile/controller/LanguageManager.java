/*
 * Wraps one LanguagePreferences store behind a process-wide instance, so callers read the language
 * list and the selected language, and change the selection, through a single object.
 */
package com.zensatro.notesmobile.controller;

import android.content.Context;

import com.zensatro.resourcemanager.ui.data.LanguagePreferences;

import java.util.List;

/**
 * Singleton access to the language preferences.
 */
public final class LanguageManager {

    private static LanguageManager instance;

    private final LanguagePreferences resourceStore;

    private LanguageManager(Context context) {
        this.resourceStore = new LanguagePreferences(context);
    }

    /**
     * Creates the instance on the first call only. Later calls return it and ignore their context,
     * so the first context passed is the one kept.
     */
    public static LanguageManager getInstance(Context mContext) {
        if (instance == null)
            instance= new LanguageManager(mContext);
        return instance;
    }

    public List getLanguages() {
        return resourceStore.getLanguageList();
    }

    public void setLanguage(String language) {
        this.resourceStore.setCurrentLanguage(language);
    }

    public String getSelectedLanguage() {
        return this.resourceStore.getCurrentLanguage();
    }

}
