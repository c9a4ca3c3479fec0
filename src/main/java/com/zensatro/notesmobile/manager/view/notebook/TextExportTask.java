/*
 * Runs the plain-text export off the main thread. For each page index it appends the owner's
 * exportPage text plus a newline and publishes a 1-based count to the progress dialog. setDialog
 * must be called before execute, because the progress and completion handlers dereference the
 * dialog reference; the weak reference lets a dismissed dialog be collected. On completion the
 * dialog is dismissed and the listener receives the text unless the task was cancelled.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zensatro.notesmobile.listener.ResultListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Does the same as TextExportWithHeaderTask but without preamble or postamble, using the page text
 * of PlainTextExportViewManager.
 */
class TextExportTask extends AsyncTask<List, Integer, String> {

    final PlainTextExportViewManager owner;
    private WeakReference<ProgressDialog> dialogRef;
    private ResultListener listener;
    private String result;

    TextExportTask(PlainTextExportViewManager owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(List[] params) {
        return exportText(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onExportDone(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected String exportText(List... pagesPositions) {
        List<Integer> pPos = pagesPositions[0];
        this.result = "";

        buildText(pPos);

        // A cancelled task returns null, and AsyncTask then calls onCancelled instead of
        // onPostExecute.
        return (!isCancelled()) ? this.result : null;
    }

    protected void updateProgress(Integer... values) {
        if (this.dialogRef.get() != null) {
            this.dialogRef.get().setProgress(values[0]);
        }
    }

    protected void onExportDone(String exportedText) {
        if (this.dialogRef.get() != null) {
            this.dialogRef.get().dismiss();
        }

        if (!isCancelled() && this.listener != null) {
            this.listener.onResult(exportedText);
        }
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Trace with three pages: the loop publishes 1, 2 and 3 and leaves count at 4. Cancellation is
     * checked only after a page has been appended, so a page that is in progress still completes.
     */
    private void buildText(List<Integer> pPos) {
        int count = 1;

        for (int pageIndex : pPos) {
            result += this.owner.exportPage(pageIndex);
            result += "\n";
            this.publishProgress(count++);
            if (isCancelled()) {
                break;
            }
        }
        // Indicate that the task is finished
        showFinished(this.dialogRef.get());
        // Sends a final value past the page count, which is 5 for three pages, after showFinished
        // has queued the dialog to become indeterminate with no number or percent.
        this.publishProgress(++count);
    }

    /**
     * Turns the dialog indeterminate, without number or percent, on the UI thread that owns its
     * views. A dialog already gone is skipped.
     */
    static void showFinished(final ProgressDialog dialog) {
        if (dialog != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.setIndeterminate(true);
                    dialog.setProgressNumberFormat(null);
                    dialog.setProgressPercentFormat(null);
                }
            });
        }
    }
}
