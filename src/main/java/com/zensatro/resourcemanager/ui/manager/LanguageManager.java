/*
 * Keeps the language list shown by a LanguageAdapter and changes its entries in place as the user
 * installs, cancels, deletes or selects languages. Entries are found by key through languagesById,
 * which setLanguages fills from the list. State changes are broadcast through LanguageBroadcaster.
 * notifyChanged then sorts when asked, may insert a tip placeholder at the top, and tells the
 * adapter. Deletion is two steps: markPendingDeletion records keys and moves their entries to the
 * not-installed section, and the undo methods restore them. The selected language is locked and
 * stored in LanguagePreferences.
 */
package com.zensatro.resourcemanager.ui.manager;

import android.content.Context;

import com.zensatro.resourcemanager.ui.adapter.CancelListener;
import com.zensatro.resourcemanager.ui.adapter.LanguageAdapter;
import com.zensatro.resourcemanager.ui.adapter.RemoveListener;
import com.zensatro.resourcemanager.ui.adapter.UpdateListener;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Language.Section;
import com.zensatro.resourcemanager.ui.bean.Language.State;
import com.zensatro.resourcemanager.ui.bean.NullLanguage;
import com.zensatro.resourcemanager.ui.data.LanguageBroadcaster;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.resourcemanager.ui.data.TipPreferences;
import com.zensatro.resourcemanager.ui.util.LanguageStates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the list backing the adapter, a key index over it, and the keys of languages pending
 * deletion.
 */
public class LanguageManager implements RemoveListener {

    private static final String TAG = LanguageManager.class.getSimpleName();

    /**
     * Maps each key to its Language object in languages. setLanguages only adds or overwrites keys
     * here, so a key from an earlier list stays until a new entry with the same key replaces it.
     */
    private final Map languagesById = new HashMap();
    /**
     * Handed to the adapter at construction and, being final, only changed in place after that.
     * The placeholder is also kept in this list.
     */
    private final List languages = new ArrayList();
    private final List pendingDeletionIds = new ArrayList();
    private final LanguageAdapter adapter;
    private final LanguageBroadcaster broadcaster;
    private final LanguagePreferences settings;
    private final LanguageProvider localStore;
    private final TipPreferences tipPreferences;
    /**
     * A single placeholder instance, so contains and remove on the list can find the one that was
     * inserted.
     */
    private final NullLanguage placeholder;

    public LanguageManager(Context context) {
        adapter = new LanguageAdapter(context, languages);
        broadcaster = new LanguageBroadcaster(context);
        settings = new LanguagePreferences(context);
        localStore = new LanguageProvider(context);
        tipPreferences = new TipPreferences(context);
        placeholder = new NullLanguage();

        adapter.setRemoveListener(this);
        localStore.requestSync();
    }

    /**
     * Copies the entries into the existing list, sorts and notifies, and only then indexes. Any
     * placeholder that notifyChanged inserted is therefore indexed too, under whatever key it
     * reports.
     */
    public void setLanguages(List languages) {
        this.languages.clear();
        this.languages.addAll(languages);
        notifyChanged(true);
        indexLanguages();
    }

    public void setCancelListener(CancelListener listener) {
        adapter.setCancelListener(listener);
    }

    public void setUpdateListener(UpdateListener listener) {
        adapter.setUpdateListener(listener);
    }

    private void indexLanguages() {
        for (Object aLanguage : languages) {
            Language language = (Language) aLanguage;
            languagesById.put(language.getKey(), language);
        }
    }

    public Language findLanguage(String id) {
        return (Language) languagesById.get(id);
    }

    public LanguageAdapter getAdapter() {
        return adapter;
    }

    public void requestInstall(Language language) {
        // If the key is pending deletion, the request goes to undoDeletion and no
        // download state is broadcast.
        if (pendingDeletionIds.contains(language.getKey())) {
            undoDeletion(language);
        } else {
            language.setState(State.DOWNLOADING);
            broadcaster.broadcastLanguageState(language);
        }
        refresh();
    }

    public void cancelUpdate(Language language) {
        applyState(language, true);
    }

    /**
     * Resets the state from LanguageStates and broadcasts a cancel for the key. It refreshes only
     * when asked, so batch callers can notify once at the end.
     */
    private void applyState(Language language, boolean refresh) {
        language.setState(LanguageStates.getState(language));
        broadcaster.broadcastCancelUpdate(language.getKey());
        if (refresh) {
            refresh();
        }
    }

    /**
     * Walks the provider's downloading list but uses the matching displayed entry when there is
     * one, so the state change shows in the adapter. A key that is not displayed still gets its
     * cancel broadcast.
     */
    public void cancelAllDownloads() {
        List languages = localStore.getDownloadingLanguages();
        for (Object aLanguage : languages) {
            Language lang = (Language) aLanguage;
            Language shown = findLanguage(lang.getKey());
            if (shown != null) {
                lang = shown;
            }
            lang.setState(LanguageStates.getState(lang));
            broadcaster.broadcastCancelUpdate(lang.getKey());
        }
        refresh();
    }

