/*
 * Callback run when the chooser closes through its cancel or manage button.
 */
package com.zensatro.notesmobile.manager.view.page.dialog;

public interface LanguageDismissListener {
	
	void onDismissed();

}
