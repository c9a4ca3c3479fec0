/*
 * Shows a "page x of n" label whenever a page starts loading and hides it 2500 ms after the last
 * load. It uses message 0 on a Handler bound to the Looper of the thread that builds this object.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;

public class PageNumberIndicator implements PageLoadingListener {

    final TextView pageLabel;
    @SuppressLint("HandlerLeak")
    private final Handler hideHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                pageLabel.setVisibility(View.INVISIBLE);
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }

    };

    private final Context context;

    public PageNumberIndicator(Context context, TextView textView) {
        pageLabel = textView;
        this.context = context;
    }

    @Override
    public void pageLoading(PageHeader page) {
        pageLabel.setVisibility(View.VISIBLE);
        // Position is zero-based, so the first of 5 pages shows 1 and 5.
        pageLabel.setText(context.getString(R.string.notebook_pagex_label,
                page.getPosition() + 1, page.getNotebook().getPageCount()));

        // Clearing the pending hide restarts the timer, so quick page flips keep the label visible
        // until 2500 ms after the last one.
        hideHandler.removeMessages(0);
        hideHandler.sendMessageDelayed(hideHandler.obtainMessage(0), 2500);
    }

}
