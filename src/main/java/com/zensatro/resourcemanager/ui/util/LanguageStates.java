/*
 * Works out whether a language is up to date or installable by comparing its installed version
 * with the last available one.
 */
package com.zensatro.resourcemanager.ui.util;

import com.zensatro.resourcemanager.ui.bean.Language;

public final class LanguageStates {

    public static Language.State getState (Language lang) {
        
        int diff = lang.getVersion().compareTo(lang.getLastAvailableVersion());
        
        // A zero or positive compareTo result means the installed version is not older.
        if (diff >= 0) {
            // version >= lastAvailable
            return Language.State.UP_TO_DATE;
        }
        else {
            return Language.State.INSTALLABLE;
        }
    }
}
