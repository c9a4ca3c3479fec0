/*
 * Entry point for ink export: exportInk starts an ExportTask only when collection is allowed and
 * the note is not empty, and that task reads this object's context and the static appKey.
 */
package com.zensatro.notesmobile.manager;

import android.content.Context;

import com.zensatro.msat.controller.InkController;
import com.zensatro.notesmobile.network.InkCollectionPreferences;

public class InkExporter {
    final Context context;
    static String appKey = "YOUR_ENCRYPTION_KEY";

    public InkExporter(Context context) {
        this.context = context;
    }

    /**
     * Exports the current note, if ink collection is allowed.
     *
     * @param note The current note
     */
    public void exportInk(InkController note) {
        if (InkCollectionPreferences.isCollectionAllowed(context)) {
            if (!note.isEmpty()) {
                // A new task is needed on each call because an AsyncTask instance can run only
                // once.
                ExportTask exportTask = new ExportTask(this, note);
                exportTask.execute();
            }
        }
    }
}
