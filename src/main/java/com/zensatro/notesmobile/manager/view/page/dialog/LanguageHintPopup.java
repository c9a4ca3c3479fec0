/*
 * Briefly shows the current recognition language in a hint popup when the pen switches to RECOPEN,
 * fading it in and hiding it after two seconds. The popup's button opens a LanguageChooserDialog
 * preselected with the last reported language. The popup itself receives the choice and passes it
 * to the pen settings controller. Rate limiting uses static fields shared by all instances and
 * guarded by one lock, so the hint appears at most once per five minutes and, with one or no
 * language installed, only once until resetHintTimer is called.
 */
package com.zensatro.notesmobile.manager.view.page.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.TextListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.util.LanguageUtils;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

public class LanguageHintPopup implements PenModeListener, TextListener, LanguageSelectListener {

	/**
	 * Static, so every popup instance sees the same last-shown state; always read and written
	 * under lock.
	 */
	private static boolean hintShown = false;
	private static long lastShownTime = 0;
	private static Object lock = new Object();

	private final Context                   context;
	private       String                    languageName;
	private final PenSettingsController     languageController;
	private final View                      hintView;
	private final ViewPropertyAnimator      hintAnimator;
	/**
	 * Created on the constructing thread, so the delayed hide runs on that thread's looper.
	 */
	private final Handler                   handler = new Handler();
	String                                  languageCode;
	
	final private Runnable                  hideTask = new Runnable() {
		@Override
		public void run() {
			hideHint();
		}
	};

	public LanguageHintPopup(Context context, View parentView, PenSettingsController languageController) {
		this.context = context;
		this.languageController = languageController;

		this.hintView = parentView.findViewById(R.id.hintPopup);
		this.hintView.setVisibility(View.GONE);

		// One animator is reused for fading in and out, and each fade cancels the running one
		// first.
		this.hintAnimator = this.hintView.animate();

		hintView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHint(); // this popup
				// The popup acts as the select listener, so the choice ends in onLanguageSelected;
				// no dismiss listener is given.
				LanguageChooserDialog dialog = new LanguageChooserDialog(LanguageHintPopup.this.context, LanguageHintPopup.this, null);
				dialog.selectLanguage(languageCode);
				dialog.showLanguageDialog(null);
			}
		});
	}

	@Override
	public void onPenModeChanged(PenMode mode, FontInfo fontInfo) {
		if (mode.equals(PenMode.RECOPEN)) {
			showHint();
		}
	}

	@Override
	public void onLanguageChanged(String code) {
		// Stores the code for preselection and caches its translated name, which is shown the next
		// time the hint appears.
		languageCode = code;
		LanguageProvider provider = new LanguageProvider(context);
		languageName = LanguageUtils.translate(code, provider.getLanguages());
	}

	@Override
	public void onLanguageSelected(String languageCode, Object target) {
		languageController.updateLanguage(languageCode);
	}

	public static void resetHintTimer()
	{
		synchronized(lock)
		{
			// Zero makes the five-minute check pass at once, and clearing hintShown lets the
			// single-language case show again.
			lastShownTime = 0;
			hintShown = false;
		}
	}

	private void showHint() {
		if (shouldShowHint()) {
			// Scheduled before the fade-in, so the hint disappears 2000 ms later unless hideHint
			// runs first.
			handler.postDelayed(hideTask, 2000);
			TextView textMessage = (TextView) hintView.findViewById(android.R.id.text1);
			textMessage.setText(languageName);

			hintView.setVisibility(View.VISIBLE);
			hintAnimator.cancel();
			// Clearing the listener drops the one hideHint attaches; otherwise a fade-in that
			// replaced a fade-out would still set the view GONE when it ends.
			hintAnimator.alpha(1).setDuration(hintView.getResources().getInteger(android.R.integer.config_shortAnimTime))
							 .setListener(null);
			synchronized(lock)
			{
				lastShownTime = System.currentTimeMillis();
				hintShown = true;
			}
		}
	}

	void hideHint() {
		// Removing the pending task keeps a manual hide from being followed by a second hide from
		// the timer.
		handler.removeCallbacks(hideTask);
		hintAnimator.cancel();
		hintAnimator.alpha(0).setDuration(hintView.getResources().getInteger(android.R.integer.config_shortAnimTime))
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						// The view is set to GONE only after the fade-out finishes, so the fade
						// stays visible.
						hintView.setVisibility(View.GONE);
					}
				});
	}

	private boolean shouldShowHint() {
		synchronized(lock)
		{
			// Five minutes is 300000 ms; with lastShownTime at 0 the check passes on the first
			// call.
			boolean timeExpired = System.currentTimeMillis() - lastShownTime > 1000 * 60 * 5;
			int languageCount = LanguageManager.getInstance(context).getLanguages().size();
			// With more than one language only the time matters; with one or none, the hint is
			// suppressed once shown until resetHintTimer.
			boolean shown = languageCount <= 1 && hintShown;
			return !shown && timeExpired;
		}
	}
}
