/*
 * Placeholder language with an empty display name in the installed section. It can never be
 * removed and always reports that it sorts before the language it is compared with.
 */
package com.zensatro.resourcemanager.ui.bean;

public class NullLanguage extends Language {

	public NullLanguage() {
		setSection(Section.INSTALLED);
		setDisplayName("");
	}

	@Override
	public boolean isRemovable() {
		return false;
	}
	
	@Override
	public int compareLanguage(Language other) {
		return -1;
	}
	
	@Override
	public int compareTo(Object other) {
		return compareLanguage((Language) other);
	}

}
