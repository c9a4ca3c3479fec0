/*
 * Static fourth onboarding page. onCreateView inflates its layout and styles the title with
 * PreferenceStyler. The page offers no choice, so setCallback ignores the tutorial manager and
 * confirm does nothing.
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

public class IntroPageFourFragment extends Fragment implements SelectionPage
{
	@Override
	public void setCallback(TutorialViewManager callback)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View pageView = inflater.inflate(R.layout.fragment_onboarding_page_four, container, false);
		PreferenceStyler.stylePreferenceTitle(getActivity(), pageView);
		return pageView;
	}

	@Override
	public void confirm()
	{
	}
}
