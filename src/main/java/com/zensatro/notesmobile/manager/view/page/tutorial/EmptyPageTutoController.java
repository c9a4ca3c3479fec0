/*
 * Swaps the page's scroll content for an empty-page tutorial view and back. The tutorial is
 * inflated from a ViewStub the first time it is shown, pointed at the page container, and given
 * the font loaded once in the constructor.
 */
package com.zensatro.notesmobile.manager.view.page.tutorial;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.widget.EmptyPageTutoView;

public class EmptyPageTutoController {

	private final Typeface typeface;
	private final View     parentView;
	private final View     contentView;
	private       View     tutorialView;

	public EmptyPageTutoController(View parentView) {
		this.parentView = parentView;
		this.contentView = this.parentView.findViewById(R.id.scrollViewContent);
		Context context = parentView.getContext();
		// Loaded once here and applied to the message text on every show.
		typeface = Typeface.createFromAsset(context.getAssets(), "dakota-regular.ttf");
	}

	public void setTutorialVisible(boolean visible) {
		if (visible) {
			// A ViewStub inflates once and leaves the hierarchy, so the inflated view is cached
			// and reused.
			if (tutorialView == null) {
				View inflated = ((ViewStub) parentView.findViewById(R.id.stub_empty_page_tutorial)).inflate();
				tutorialView = inflated;
			}

			View target = parentView.findViewById(R.id.pageContainer);
			// Without a page container the tutorial stays hidden, but the content below is still
			// hidden.
			if (target != null) {
				((EmptyPageTutoView) tutorialView).setTargetView(target);

				TextView textMessage = (TextView) tutorialView.findViewById(android.R.id.text1);
				textMessage.setTypeface(typeface);

				tutorialView.setVisibility(View.VISIBLE);
				Context context = tutorialView.getContext();
				// The fade-in replays on every call with true, even when the tutorial is already
				// visible.
				tutorialView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			} else {
				tutorialView.setVisibility(View.GONE);
			}
			contentView.setVisibility(View.GONE);
		} else {
			// Before any call with true the tutorial was never inflated, so there is nothing to hide.
			if (tutorialView != null) {
				tutorialView.setVisibility(View.GONE);
			}
			contentView.setVisibility(View.VISIBLE);
		}
	}
}
