/*
 * Pager manager for the intro tutorial that listens for pen detection on the pager and on the next
 * and previous buttons. The page list is built once: an optional language page, four intro pages,
 * and an ink collection tutorial when the smart_pen_support resource is true. The first pen
 * detection appends a radio-choice page to the adapter. Every page except the last can be
 * navigated, and isReady returns true at all times.
 */
package com.zensatro.notesmobile.manager.view.pager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.fragment.onboarding.InkCollectionTutorialFragment;
import com.zensatro.notesmobile.fragment.onboarding.IntroPageFourFragment;
import com.zensatro.notesmobile.fragment.onboarding.IntroPageOneFragment;
import com.zensatro.notesmobile.fragment.onboarding.IntroPageThreeFragment;
import com.zensatro.notesmobile.fragment.onboarding.IntroPageTwoFragment;
import com.zensatro.notesmobile.fragment.onboarding.LanguageFragment;
import com.zensatro.notesmobile.fragment.onboarding.RadioChoiceFragment;
import com.zensatro.notesmobile.listener.PenDetectionListener;
import com.zensatro.notesmobile.widget.CustomViewPager;
import com.zensatro.notesmobile.widget.PenDetectionButton;

import java.util.ArrayList;
import java.util.List;

public class PenDetectionPagerManager extends BasePagerManager implements PenDetectionListener {

	private final LinearLayout indicator;
	/**
	 * Guards against appending the radio-choice page more than once.
	 */
	private boolean pageAdded;

	public PenDetectionPagerManager(Context context, boolean requireLanguage, FragmentManager childrenFragmentManager, View v) {
		final CustomViewPager viewPager = (CustomViewPager) v.findViewById(R.id.pager);
		viewPager.setOnPenDetectionListener(this);
		((PenDetectionButton) v.findViewById(R.id.next)).setOnPenDetectionListener(this);
		((PenDetectionButton) v.findViewById(R.id.prev)).setOnPenDetectionListener(this);

		setViewPager(viewPager);
		setAdapter(createAdapter(context, requireLanguage, childrenFragmentManager));

		indicator = (LinearLayout) v.findViewById(R.id.indicatorlayout);

	}

	private PageAdapter createAdapter(Context context, boolean requireLanguage, FragmentManager childrenFragmentManager) {
		// Capacity 4 is only an initial size; with both optional pages the list holds six entries.
		List classes = new ArrayList(4);
		if (requireLanguage) {
			classes.add(LanguageFragment.class);
		}
		classes.add(IntroPageTwoFragment.class);
		classes.add(IntroPageThreeFragment.class);
		classes.add(IntroPageFourFragment.class);
		classes.add(IntroPageOneFragment.class);
		if (context.getResources().getBoolean(R.bool.smart_pen_support)) {
			classes.add(InkCollectionTutorialFragment.class);
		}
		return new PageAdapter(context, childrenFragmentManager, classes);
	}

	@Override
	public boolean isPageNavigable(int position) {
		// With 6 pages, positions 0 to 4 are navigable and 5 is not; adding the radio-choice page
		// raises the count by one, and the limit moves with it.
		return position < getAdapter().getCount() - 1;
	}

	@Override
	public void onShow() {
		// Hides the indicator dividers, whereas the download pager shows the leading one.
		indicator.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
	}

	// The extra page is only added once, on the first pen detection
	@Override
	public void onPenDetected() {
		if (!pageAdded) {
			getAdapter().addPageClass(RadioChoiceFragment.class);
			pageAdded = true;
		}
	}

	@Override
	public boolean isReady() {
		return true;
	}

}
