/*
 * Shows a single-choice list of installed languages and reports the chosen one to a select
 * listener, or hands off to LanguagesActivity so the user can manage languages. loadLanguages
 * fills two parallel arrays from LanguageProvider after translating and sorting them. The list
 * shows the languageCodes array, which holds display names, while selection and preselection use
 * languageNames, which holds each language's key. Call selectLanguage before showLanguageDialog to
 * preselect an entry; showLanguageDialog reloads the arrays and remembers a target object that is
 * passed back with the selection.
 */
package com.zensatro.notesmobile.manager.view.page.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.util.CollectionUtils;
import com.zensatro.notesmobile.util.LanguageUtils;
import com.zensatro.resourcemanager.ui.activity.LanguagesActivity;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.util.Collections;
import java.util.List;

public class LanguageChooserDialog {
	String[]                          languageNames;
	int                               selectedIndex;
	/**
	 * Set by showLanguageDialog and passed back unchanged to the select listener.
	 */
	Object                            pendingTarget;
	final Context                     context;
	final LanguageSelectListener      selectionListener;
	final LanguageDismissListener     dismissListener;
	private       String              selectedLanguage;
	private       String[]            languageCodes;

	/**
	 * Closes the list, notifies the dismiss listener if there is one, then starts the language
	 * management activity.
	 */
	private final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			final Intent languageIntent = new Intent(context, LanguagesActivity.class);
			dialog.cancel();
			if (dismissListener != null) {
				dismissListener.onDismissed();
			}
			context.startActivity(languageIntent);
		}
	};

	private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			if (dismissListener != null) {
				dismissListener.onDismissed();
			}
		}
	};

	/**
	 * Picking an item closes the dialog at once and reports the key at that index with the pending
	 * target; the dismiss listener is not called on this path.
	 */
	private final DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			selectedIndex = which;
			dialog.cancel();
			if (selectionListener != null) {
				selectionListener.onLanguageSelected(languageNames[selectedIndex], pendingTarget);
			}
		}
	};

	public LanguageChooserDialog(Context context, LanguageSelectListener selectionListener, LanguageDismissListener dismissListener) {
		this.context = context;
		this.selectionListener = selectionListener;
		this.dismissListener = dismissListener;
	}
	
	public void selectLanguage(String code) {
		loadLanguages();
		// compute index from code
		selectedLanguage = code;
		// Matches the code against the key array, searching from index 0. The result becomes the
		// checked item in the next showLanguageDialog.
		selectedIndex = CollectionUtils.indexOfString(selectedLanguage, languageNames, 0);
	}
	
	public void loadLanguages() {
		LanguageProvider provider = new LanguageProvider(context);
		List<Language> languages = provider.getLanguages();
		LanguageUtils.fillTranslations(languages);
		// Both arrays are filled in this sorted order, so an index names the same language in
		// each.
		Collections.sort(languages);
		int count = languages.size();
		if (count > 0) {
			languageNames = new String[count];
			languageCodes = new String[count];
			for (int i = 0; i < count; i++) {
				Language language = languages.get(i);
				languageNames[i] = language.getKey();
				languageCodes[i] = language.getDisplayName();
			}
		} else {
			// With no languages the arrays keep their previous contents, and a missing-resource
			// alert is shown instead.
			showMessage(R.string.title_missing_resource, context.getString(R.string.message_missing_resource, context.getString(R.string.title_languages)));
		}
	}
	
	private void showMessage(int titleRes, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.button_ok, null);
		builder.setTitle(titleRes);
		builder.setMessage(message);
		builder.show();
	}
	
	public void showLanguageDialog(Object target) {
		pendingTarget = target;
		// Reloads on every show, so languages added through the management activity appear the
		// next time the dialog opens.
		loadLanguages();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.ivnotes_language_dialog_title);
		builder.setNegativeButton(R.string.button_cancel, cancelListener);
		builder.setPositiveButton(R.string.button_manage_languages, confirmListener);
		builder.setSingleChoiceItems(languageCodes, selectedIndex, choiceListener);
		builder.create().show();
	}
}
