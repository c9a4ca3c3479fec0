/*
 * Callback for a language picked in the chooser, with the dialog's target.
 */
package com.zensatro.notesmobile.manager.view.page.dialog;

public interface LanguageSelectListener {
	
	void onLanguageSelected(String languageCode, Object target);

}
