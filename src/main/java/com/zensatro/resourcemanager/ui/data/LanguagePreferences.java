/*
 * Stores, in private SharedPreferences, the current language key and an ordered list of language
 * keys kept as one string with each key followed by ";". Adding keys or replacing the list skips
 * any code that SpecialLanguages marks as special. Every write uses commit, so the value is saved
 * before the method returns.
 */
package com.zensatro.resourcemanager.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensatro.resourcemanager.ui.util.SpecialLanguages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LanguagePreferences {
	private static final String TAG = LanguagePreferences.class.getSimpleName();
	
    private final SharedPreferences prefs;
    
    public LanguagePreferences(Context context) {
    	super();
        prefs = context.getSharedPreferences("vo_rm_preferences", Context.MODE_PRIVATE);
    }
    
    public String getCurrentLanguage() {
        // Returns null when no current language has been stored.
        return prefs.getString("PREF_LANG", null);
    }
    
    public void setCurrentLanguage(String language) {
        prefs.edit().putString("PREF_LANG", language).commit();
    }
    
    // The list is stored as keys each followed by ";"
    public List<String> getLanguageList() {
        // A stored value of "en;fr;" splits into [en, fr], because split drops the trailing empty
        // token. A value without ";" is treated as a single key. The method always returns a list,
        // which is empty when nothing is stored.
        String langs = prefs.getString("listLangPref", null);
        List<String> languageList = new ArrayList<String>();
        if (langs != null && langs.length() > 0) {
            if (langs.indexOf(";") > -1) {
                Collections.addAll(languageList, langs.split(";"));
            } else {
            	languageList.add(langs);
            }
        }
        return languageList;
    }
    
    public void addLanguage(String language) {
        // A key is added only if it is not special and not already present in the parsed list. It
        // is then appended to the raw string, keeping the existing order.
        if (!SpecialLanguages.isSpecialCode(language) && !getLanguageList().contains(language)) {
            String languageList = prefs.getString("listLangPref", null);
            if (languageList != null) {
            	languageList += language + ";";
            } else {
            	languageList = language + ";";
            }
            prefs.edit().putString("listLangPref", languageList).commit();
        }
    }
    
    public void setLanguageList(List<String> languageList) {
        // Rebuilds the whole stored string from the list in its given order, dropping special
        // codes.
        StringBuilder langListString = new StringBuilder();
        for (String language : languageList) {
            if (!SpecialLanguages.isSpecialCode(language)) {
            	langListString.append(language).append(";");
            }
        }
        prefs.edit().putString("listLangPref", langListString.toString()).commit();
    }

	/**
	 * Rewrites storage only when the key was found. List.remove deletes just the first matching
	 * entry.
	 */
	public void removeLanguage(String languageKey) {
	    List<String> languages = getLanguageList();
	    if (languages.remove(languageKey)) {
	    	setLanguageList(languages);
	    }
	}
    
}
