/*
 * Dialog fragment that tells the user which languages are missing and offers a button that opens
 * LanguagesActivity to manage them. newInstance builds the list text once and stores it in the
 * fragment arguments, and onCreateDialog reads it back to format the message.
 */
package com.zensatro.notesmobile.manager.view.page.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.util.LanguageUtils;
import com.zensatro.resourcemanager.ui.activity.LanguagesActivity;
import com.zensatro.resourcemanager.ui.bean.Language;

import java.util.Collection;
import java.util.List;

public class MissingLanguagesDialog extends DialogFragment {

	private final DialogInterface.OnClickListener openLanguagesListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(getActivity(), LanguagesActivity.class);
			startActivity(intent);
		}
	};

	public static MissingLanguagesDialog newInstance(List missingLanguages) {
		MissingLanguagesDialog dialog = new MissingLanguagesDialog();
		Collection<Language> languages = LanguageUtils.toLanguages(missingLanguages);
		// Starts with a newline, then wraps each display name in tab, newline and carriage-return
		// characters.
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		for (Language language : languages) {
			builder.append("\t\n ").append(language.getDisplayName()).append("\n\r");
		}

		Bundle bundle = new Bundle();
		// Kept in the arguments bundle rather than a field, so the text survives the fragment
		// being recreated by the framework.
		bundle.putString("missing_langs", builder.toString());

		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String missingLanguages = getArguments().getString("missing_langs");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_missing_languages);
		builder.setMessage(getString(R.string.message_missing_languages, new Object[]{missingLanguages}));
		builder.setPositiveButton(R.string.button_ok, null);
		// Only the negative button opens the management activity; OK just dismisses the dialog.
		builder.setNegativeButton(R.string.button_manage, openLanguagesListener);
		return builder.create();
	}
}
