package com.zensatro.resourcemanager.ui.adapter;

import android.view.View;

/**
 * Receives clicks on a row's update button. The adapter calls it only when a listener has been
 * set.
 */
public interface UpdateListener {

    /**
     * Callback invoked when the update button is clicked.
     * @param v the clicked update button
     */
    public void onUpdate(View v);
}
