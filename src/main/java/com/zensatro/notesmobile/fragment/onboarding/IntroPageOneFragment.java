/*
 * Static first onboarding page. It only inflates fragment_onboarding_page_one and styles its
 * title. There is nothing to select, so the SelectionPage methods are empty and never touch the
 * tutorial manager.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;
import com.zensatro.notesmobile.util.PreferenceStyler;

public class IntroPageOneFragment extends Fragment implements SelectionPage
{
	@Override
	public void setCallback(TutorialViewManager callback)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View pageView = inflater.inflate(R.layout.fragment_onboarding_page_one, container, false);
		// Styling needs the hosting activity, so this works only while the fragment is attached.
		PreferenceStyler.stylePreferenceTitle(getActivity(), pageView);
		return pageView;
	}

	@Override
	public void confirm()
	{
	}
}
