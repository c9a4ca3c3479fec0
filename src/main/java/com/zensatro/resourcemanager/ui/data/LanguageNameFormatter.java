/*
 * Turns language keys of the form language_country_variant into names shown in each language's own
 * locale. The constructor scans the given list once and records every language code that occurs in
 * more than one key. Only those codes get the country added in parentheses, so the same language
 * from different regions can be told apart.
 */
package com.zensatro.resourcemanager.ui.data;

import com.zensatro.resourcemanager.ui.bean.Language;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LanguageNameFormatter {

    private final List<Language> languages;
    private final Set<String> ambiguousLanguages;

    public LanguageNameFormatter(List<Language> languages) {
        this.languages = languages;
        this.ambiguousLanguages = findAmbiguousLanguages();
    }

    public String formatLanguageName(String languageKey) {
        Locale locale = parseLocale(languageKey);
        String result;
        if (ambiguousLanguages.contains(locale.getLanguage())) {
            // For example, with en_US and en_GB in the list, "en_GB" becomes "English (United
            // Kingdom) ", including the trailing space.
            result = capitalizedLanguageName(locale) + " (" + locale.getDisplayCountry(locale) + ") ";
        } else {
            result = capitalizedLanguageName(locale);
        }
        return result;
    }

    /**
     * Splits on "_" and uses at most three tokens. For example, "pt_BR" becomes language "pt",
     * country "BR" and an empty variant; any tokens after the third are ignored.
     */
    public Locale parseLocale(String languageKey) {
        String[] tokens = languageKey.split("_");
        String language = tokens.length > 0 ? tokens[0] : "";
        String country = tokens.length > 1 ? tokens[1] : "";
        String variant = tokens.length > 2 ? tokens[2] : "";
        return new Locale(language, country, variant);
    }

    // Languages that appear with more than one country
    private Set<String> findAmbiguousLanguages() {
        // A code goes into the ambiguous set the second time it is seen. Any key with a repeated
        // language code counts, whether or not the countries differ.
        Set<String> ambiguous = new HashSet<String>();
        Set<String> languageSet = new HashSet<String>();
        for (Language language : languages) {
            Locale locale = parseLocale(language.getKey());
            if (languageSet.contains(locale.getLanguage())) {
                ambiguous.add(locale.getLanguage());
            } else {
                languageSet.add(locale.getLanguage());
            }
        }
        return ambiguous;
    }

    private String capitalizedLanguageName(Locale locale) {
        // Upper-cases only the first character, using the locale's own casing rules, and leaves
        // the rest of the localized name unchanged.
        String formatted = locale.getDisplayLanguage(locale);
        return formatted.substring(0, 1).toUpperCase(locale) + formatted.substring(1);
    }
}
