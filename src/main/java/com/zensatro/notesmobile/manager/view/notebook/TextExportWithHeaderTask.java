/*
 * Builds one document from the TextExportViewManager owner on a background thread: the preamble,
 * then each page's getPageLatex output in list order, then a newline and the postamble. Progress,
 * dialog handling and the listener follow the same rules as TextExportTask, so setDialog must be
 * called before execute, and a cancelled task delivers nothing.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zensatro.notesmobile.listener.ResultListener;

import java.lang.ref.WeakReference;
import java.util.List;

class TextExportWithHeaderTask extends AsyncTask<List, Integer, String> {

    final TextExportViewManager owner;
    private WeakReference<ProgressDialog> dialogRef;
    private ResultListener listener;
    private String result;

    TextExportWithHeaderTask(TextExportViewManager owner) {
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

    private void buildText(List<Integer> pPos) {
        // The preamble comes before any page, and its size does not count toward progress.
        result += this.owner.getPreamble();
        int count = 1;

        for (int pageIndex : pPos) {
            result += this.owner.getPageLatex(pageIndex);
            this.publishProgress(count++);
            // After a break the newline and postamble are still appended, but exportText then
            // returns null because the task is cancelled.
            if (isCancelled()) {
                break;
            }
        }
        result += "\n";
        result += this.owner.getPostamble();

        // Indicate that the task is finished
        TextExportTask.showFinished(this.dialogRef.get());
        // For n pages this publishes n + 2, after the counts 1 to n from the loop.
        this.publishProgress(++count);
    }
}
