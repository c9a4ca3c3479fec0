/*
 * Exports chosen notebook pages as plain text on a background TextExportTask and offers the result
 * through a share chooser. startExport stores the notebook header and page list, builds a
 * ProgressDialog and runs the task, which calls back into exportPage once per page from its worker
 * thread. exportPage loads a page's stored ink, decodes it and flattens paragraph text and media
 * alt text in reading order. The header and page list are saved to a Bundle so that a recreated
 * manager restarts the export. Cancelling from the dialog or saving state stops the task, and a
 * delivered result clears the page list before sharing.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.order.ReadingOrderComparator;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.listener.ResultListener;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlainTextExportViewManager {

    /**
     * Bundle keys under which saveState stores the header and page list and restoreState reads
     * them back.
     */
    private static final String NOTEBOOK_HEADER_KEY = "TextExportViewManager2:notebookHeader";
    private static final String PAGES_POSITIONS_KEY = "TextExportViewManager2:pagesPositions";

    // View data
    private NotebookHeader notebookHeader;
    /**
     * Non-null only while an export is pending; it is set to null on result or cancel, so a later
     * saveState stores null and restoreState does not restart the export.
     */
    private ArrayList pagesPositions;

    // Members
    private TextExportTask exportTask;
    private final Context context;
    private final DataManager dataStorage;
    /**
     * Replaced by showProgress at each start and handed to the task, which dismisses it when it
     * finishes.
     */
    ProgressDialog progressDialog;

    public PlainTextExportViewManager(Context context, Bundle savedInstanceState) {
        this.context = context;
        this.dataStorage = new DataManager(context);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Reports the export type, then opens a chooser for an ACTION_SEND of plain text. The context
     * must be an Activity; a failed cast or a failed start only shows a toast.
     */
    private void shareText(String result) {
        try {
            FlurryReporter.reportExportType(context, "Text");

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, result);
            ((Activity) this.context)
                    .startActivity(Intent.createChooser(intent, this.context.getResources()
                            .getString(R.string.send_notebook)));
        } catch (Exception e) {
            Toast.makeText(this.context, "No target application", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both values are present only when an export had not finished when state was saved, so the
     * whole export runs again from the first listed page.
     */
    public void restoreState(Bundle savedInstanceState) {
        this.notebookHeader = (NotebookHeader) savedInstanceState.get(NOTEBOOK_HEADER_KEY);
        this.pagesPositions = savedInstanceState.getIntegerArrayList(PAGES_POSITIONS_KEY);

        if (notebookHeader != null && pagesPositions != null) {
            // check that asynctask is finished else cancel and relaunch?
            this.startExport(this.notebookHeader, this.pagesPositions);
        }

    }

    /**
     * A running task does not survive the save, so it is cancelled here; the saved page list lets
     * restoreState run it again.
     */
    public void saveState(Bundle outState) {
        outState.putIntegerArrayList(PAGES_POSITIONS_KEY, this.pagesPositions);
        outState.putParcelable(NOTEBOOK_HEADER_KEY, this.notebookHeader);

        if (this.exportTask != null && !this.exportTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            this.exportTask.cancel(true);
        }
    }

    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Does nothing while an earlier task is pending or running; a new export starts only when
     * there is no task or the last one has finished.
     */
    public void startExport(NotebookHeader notebookHeader, List pagesPositions) {
        if (this.exportTask == null || this.exportTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            this.notebookHeader = notebookHeader;
            // A copy is kept for saveState, while the task iterates over the caller's list.
            this.pagesPositions = new ArrayList(pagesPositions);
            this.showProgress(pagesPositions.size());
            this.exportTask = new TextExportTask(this);
            this.exportTask.setDialog(this.progressDialog);
            // The listener is set after execute. This works when startExport runs on the main
            // thread, because onPostExecute is posted to that thread and cannot run before this
            // method returns.
            this.exportTask.execute(new List[]{pagesPositions});
            this.exportTask.setListener(new ResultListener() {
                @Override
                public void onResult(Object result) {
                    // Clears the list so that a later saveState does not make restoreState export
                    // again.
                    PlainTextExportViewManager.this.pagesPositions = null;
                    shareText((String) result);
                }
            });

            this.progressDialog.show();
        }
    }

    /**
     * With more than one page the dialog is a horizontal bar whose max is the page count (5 pages
     * gives 0 to 5); a single page gets a spinner with a message instead.
     */
    private void showProgress(int max) {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle(R.string.exporting_dialog_title);
        if (max > 1) {
            this.progressDialog.setMax(max);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            this.progressDialog.setMessage(this.context.getString(R.string.exporting_dialog_msg));
        }
        // Back cancels the dialog, but touching outside it does not; any cancel reaches
        // cancelExport through the listener.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelExport();
            }
        });
        this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                this.context.getString(R.string.exporting_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Routes the button through dialog cancel so that it takes the same
                        // cancelExport path as Back.
                        progressDialog.cancel();
                    }
                });
    }

    /**
     * Synchronized because it is called from dialog callbacks. It clears the page list so that
     * saved state does not restart the export, and interrupts the task, which also checks
     * isCancelled after each page.
     */
    final synchronized void cancelExport() {
        this.pagesPositions = null;
        if (this.exportTask != null) {
            this.exportTask.cancel(true);
        }
    }

    /**
     * Runs on the task's worker thread and needs notebookHeader already set. The page is read by
     * notebook id and index; a page with no data yields an empty string, and otherwise the page
     * text is followed by one newline.
     */
    public String exportPage(int pageNumber) {
        String result = "";

        PageRecord page = this.dataStorage.getPageAt(this.notebookHeader.getId(), pageNumber);

        if (page.getData() != null) {
            InkController inkController = new SimpleDocumentModel(this.context, false);
            inkController.fromBytes(page.getData());
            result += this.buildExportText(inkController.getItems());
            result += "\n";
        }

        return result;
    }

    /**
     * Sorts the items in place by reading order. Each paragraph emits one line per alinea and then
     * a blank line, so alineas "a" and "b" give "a\nb\n\n". A media item with alt text gets that
     * text framed by blank lines.
     */
    private String buildExportText(List<AbstractItemWrapper> items) {
        String exportedText = "";
        Collections.sort(items, ReadingOrderComparator.getInstance());
        for (AbstractItemWrapper item : items) {
            if (item.isParagraph()) {
                Iterator iterator = item.asParagraphWrapper().getAlineas().iterator();
                while (iterator.hasNext()) {
                    exportedText += ((Alinea) iterator.next()).getText();
                    exportedText += "\n";
                }
                exportedText += "\n";
            }
            if (item.isMedia() && item.asMedia().getAltText() != null) {
                exportedText += "\n";
                exportedText += item.asMediaWrapper().getAltText();
                exportedText += "\n\n";
            }
        }

        return exportedText;
    }


}
