/*
 * Captures the stored "width;height" page-size string when constructed. When run, it starts a
 * PageSizeLoaderTask, which reads that captured value later.
 */
package com.zensatro.notesmobile.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PageSizeLoader implements Runnable {

    final Activity activity;
    final String savedPageSize;
    
    public PageSizeLoader(Activity activity) {
        this.activity = activity;
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this.activity);
        // Read once here, so the task sees the value as of construction, even if it is saved again
        // afterwards.
        savedPageSize = sharedPreferences.getString("PageSizer:pageSize", null);
    }
    
    @Override
    public void run() {
        final PageSizeLoaderTask task = new PageSizeLoaderTask(this);
        task.execute();
    }

}
