/*
 * Onboarding page for choosing the gesture mode with a radio group, saving the choice straight to
 * default shared preferences. The view is pre-checked from the stored one-handed string. Every
 * check change writes both that string and the onboarding-done flag, so confirm has nothing left
 * to do.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;
import com.zensatro.notesmobile.util.PreferenceStyler;

public class RadioChoiceFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, SelectionPage
{
	@Override
	public void setCallback(TutorialViewManager callback)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View pageView = inflater.inflate(R.layout.fragment_onboarding_settings, container, false);
		PreferenceStyler.stylePreferenceTitle(getActivity(), pageView);
		RadioGroup radioGroup = (RadioGroup) pageView.findViewById(R.id.gestureRadioGroup);
		// The listener is registered before the stored choice is restored, so checking
		// onehandedRadio below also runs onCheckedChanged and rewrites the preferences.
		radioGroup.setOnCheckedChangeListener(this);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The setting is stored as a string, and only the exact value "true" selects one-handed
		// mode; any other value keeps the layout's default check.
		if ("true".equals(preferences.getString(this.getString(R.string.key_one_handed), this.getString(R.string.default_one_handed))))
		{
			RadioButton radioButton = (RadioButton) pageView.findViewById(R.id.onehandedRadio);
			radioButton.setChecked(true);
		}
		return pageView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor.putBoolean(this.getString(R.string.key_onboarding_done), true);
		// This writes the string "true" or "false" so the value matches the string comparison in
		// onCreateView.
		editor.putString(this.getString(R.string.key_one_handed), String.valueOf((checkedId == R.id.onehandedRadio)));
		editor.commit();
	}

	@Override
	public void confirm()
	{
	}
}
