package com.zensatro.resourcemanager.ui.adapter;

import android.view.View;

/**
 * Receives clicks on a row's cancel button. The adapter calls it only when a listener has been
 * set.
 */
public interface CancelListener {
    /**
     * Callback invoked when the cancel button is clicked.
     * @param v the clicked cancel button
     */
    public void onCancel(View v);

}
