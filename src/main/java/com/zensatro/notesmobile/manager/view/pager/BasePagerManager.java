/*
 * Base for managers that drive a CustomViewPager of fragment pages. Subclasses supply the pager
 * and a PageAdapter in either order. Once both are set, the adapter is attached and the current
 * page is shown. updatePageButtons sets the next button's text to done on the last page and tracks
 * the selected position; leaving a SelectionPage makes it confirm its choice. The lifecycle hooks
 * are empty so subclasses can override them.
 */
package com.zensatro.notesmobile.manager.view.pager;

import android.support.v4.app.Fragment;
import android.widget.Button;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.enums.DownloadStatus;
import com.zensatro.notesmobile.fragment.onboarding.SelectionPage;
import com.zensatro.notesmobile.widget.CustomViewPager;

public abstract class BasePagerManager {

	private PageAdapter adapter;
	/**
	 * Stays -1 until a page is selected, so the first updatePageButtons call hides no earlier
	 * page.
	 */
	private int selectedPosition = -1;
	private CustomViewPager viewPager;

	protected void setAdapter(PageAdapter adapter) {
		this.adapter = adapter;
		updatePager();
	}

	protected void setViewPager(CustomViewPager viewPager) {
		this.viewPager = viewPager;
		updatePager();
	}

	private void updatePager() {
		if (viewPager != null && adapter != null) {
			viewPager.setAdapter(adapter);
			// The offscreen limit equals the page count, so pages are kept rather than destroyed
			// off screen, which lets findFragment locate any page.
			viewPager.setOffscreenPageLimit(adapter.getCount());

			selectedPosition = viewPager.getCurrentItem();
			showPage(viewPager.getCurrentItem());
		}
	}

	public PageAdapter getAdapter() {
		return adapter;
	}

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	public void updatePageButtons(int position, Button previousButton, Button nextButton) {
		// With 4 pages, position 3 is the last and shows done; every other position shows next.
		final boolean atLastPosition = position == adapter.getCount() - 1;
		if (atLastPosition) {
			nextButton.setText(R.string.button_title_done);
		} else {
			nextButton.setText(R.string.button_title_next);
		}

		showPage(position);
		if (selectedPosition > -1 && selectedPosition != position) {
			hidePage(selectedPosition);
		}
		selectedPosition = position;
	}

	private void showPage(int position) {
		setPageActive(position, true);
	}

	private void hidePage(int position) {
		setPageActive(position, false);
	}

	// A selection page confirms its choice when it is left
	private void setPageActive(int position, boolean active) {
		final Fragment fragment = adapter.findFragment(viewPager, position);
		if (fragment instanceof SelectionPage) {
			final SelectionPage page = (SelectionPage) fragment;
			if (!active) {
				page.confirm();
			}
		}
	}

	public void onShow() {
		// Do nothing
	}

	public void onReset() {
		// Do nothing
	}

	public void onDetach() {
		// Do nothing
	}

	public abstract boolean isPageNavigable(int position);

	public abstract boolean isReady();

	public void setDownloadStatus(DownloadStatus status) {
		// Do nothing
	}

}
