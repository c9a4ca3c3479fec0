package com.zensatro.notesmobile.manager.view.conversion.picker;

/**
 * Callback for changes in the selected handwriting recognition language.
 */
public interface LanguageListener {
	
	/**
	 * Called when a language is picked from this row's dialog.
	 */
	public void onLanguageChanged(String language);
	
}