    /**
     * Only broadcasts the removals: the entries stay in the list, and pending keys are left alone,
     * since clearPendingDeletionIds does that.
     */
    public void deleteLanguages(List languageIds) {
        for (Object languageId : languageIds) {
            broadcaster.broadcastLanguageRemoved((String) languageId);
        }
        notifyChanged(true);
    }

    /**
     * Keys that are not displayed are still recorded as pending. For each displayed key,
     * applyState runs before INSTALLABLE is set, because the state it derives would otherwise
     * overwrite INSTALLABLE.
     */
    public void markPendingDeletion(List keys) {
        pendingDeletionIds.addAll(keys);
        for (Object key : keys) {
            Language language = findLanguage((String) key);
            if (language != null) {
                applyState(language, false);
                language.setSection(Section.NOT_INSTALLED);
                language.setState(State.INSTALLABLE);
            }
        }
        notifyChanged(true);
    }

    public void undoDeletions(List languageIds) {
        for (Object languageId : languageIds) {
            Language lang = findLanguage((String) languageId);
            if (lang != null) {
                lang.setSection(Section.INSTALLED);
                lang.setState(LanguageStates.getState(lang));
            }
        }
        pendingDeletionIds.removeAll(languageIds);
        notifyChanged(true);
    }

    public void undoDeletion(Language language) {
        // List.remove drops only the first occurrence, so a key marked twice stays pending once.
        // undoDeletions uses removeAll, which drops every copy.
        pendingDeletionIds.remove(language.getKey());
        language.setSection(Section.INSTALLED);
        language.setState(LanguageStates.getState(language));
        notifyChanged(true);
    }

    /**
     * Returns the live list, so any change a caller makes alters this manager's pending set.
     */
    public List getPendingDeletionIds() {
        return pendingDeletionIds;
    }

    public void clearPendingDeletionIds() {
        pendingDeletionIds.clear();
    }

    /**
     * Does nothing when the key is already current. When no key is stored, the HashMap lookup with
     * a null key finds nothing, so nothing is unlocked.
     */
    public void selectLanguage(Language lang) {
        String previousLanguageKey = settings.getCurrentLanguage();

        if (previousLanguageKey == null || !previousLanguageKey.equals(lang.getKey())) {

            // Deselect the previously used language.
            Language previousLanguage = (Language) languagesById.get(previousLanguageKey);
            if (previousLanguage != null) {
                previousLanguage.setLocked(false);
            }

            // Select the new language.
            lang.setLocked(true);
            settings.setCurrentLanguage(lang.getKey());

            refresh();
        }
    }

    /**
     * The tip is marked as shown first, so insertPlaceholder in the following notifyChanged
     * returns early and does not add the placeholder back.
     */
    public void removePlaceholder() {
        tipPreferences.markTipDisplayed();
        languages.remove(placeholder);
        notifyChanged(false);
    }

    public void refresh() {
        notifyChanged(false);
    }

    /**
     * The placeholder is inserted after the sort, so one that is newly added sits at index 0 of
     * the sorted list.
     */
    public void notifyChanged(boolean updated) {
        if (updated) {
            Collections.sort(languages);
        }
        insertPlaceholder();

        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the placeholder only while the tip is unshown, the first two entries are INSTALLED, and
     * the placeholder is absent. For example, [INSTALLED a, INSTALLED b, NOT_INSTALLED c] becomes
     * [placeholder, a, b, c].
     */
    private void insertPlaceholder() {
        if (tipPreferences.isTipDisplayed()) {
            return;
        }

        // Show placeholder when top two items are from Installed section
        boolean shouldAdd = isTopInstalled();
        if (shouldAdd) {
            Language top = (Language) languages.get(0);
            boolean notSameView = !languages.contains(placeholder) && top.getSection() == Section.INSTALLED;
            if (notSameView) {
                languages.add(0, placeholder);
            }
        }
    }

    /**
     * True only when there are at least two entries and both index 0 and index 1 report INSTALLED.
     * Lists of size 0 or 1 give false, which keeps insertPlaceholder from reading index 0 of an
     * empty list.
     */
    private boolean isTopInstalled() {
        boolean isTopInstalled = true;
        if (languages.size() > 1) {
            for (int i = 0; i < 2; i++) {
                Language item = (Language) languages.get(i);
                isTopInstalled &= Section.INSTALLED.equals(item.getSection());
            }
        } else {
            isTopInstalled = false;
        }
        return isTopInstalled;
    }

    /**
     * RemoveListener method implementation
     */
    @Override
    public void onItemRemoved() {
        // Removing any item marks the tip as shown, so the placeholder is never inserted again
        // after that.
        tipPreferences.markTipDisplayed();
    }
}
