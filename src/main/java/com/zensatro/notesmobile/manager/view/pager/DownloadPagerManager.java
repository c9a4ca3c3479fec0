/*
 * Pager manager for a single LanguageDownloadFragment page that cannot be swiped. It hides the
 * previous button, and unless the last reported download status is FAILURE, it enables the next
 * button only on the last page. isReady reports whether the LanguageProvider lists any downloading
 * language. onShow hides the welcome view and shows the indicator layout's leading divider, and
 * onReset returns to the first page.
 */
package com.zensatro.notesmobile.manager.view.pager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.enums.DownloadStatus;
import com.zensatro.notesmobile.fragment.onboarding.LanguageDownloadFragment;
import com.zensatro.notesmobile.widget.CustomViewPager;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.util.ArrayList;
import java.util.List;

public class DownloadPagerManager extends BasePagerManager {

	private final View view;
	private final LinearLayout indicatorLayout;
	private final LanguageProvider pageSource;
	private DownloadStatus status;

	public DownloadPagerManager(Context context, FragmentManager childrenFragmentManager, View v) {
		// Stays UNKNOWN until setDownloadStatus reports a status.
		status = DownloadStatus.UNKNOWN;
		final CustomViewPager viewPager = (CustomViewPager) v.findViewById(R.id.download_pager);
		// Swiping is turned off, so the page is changed through setCurrentItem.
		viewPager.setPagingEnabled(false);
		// The pager is set before the adapter, so the adapter is attached when setAdapter runs.
		setViewPager(viewPager);
		setAdapter(createAdapter(context, childrenFragmentManager));

		// With one page this selects position 0.
		getViewPager().setCurrentItem(getAdapter().getCount() - 1);
		view = v.findViewById(R.id.welcome);
		indicatorLayout = (LinearLayout) v.findViewById(R.id.indicatorlayout);

		pageSource = new LanguageProvider(context);
	}

	private PageAdapter createAdapter(Context context, FragmentManager childrenFragmentManager) {
		List classes = new ArrayList(1);
		classes.add(LanguageDownloadFragment.class);
		return new PageAdapter(context, childrenFragmentManager, classes);
	}

	@Override
	public boolean isPageNavigable(int position) {
		return false;
	}

	@Override
	public void updatePageButtons(int position, Button previousButton, Button nextButton) {
		super.updatePageButtons(position, previousButton, nextButton);
		previousButton.setVisibility(View.GONE);
		// On failure the next button keeps whatever enabled state it already had.
		if (status != DownloadStatus.FAILURE) {
			nextButton.setEnabled(position == getAdapter().getCount() - 1);
		}
	}

	@Override
	public void onShow() {
		view.setVisibility(View.INVISIBLE);
		indicatorLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
	}

	@Override
	public void onReset() {
		getViewPager().setCurrentItem(0);
	}

	@Override
	public void setDownloadStatus(DownloadStatus status) {
		this.status = status;
	}

	@Override
	public boolean isReady() {
		// Ready once at least one language is downloading.
		return !pageSource.getDownloadingLanguages().isEmpty();
	}

}
