/*
 * Builds Language beans from key strings and fills their display names through
 * LanguageNameFormatter. It also searches a language list by key and extracts the keys back out.
 */
package com.zensatro.notesmobile.util;

import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageNameFormatter;

import java.util.ArrayList;
import java.util.List;

public final class LanguageUtils {

    /**
     * Display names are filled only after all beans exist, because the formatter is built from the
     * whole list.
     */
    public static List<Language> toLanguages(List<String> languageNames) {
        List<Language> languages = new ArrayList<Language>(languageNames.size());
        for (String languageName : languageNames) {
            Language language = new Language();
            language.setKey(languageName);
            languages.add(language);
        }
        fillTranslations(languages);
        
        return languages;
    }

    /**
     * One formatter, built from the full list, serves every entry.
     */
    public static void fillTranslations(List<Language> languages) {
        LanguageNameFormatter formatter = new LanguageNameFormatter(languages);
        for (Language language : languages) {
            language.setDisplayName(formatter.formatLanguageName(language.getKey()));
        }
    }

    /**
     * Builds a fresh formatter on each call.
     */
    public static String translate(String key, List<Language> languages) {
        return new LanguageNameFormatter(languages).formatLanguageName(key);
    }
    
    /**
     * Matches on key with equals. A null language returns false without scanning the list.
     */
    public static boolean containsLanguage(List<Language> languages, String language) {
        if (language != null) {
            for (Language l : languages) {
                if (language.equals(l.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null list yields null rather than an empty list.
     */
    public static List<String> getLanguageNames(List<Language> languages) {
        List<String> languageNames = null;
        if (languages != null) {
            languageNames = new ArrayList<String>(languages.size());
            for (Language language : languages) {
                languageNames.add(language.getKey());
            }
        }
        return languageNames;
    }

}
