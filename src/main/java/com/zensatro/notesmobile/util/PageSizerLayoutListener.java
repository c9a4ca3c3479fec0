package com.zensatro.notesmobile.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zensatro.notesmobile.activity.NotebooksActivity;

/**
 * A one-shot layout callback. It records the measured view size as the page size, saves it, then
 * either starts the upgrade loader or restarts the notebooks screen.
 */
final class PageSizerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final View view;
    final Activity activity;
    final boolean shouldLoad;

    PageSizerLayoutListener(View view, Activity activity, boolean shouldLoad) {
        this.view = view;
        this.activity = activity;
        this.shouldLoad = shouldLoad;
    }
    
    @Override
    public void onGlobalLayout() {
        // Removed first, so that later layout passes do not measure again or restart again.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        PageSizer.setPageSize(view.getWidth(), view.getHeight());
        PageSizer.savePageSize(activity);
        if (shouldLoad) {
            // Built after the save, so the loader captures the size just measured.
            new PageSizeLoader(activity).run();
        } else {
            NotebooksActivity.restart(activity);
        }
    }
}
