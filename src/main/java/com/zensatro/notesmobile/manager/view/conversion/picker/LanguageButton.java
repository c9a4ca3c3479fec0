/*
 * Shows the recognition language on a button and lets the user change it through
 * LanguageChooserDialog. The button text is the language translated against the list from
 * LanguageProvider. With no stored language it falls back to LanguageManager's selected language
 * for display, or to the undefined text when no pen mode is set, without storing the fallback. A
 * choice comes back through onLanguageSelected, which stores it and, when no extra data is passed,
 * updates the text and notifies the LanguageListener.
 */
package com.zensatro.notesmobile.manager.view.conversion.picker;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageChooserDialog;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageSelectListener;
import com.zensatro.notesmobile.util.LanguageUtils;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

/**
 * Language picker, for the pen mode "reco pen".
 * 
 */
public class LanguageButton extends PenModeItem implements OnClickListener, LanguageSelectListener
{
	private Button languageButton;
	private LanguageListener listener;
	/**
	 * Null until set by code or chosen in the dialog.
	 */
	private String languageName;

	public LanguageButton(View itemView)
	{
		super(itemView);
		bindViews((ViewGroup) itemView);
	}

	@Override
	protected int getItemCount()
	{
		// Bit mask used when no pen mode is set: 1 shows this item only for style flags 0 or 1.
		return 1;
	}

	@Override
	protected boolean supportsPenMode(PenMode penMode)
	{
		return PenMode.RECOPEN.equals(penMode);
	}

	private void bindViews(ViewGroup container)
	{
		languageButton = (Button) container.findViewById(R.id.languageButton);
		
		languageButton.setOnClickListener(this);
	}

	public void setListener(LanguageListener listener)
	{
		this.listener = listener;
	}
	
	public void setLanguageName(String languageName)
	{
		this.languageName = languageName;
		
		// The text depends on the pen mode at this moment; no pen mode change refreshes it, so a
		// later mode change keeps the old text until the language is set again.
		boolean floatingPenMode = isPenModeNull();
		refreshLanguageName(floatingPenMode);
	}
	
	public String getLanguageName()
	{
		return languageName;
	}

	@Override
	public void onClick(View v)
	{
		// This button is the select listener; no dismiss listener is given.
		LanguageChooserDialog d = new LanguageChooserDialog(getContext(), this, null);
		// The fallback is only used to preselect the dialog and does not change the stored name.
		String languageName = this.languageName;
		if (languageName == null)
		{
			LanguageManager manager = LanguageManager.getInstance(getContext());
			languageName = manager.getSelectedLanguage();
		}
		d.selectLanguage(languageName);
		// Passes null as the dialog data, so the selection normally comes back with null data and
		// takes the update path below.
		d.showLanguageDialog(null);
	}
	
	@Override
	public void onLanguageSelected(String language, Object data)
	{
		// The language is stored even when data is non-null, but the text and the listener are
		// updated only for null data.
		languageName = language;
		
		if (data == null)
		{
			String name = LanguageUtils.translate(language, new LanguageProvider(getContext()).getLanguages());
			languageButton.setText(name);
			if (listener != null)
			{
				listener.onLanguageChanged(language);
			}
		}
	}

	private void refreshLanguageName(boolean floatingPenMode)
	{
		if (languageName != null)
		{
			showLanguageName(languageName);
		}
		else
		{
			// With a pen mode set, the manager's language is shown; with none, the undefined text
			// shows that no language is chosen.
			if (!floatingPenMode)
			{
				showLanguageName(LanguageManager.getInstance(getContext()).getSelectedLanguage());
			}
			else
			{
				languageButton.setText(getContext().getString(R.string.language_undefined));
			}
		}
	}
	
	private void showLanguageName(String selectedLanguageName)
	{
		String name = LanguageUtils.translate(selectedLanguageName, new LanguageProvider(getContext()).getLanguages());
		languageButton.setText(name);
	}
}
