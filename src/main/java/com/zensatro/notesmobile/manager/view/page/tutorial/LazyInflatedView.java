/*
 * Base class for views inflated from a ViewStub on first show, with fade animations on show and
 * hide. Subclasses set up the inflated view in onViewInflated, which runs once per instance. They
 * can apply the two fonts loaded in the constructor to their text views.
 */
package com.zensatro.notesmobile.manager.view.page.tutorial;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

public abstract class LazyInflatedView {

	private final int        viewStubId;
	private final Typeface   dakotaTypeface;
	private final Typeface   robotoTypeface;
	private final View       anchorView;
	private       View       inflatedView;

	public LazyInflatedView(View anchor, int viewStubResId) {
		anchorView = anchor;
		// Each instance loads its own two typefaces from the assets.
		dakotaTypeface = Typeface.createFromAsset(anchor.getContext().getAssets(), "dakota-regular.ttf");
		robotoTypeface = Typeface.createFromAsset(anchor.getContext().getAssets(), "Roboto-Light.ttf");
		viewStubId = viewStubResId;
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// A ViewStub can be inflated only once, so the result is cached and onViewInflated
			// runs only on this first pass.
			if (inflatedView == null) {
				View inflated = ((ViewStub) anchorView.findViewById(viewStubId)).inflate();
				inflatedView = inflated;

				onViewInflated(inflated);
			}
			// Animations run only on an actual visibility change, so repeated calls with the same
			// value do nothing.
			if (inflatedView.getVisibility() != View.VISIBLE) {
				inflatedView.setVisibility(View.VISIBLE);
				Context context = inflatedView.getContext();
				inflatedView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			}
		} else {
			// Before the first show there is nothing inflated, so hiding is a no-op.
			if (inflatedView != null && inflatedView.getVisibility() == View.VISIBLE) {
				inflatedView.setVisibility(View.GONE);
				Context context = inflatedView.getContext();
				inflatedView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			}
		}
	}

	protected abstract void onViewInflated(View inflated);

	protected void applyTitleFont(TextView tv) {
		tv.setTypeface(dakotaTypeface);
	}

	protected void applyBodyFont(TextView tv) {
		tv.setTypeface(robotoTypeface);
	}
}
