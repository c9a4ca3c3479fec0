package com.zensatro.notesmobile.controller;

import android.content.Intent;
import android.view.View;

import com.zensatro.notesmobile.bean.NotebookHeader;

/**
 * Handles requests to interpret shared files and/or data.
 */
interface ShareTarget {

    /**
     * String resource used as the share dialog title.
     */
    int getTitleResId();

    /**
     * parent is the view inflated from getLayoutResId.
     */
    void prepareView(View parent, Intent intent);

    void shareTo(final NotebookHeader notebook, final Intent intent);

    /**
     * 0 means no options view is added to the dialog.
     */
    int getLayoutResId();

}
