package com.zensatro.notesmobile.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.listener.ProgressListener;
import com.zensatro.notesmobile.util.LanguageUtils;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Task to setup language.
 */
public class LanguageSetupTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    /**
     * The listener is held weakly so this task does not keep it alive. Every use checks for null.
     */
    private final WeakReference<ProgressListener> listenerRef;
    private final LanguageSetupCallback callback;

    /**
     * Create a task to setup language, also informing the given ProgressListener to inform the user of the progress of
     * the setup.
     *
     * @param c Application context.
     * @param listener A ProgressListener informed of the preparation, to inform the user.
     * @param callback Task result callback.
     */
    public LanguageSetupTask(Context c, ProgressListener listener, LanguageSetupCallback callback) {
        this.context = c;
        this.listenerRef = new WeakReference<>(listener);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (this.listenerRef.get() != null) {
            this.listenerRef.get().startProgress(0, 0);
        }
    }

    protected Boolean prepareLanguage(Void... params) {
        String languageToSet = null;
        boolean languageAdded = false;

        final String systemLanguage = Locale.getDefault().toString();

        LanguageProvider languageProvider = new LanguageProvider(context);

        String defaultLanguage = this.context.getString(R.string.init_language);
        String defaultKey = this.context.getString(R.string.init_language_key);

        // When both the configured language and key are non-empty, that pair is added as the
        // default. languageToSet then stays null and preferences are left untouched.
        if (defaultLanguage != null && !defaultLanguage.isEmpty()
                && defaultLanguage != null && !defaultKey.isEmpty()) {
            languageAdded = languageProvider.addDefaultLanguage(context, defaultLanguage, defaultKey);
        } else {
            List<Language> languages = languageProvider.getLanguages();
            // With an empty language list nothing is chosen and languageAdded stays false, so the
            // result is true through the last clause.
            if (languages.size() > 0) { // if language list is not empty
                // Malformated arguments will make languageAdded = false
                if (defaultKey == null || defaultKey.isEmpty()) {
                    // An empty configured key falls back on the system locale string, for example
                    // "fr_FR".
                    defaultKey = systemLanguage;
                }

                if (LanguageUtils.containsLanguage(languages, defaultKey)) {
                    languageToSet = defaultKey;
                } else { // fallback on prefix like "fr"
                    // For "fr_FR" the prefix is "fr", and the first listed language whose key
                    // starts with "fr" is taken.
                    String[] split = defaultKey.split("_");
                    if (split.length > 0) {
                        for (Language language : languages) {
                            languageToSet = language.getKey();
                            if (!languageToSet.startsWith(split[0])) {
                                languageToSet = null;
                            } else {
                                break;
                            }
                        }
                    }
                }

                // Otherwise "en_US" is used if listed, else the first listed language.
                if (languageToSet == null) {
                    if (LanguageUtils.containsLanguage(languages, "en_US")) {
                        languageToSet = "en_US";
                        languageAdded = false;
                    } else if (languages.iterator().hasNext()) {
                        languageToSet = languages.iterator().next().getKey();
                        languageAdded = false;
                    } else {
                        languageAdded = false;
                    }
                }
            }
        }

        // Insure preferences are setted with correct info
        if (languageToSet != null) {
            LanguagePreferences languagePrefs = new LanguagePreferences(context);
            languagePrefs.addLanguage(languageToSet);
            languagePrefs.setCurrentLanguage(languageToSet);
        }

        // A dictionary prompt is considered only when the system locale is among the updatable
        // languages.
        boolean askForDictionaryInstall = LanguageUtils
                .containsLanguage(languageProvider.getUpdatableLanguages(), systemLanguage);

        // True when the system locale is updatable and either the added default key or the picked
        // language differs from it, or when nothing was picked or added. For example, system
        // "fr_FR" updatable with "en_US" picked gives true.
        return (askForDictionaryInstall && languageAdded && !this.context.getString(R.string.init_language_key)
                .equals(systemLanguage))
                || (askForDictionaryInstall && (languageToSet != null && !languageToSet
                .equals(systemLanguage)))
                || (languageToSet == null && !languageAdded);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return prepareLanguage(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // The callback receives the result before the listener is told the setup finished.
        if (this.callback != null) {
            this.callback.onResult(result);
        }

        if (this.listenerRef.get() != null) {
            this.listenerRef.get().endProgress();
        }
    }
}
