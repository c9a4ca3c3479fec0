/*
 * Onboarding page contract: setCallback passes the tutorial manager, and confirm applies the
 * page's choice.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;

public interface SelectionPage
{
	public void setCallback(TutorialViewManager callback);

	public void confirm();
}
