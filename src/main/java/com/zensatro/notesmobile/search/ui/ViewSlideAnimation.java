/*
 * Slides a view in a LinearLayout open or closed by animating its bottom margin. attachView must
 * be called before the animation runs, because it records the start margin and picks the target.
 * Each frame before the end reports progress to the listener. The final frame snaps to the target
 * and hides the view if it was visible when attached.
 */
package com.zensatro.notesmobile.search.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewSlideAnimation extends Animation {
	private View view;
	private LinearLayout.LayoutParams layoutParams;
	private final SlideProgressListener listener;
	private int originalMargin;
	private int targetMargin;
	private boolean hideWhenDone = false;
	private boolean finished = false;

	public ViewSlideAnimation(int duration, SlideProgressListener listener) {
		this.listener = listener;
		setDuration(duration);
	}

	public void attachView(View viewToSlide) {
		view = viewToSlide;
		layoutParams = (LinearLayout.LayoutParams) viewToSlide.getLayoutParams();
		// Visibility is read before being forced to VISIBLE below, so a view that was showing is
		// hidden once it has slid away.
		hideWhenDone = view.getVisibility() == View.VISIBLE;
		originalMargin = layoutParams.bottomMargin;
		// For example, a 120 px view at margin 0 targets -120 and slides out of sight; at -120 it
		// targets 0 and slides back.
		targetMargin = originalMargin == 0 ? -view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (layoutParams == null) {
			throw new IllegalStateException("You must set a view to animate.");
		}
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			layoutParams.bottomMargin = originalMargin + (int) ((targetMargin - originalMargin) * interpolatedTime);
			view.requestLayout();
			listener.onProgress(interpolatedTime);
		} else if (!finished) {
			layoutParams.bottomMargin = targetMargin;
			view.requestLayout();
			if (hideWhenDone) {
				view.setVisibility(View.GONE);
			}
			// This flag keeps repeated frames at time 1 from snapping and hiding again.
			finished = true;
		}
	}
}
