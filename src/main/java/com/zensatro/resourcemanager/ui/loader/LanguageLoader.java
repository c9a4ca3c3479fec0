/*
 * Builds, off the main thread, one sorted list of the installed languages and the languages that
 * can still be downloaded, for the UI. loadInBackground calls loadAllLanguages, which gathers the
 * installed list and then the updatable list with installed keys dropped. It then gives every
 * entry a display name from a formatter built over the combined list, and sorts it. Both halves
 * first strip keys that SpecialLanguages flags as special. Each entry gets a section and a state,
 * and any key the provider also reports as downloading gets DOWNLOADING.
 */
package com.zensatro.resourcemanager.ui.loader;

import android.content.Context;

import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Language.Section;
import com.zensatro.resourcemanager.ui.bean.Language.State;
import com.zensatro.resourcemanager.ui.data.LanguageNameFormatter;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.resourcemanager.ui.util.LanguageStates;
import com.zensatro.resourcemanager.ui.util.SpecialLanguages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Provides installed and available languages to the UI.
 */
public class LanguageLoader extends ResultCachingLoader {

    private static final String TAG = LanguageLoader.class.getSimpleName();

    private final LanguageProvider localStore;
    private final LanguagePreferences settings;

    public LanguageLoader(Context context) {
        super(context);
        localStore = new LanguageProvider(context);
        settings = new LanguagePreferences(context);
    }

    @Override
    public Object loadInBackground() {
        return loadAllLanguages();
    }

    public List loadAllLanguages() {
        List all = new ArrayList();
        Context context = getContext().getApplicationContext();

        // We get installed and available languages
        all.addAll(loadInstalledLanguages(context));
        all.addAll(loadAvailableLanguages(context));

        // The formatter needs the whole combined list, so it is created only after both halves
        // have been added, and before any display name is set.
        LanguageNameFormatter formatter = new LanguageNameFormatter(all);
        for (Object aLang : all) {
            Language language = (Language) aLang;
            language.setDisplayName(formatter.formatLanguageName(language.getKey()));
        }

        // Sorts by Language's own ordering. Because this runs after the naming loop, any
        // comparison that involves display names sees the formatted values.
        Collections.sort(all);

        return all;
    }

    /**
     * Returns the provider's installed list with special codes removed. Each entry is placed in
     * the INSTALLED section and is locked only when its key equals the stored current language.
     */
    private List loadInstalledLanguages(Context ctx) {
        List langs = localStore.getLanguages();
        List downloadingLanguages = localStore.getDownloadingLanguages();

        // We remove the ones we don't want to display
        removeExcluded(langs);

        String curLang = settings.getCurrentLanguage();
        for (Object aLang : langs) {
            Language lang = (Language) aLang;
            // An installed language that also appears in getDownloadingLanguages shows as
            // DOWNLOADING; otherwise LanguageStates derives its state.
            lang.setState(downloadingLanguages.contains(lang) ? State.DOWNLOADING : LanguageStates.getState(lang));
            lang.setSection(Section.INSTALLED);
            // When no current language is stored, curLang is null, equals returns false, and no
            // entry is locked.
            lang.setLocked(lang.getKey().equals(curLang));
        }

        return langs;
    }

    /**
     * Updatable languages, minus special codes and any already installed, so one key never appears
     * in both sections. Both contains checks rely on Language.equals.
     */
    private List loadAvailableLanguages(Context ctx) {
        List installedLanguages = localStore.getLanguages();
        List availableLanguages = localStore.getUpdatableLanguages();
        List downloadingLanguages = localStore.getDownloadingLanguages();

        // We remove the ones we don't want to display
        removeExcluded(availableLanguages);

        // A ListIterator lets entries be removed during the walk without a
        // ConcurrentModificationException.
        for (ListIterator i = availableLanguages.listIterator(); i.hasNext();) {
            Language lang = (Language) i.next();
            if (installedLanguages.contains(lang)) {
                i.remove();
            } else {
                lang.setState(downloadingLanguages.contains(lang) ? State.DOWNLOADING : State.INSTALLABLE);
                lang.setSection(Section.NOT_INSTALLED);
            }
        }

        return availableLanguages;
    }

    /**
     * Removes entries in place, so the caller's own list changes. For example, a list of three
     * keys with one special key is left with two.
     */
    private void removeExcluded(List langs) {
        for (ListIterator it = langs.listIterator(); it.hasNext();) {
            Language lang = (Language) it.next();
            if (SpecialLanguages.isSpecialCode(lang.getKey())) {
                it.remove();
            }
        }
    }

}
