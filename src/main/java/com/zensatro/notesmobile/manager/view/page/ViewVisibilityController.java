package com.zensatro.notesmobile.manager.view.page;

import android.view.View;

import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.manager.view.progress.StartListener;

/**
 * Class looking for page load/start to set the view visibility
 * Hide the view as long as it has not been started
 * Hide the view while loading a page
 *
 */
public class ViewVisibilityController implements PageLoadingListener, StartListener {

    private final View view;

    /**
     * The view stays hidden from construction until onStart.
     */
    public ViewVisibilityController(View view) {
        this.view = view;
        this.view.setVisibility(View.GONE);
    }

    /**
     * Hidden on every page load; only onStart shows it again.
     */
    @Override
    public void pageLoading(PageHeader page) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        view.setVisibility(View.VISIBLE);
    }
}
