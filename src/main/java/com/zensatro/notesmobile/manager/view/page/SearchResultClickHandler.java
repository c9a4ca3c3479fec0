/*
 * Turns a tapped search result into navigation. In ink mode it either moves this screen's page
 * controller to the result's page or hands off to the notebooks screen; otherwise it opens the
 * page screen. It works through the owning manager's package-visible fields.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.content.Intent;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.search.ui.ResultSelectionListener;

class SearchResultClickHandler implements ResultSelectionListener {
	final SearchViewManager owner;

	SearchResultClickHandler(SearchViewManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResultSelected(final SearchResult result) {
		if (result == null) return;
		if (owner.inkMode) {
			if (owner.searchView.getSelectedId() == result.getNotebook().getId() && owner.pageController != null) {
				// The one-shot listener is added before the page is selected so that the load
				// event is caught. On that event it removes itself, reports the result, then
				// closes the search.
				owner.pageController.addPageLoadingListener(new PageLoadingListener() {
					@Override
					public void pageLoading(PageHeader page) {
						owner.pageController.removePageLoadingListener(this);
						if (owner.resultListener != null) owner.resultListener.onResultSelected(result);
						owner.close();
					}
				});
				owner.pageController.selectPageQuietly(result.getPage());
			} else {
				Intent intent = new Intent(owner.activity, NotebooksActivity.class);
				intent.putExtra(owner.activity.getResources().getString(R.string.extra_search_result), result);
				intent.putExtra(owner.activity.getResources().getString(R.string.search_query), owner.getQuery());
				owner.activity.startActivity(intent);
				// Lets returnToNotebooks skip its own relaunch once.
				owner.closeOnReturn = true;
				owner.activity.finish();
			}
		} else {
			// The notebook is switched only when the result belongs to a different one than the
			// selected id.
			if (owner.notebookListener != null && owner.searchView.getSelectedId() != result.getNotebook().getId())
				owner.notebookListener.setCurrentNotebook(result.getNotebook());
			owner.openPage(result);
		}
	}
}
