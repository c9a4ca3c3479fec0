package com.zensatro.notesmobile.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;

/**
 * Opens the page activity on the chosen notebook and passes the image URI from EXTRA_STREAM.
 */
class ImageShareHandler implements ShareTarget {

    private final Context context;

    public ImageShareHandler(final Context context) {
        this.context = context;
    }

    @Override
    public int getTitleResId() {
        return R.string.share_dialog_title_image;
    }

    @Override
    public int getLayoutResId() {
        // No additional options to show in share dialog.
        return 0;
    }

    @Override
    public void prepareView(final View parent, final Intent intent) {
        // Nothing to prepare to go in dialog options.
    }

    @Override
    public void shareTo(final NotebookHeader notebook, final Intent intent) {
        Resources res = context.getResources();
        // get the image
        Uri shared = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        Intent pageIntent = new Intent(context, PageActivity.class);
        pageIntent.putExtra(res.getString(R.string.notebook), notebook);
        // Go to the last page of the shared notebook by default.
        pageIntent.putExtra(res.getString(R.string.page_number),
                notebook.getPageCount() - 1);
        pageIntent.putExtra(res.getString(R.string.shared_path), shared);
        context.startActivity(pageIntent);
    }

}
