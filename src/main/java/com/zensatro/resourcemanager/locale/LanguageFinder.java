/*
 * Parses underscore-separated locale strings such as "en_US" into Locale objects. At construction
 * it also records which language codes occur more than once among the supplied entries.
 */
package com.zensatro.resourcemanager.locale;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class LanguageFinder {
	
	private final Set languages;
	private final Collection locales;
	
	public LanguageFinder(Collection availableLocales) {
		this.locales = availableLocales;
		// locales must be assigned first, because findDuplicateLanguages reads it.
		this.languages = findDuplicateLanguages();
	}
	
	public Locale parseLocale(String entry) {
		// "de_DE_x" gives language de, country DE, variant x. An empty entry splits into one empty
		// part, so all three fields are empty.
		String[] parts = entry.split("_");
		String language = parts.length > 0 ? parts[0] : "";
		String country = parts.length > 1 ? parts[1] : "";
		String variant = parts.length > 2 ? parts[2] : "";
		return new Locale(language, country, variant);
	}
	
	private Set findDuplicateLanguages() {
		Set dups = new HashSet();
		
		// A null collection gives an empty set.
		if (locales != null) {
			Set uniques = new HashSet();
			Iterator it = locales.iterator();
			while (it.hasNext()) {
				// Every element must be a String, or the cast throws ClassCastException.
				String s = (String) it.next();
				Locale loc = parseLocale(s);
				// For "en_US", "en_GB", "fr" the second en lands here, so the result is {en}.
				if (uniques.contains(loc.getLanguage())) {
					dups.add(loc.getLanguage());
				} else {
					uniques.add(loc.getLanguage());
				}
			}
		}
		
		return dups;
	}
}
