/*
 * Fades a panel view in and out and, when autoHide is on, hides it two seconds after it is shown.
 * The atomic shown flag means show and hide act only when the state actually changes. The view's
 * button1 child hides the panel before calling onButtonClick. Subclasses react through the
 * onShown, onHidden and onButtonClick hooks. show records the panel's on-screen bounds, and
 * hitTest checks touch points against them.
 */
package com.zensatro.notesmobile.manager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AnimatedPanel {

	final View view;

	private final Context context;
	private final AtomicBoolean shown = new AtomicBoolean();
	private final ViewPropertyAnimator animator;

	private boolean autoHide = true;
	private final Rect visibleBounds = new Rect();

	private final Handler handler = new Handler();
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public AnimatedPanel(final Context context, final View view) {

		this.context = context;
		this.view = view;
		// The view must contain a child with id button1, or this call throws.
		this.view.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				hide();
				onButtonClick();
			}
		});

		this.animator = this.view.animate();
	}
	protected void setAutoHide(final boolean autoHide) {
		this.autoHide = autoHide;
	}

	public final void show() {
		if (!this.shown.get()) {
			// The bounds are captured once per show, so hitTest does not follow later layout
			// moves.
			this.view.getGlobalVisibleRect(this.visibleBounds);

			if (this.autoHide) {
				this.handler.postDelayed(this.hideRunnable, 2000);
			}

			// Cancelling stops a running fade-out. The listener is cleared first so its GONE
			// callback does not fire, and the view stays visible.
			this.animator.setListener(null);
			this.animator.cancel();
			this.view.setVisibility(View.VISIBLE);
			this.animator.alpha(1).setDuration(this.view.getResources().getInteger(android.R.integer.config_shortAnimTime))
					.setListener(null);

			this.shown.set(true);
			onShown();
		}
	}
	public final void hide() {
		if (this.shown.get()) {
			this.shown.set(false);
			// Removing the pending auto-hide stops an old runnable from hiding a panel that was
			// shown again.
			this.handler.removeCallbacks(this.hideRunnable);
			this.animator.cancel();
			this.animator.alpha(0).setDuration(this.context.getResources().getInteger(android.R.integer.config_shortAnimTime))
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(final Animator animation) {
							// The view is set to GONE only when the fade ends; show clears this
							// listener so a cancelled fade-out leaves the view visible.
							AnimatedPanel.this.view.setVisibility(View.GONE);
						}
					});

			onHidden();
		}
	}
	public boolean hitTest(final MotionEvent event) {
		// Compares raw screen coordinates with the global rect; for example, a touch at (120, 40)
		// inside a rect of (100, 0, 300, 80) counts as a hit.
		return this.view.getVisibility() == View.VISIBLE && this.visibleBounds.contains((int) event.getRawX(), (int) event.getRawY());
	}

	public abstract void onShown();
	public abstract void onHidden();
	public abstract void onButtonClick();
}
