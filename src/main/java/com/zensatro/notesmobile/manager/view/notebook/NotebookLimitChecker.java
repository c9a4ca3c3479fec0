/*
 * Reads an export page threshold from the integer resources once, checks counts against it, and
 * shows an ItemCountDialog that carries that threshold.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.content.Context;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.dialog.ItemCountDialog;

public class NotebookLimitChecker {

    private final int threshold;

    public NotebookLimitChecker(Context context) {
        this.threshold = context.getResources().getInteger(R.integer.page_threshold_export);
    }

    /**
     * A count equal to the threshold already counts as exceeding it: with a threshold of 50, a
     * count of 50 returns true.
     */
    public boolean exceedsThreshold(int count) {
        return (count >= threshold);
    }

    public void showLimitDialog(android.support.v4.app.FragmentManager fm, String tag) {
        ItemCountDialog dialog = new ItemCountDialog();
        dialog.setCount(threshold);
        dialog.show(fm, tag);
    }
}
