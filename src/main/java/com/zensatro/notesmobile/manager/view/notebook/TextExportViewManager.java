/*
 * Exports chosen pages of a notebook as a LaTeX document and offers the result through the system
 * share chooser. startExport records the notebook and page positions, builds a progress dialog and
 * runs a TextExportWithHeaderTask. shareLatex writes the task's result string to a .tex file on
 * external storage and shares it through a FileProvider URI. getPreamble, getPageLatex and
 * getPostamble supply the parts of the document, with getPageLatex reading each page from
 * DataManager and converting its paragraphs and equations. saveState stores the header and
 * positions and cancels a running task, and restoreState restarts the export from them.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.order.ReadingOrderComparator;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.listener.ResultListener;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextExportViewManager {

	private static final String EXTRA_NOTEBOOK_HEADER = "TextExportViewManager:notebookHeader";
	private static final String EXTRA_PAGES_POSITION = "TextExportViewManager:pagesPositions";

	/**
	 * Only one task runs at a time; startExport ignores new requests while this task has not
	 * finished.
	 */
	private TextExportWithHeaderTask exportTask;
	private final Context context;
	/**
	 * Positions still to export; cleared when an export completes or is cancelled, so saveState
	 * then stores null and restoreState does not restart that export.
	 */
	private ArrayList pagesPositions;
	private NotebookHeader header;
	private final DataManager datastore;
	ProgressDialog progressDialog;

	public TextExportViewManager(Context context, Bundle savedState) {
		this.context = context;
		this.datastore = new DataManager(this.context);
		if (savedState != null) {
			restoreState(savedState);
		}
	}

	private void shareLatex(String latex) {

		try { // share LaTeX
			FlurryReporter.reportExportType(context, "LaTeX");
			String filename = "SmartNoteExport";

			// The file goes into the directory named by R.string.export_directory under the
			// external storage root; the same path is rebuilt below for sharing.
			File background = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ context.getString(R.string.export_directory));
			try {
				File latexFile = new File(background.getPath() + File.separator + filename + ".tex");
				Writer output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(latexFile), "UTF-8"));
				try {
					output.write(latex);
				} finally {
					output.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A write failure is rethrown and caught by the outer handler, which shows the
				// toast instead of sharing.
				throw new RuntimeException(e);
			}
			File latexFile = new File(background.getPath() + File.separator + filename + ".tex");
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");

			// The authority string must match a FileProvider declared by the app, or getUriForFile
			// throws and the toast is shown.
			Uri uri = FileProvider.getUriForFile(context,
					"com.zensatro.notesmobile.provider.TemporaryFileSharing", latexFile);
			// Lets the receiving app read the file through the content URI.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			String title = context.getString(R.string.share_latex);
			Intent chooser = Intent.createChooser(shareIntent, title);
			((Activity) context).startActivityForResult(chooser, -1);
		} catch (Exception e) {
			// Any failure in writing the file, building the URI or starting the chooser ends here.
			Toast.makeText(context, "No target application", Toast.LENGTH_LONG).show();
		}
	}

	public void restoreState(Bundle savedState) {
		this.header = (NotebookHeader) savedState.get(EXTRA_NOTEBOOK_HEADER);
		this.pagesPositions = savedState.getIntegerArrayList(EXTRA_PAGES_POSITION);
		// resume latex export
		if (header == null || pagesPositions == null)
			return;// nothing to export
		startExport(header, pagesPositions);
	}

	public void startExport(NotebookHeader header, List pagesPositions) {

		if (exportTask == null || exportTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			this.header = header;
			// A copy is kept for saveState; the task itself receives the caller's list.
			this.pagesPositions = new ArrayList(pagesPositions);
			// The dialog is created first so it can be handed to the task before execute.
			showProgress(pagesPositions.size());
			exportTask = new TextExportWithHeaderTask(this);
			exportTask.setDialog(progressDialog);
			exportTask.execute(new List[] { pagesPositions });
			// On completion the positions are cleared, so a later saveState does not restart this
			// export, and the LaTeX string is then shared.
			exportTask.setListener(new ResultListener() {

				@Override
				public void onResult(Object o) {
					TextExportViewManager.this.pagesPositions = null;
					shareLatex((String) o);
				}

				public void shareLatex(String latex) {
					TextExportViewManager.this.shareLatex(latex);

				}
			});
			progressDialog.show();
		}
	}

	private void showProgress(int pagesCount) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.action_text_export);
		// With several pages the dialog shows a horizontal bar whose maximum is the page count, so
		// 5 pages give a maximum of 5; a single page gets a plain message instead.
		if (pagesCount > 1) {
			progressDialog.setMax(pagesCount);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		} else {
			progressDialog.setMessage(context.getString(R.string.progress_message));
		}
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// The back key and the cancel button both go through cancel, so either one stops the
		// export; touches outside the dialog are ignored.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelExport();
			}
		});
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.export_in_progress_dialog_cancel_button),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.cancel();
					}
				});
	}

	/**
	 * Clears the positions so a cancelled export is not resumed by restoreState; cancel(true) also
	 * interrupts the running task.
	 */
	synchronized final void cancelExport() {
		pagesPositions = null;
		if (exportTask != null) {
			exportTask.cancel(true);
		}
	}

	public String getPreamble() {
		StringBuilder preambleBuilder = new StringBuilder();
		preambleBuilder.append("");
		// Opens an article document with UTF-8 input and the AMS math packages used by the $$
		// equations that toLatex emits.
		preambleBuilder.append("\\documentclass[10pt,a4paper]{article}\n");
		preambleBuilder.append("\\usepackage[utf8]{inputenc}\n");
		preambleBuilder.append("\\usepackage[T1]{fontenc}\n");
		preambleBuilder.append("\\usepackage{amsmath}\n");
		preambleBuilder.append("\\usepackage{amsfonts}\n");
		preambleBuilder.append("\\usepackage{amssymb}\n");
		preambleBuilder.append("\\begin{document}\n");
		return preambleBuilder.toString();
	}

	public String getPageLatex(int position) {
		String pageLatex = "";
		// Reads the page at this position in the current header's notebook, so header must be set
		// first; a page without data yields an empty string.
		PageRecord pageRecord = datastore.getPageAt(header.getId(), position);
		if (pageRecord.getData() != null) {
			// Each page gets a fresh document model, filled by decoding the stored bytes.
			InkController controller = new SimpleDocumentModel(context,false);
			controller.fromBytes(pageRecord.getData());
			pageLatex += toLatex(controller.getItems());
		}
		return pageLatex;
	}

	public String getPostamble() {
		StringBuilder postamble = new StringBuilder();
		postamble.append("");
		postamble.append("\\end{document}\n");
		return postamble.toString();
	}

	private String toLatex(List list) {

		String latex = "";
		// sort items according to reading order
		Collections.sort(list, ReadingOrderComparator.getInstance());

		// Paragraphs become their text and equations become display math, each followed by two
		// \newline commands and a line break; all other items are left out.
		for (Object feature : list) {
			AbstractItemWrapper drawingNode = (AbstractItemWrapper) feature;
			if (drawingNode.isParagraph()) {
				latex += drawingNode.asParagraphWrapper().getText();
				latex += "\\newline";
				latex += "\\newline";
				latex += "\n";
			}
			if (drawingNode.isMedia()) {
				if (drawingNode.asMedia().isEquation()) {

					latex += "$$";
					latex += drawingNode.asMediaWrapper().getLatex();
					latex += "$$";
					latex += "\\newline";
					latex += "\\newline";
					latex += "\n";

				}
			}
		}

		return latex;

	}

	public void saveState(Bundle outState) {
		outState.putIntegerArrayList(EXTRA_PAGES_POSITION, pagesPositions);
		outState.putParcelable(EXTRA_NOTEBOOK_HEADER, header);

		// A running task is cancelled here; restoreState restarts it from the saved header and
		// positions.
		if (exportTask != null && !exportTask.getStatus().equals(AsyncTask.Status.FINISHED)){
			exportTask.cancel(true);
		}
	}

	public void dismissProgress() {
		// Guarded because the dialog exists only after startExport has run.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
}
