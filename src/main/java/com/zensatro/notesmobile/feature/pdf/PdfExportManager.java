/*
 * Runs PDF export of notebook pages: offering the export dialog, running the export in the
 * background with a progress dialog, cancelling it, and handing over the output file. The
 * showExportDialog methods open the options dialog, and exportFromIntent passes the chosen options
 * to startExport. startExport builds a PdfOptions and a PdfCreator and starts an ExportTask. From
 * its background thread that task calls copyToExternalStorage or publishToProvider, and on success
 * ShareOnExportListener calls shareFile. The progressDialog and exportTask fields are shared with
 * those helper classes, and saveState with restoreState lets an unfinished export restart after
 * the host is recreated.
 */
package com.zensatro.notesmobile.feature.pdf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.dialog.NotebookDialogBuilder;
import com.zensatro.notesmobile.provider.PdfContentProvider;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.util.FileUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PdfExportManager {

	/**
	 * Package-visible so ExportTask can reach the app's files directory and storage helpers
	 * through this manager.
	 */
	final Context context;

	private ArrayList pagePositions;
	/**
	 * Given by reference to every PdfOptions, so PdfCreator renders only these items and its
	 * closeDocument clears this very list after each save; a selection therefore applies to a
	 * single export.
	 */
	private final List selectedPages;
	private NotebookHeader notebookHeader;
	private final DataManager dataStore;
	/**
	 * Package-visible so CancelButtonListener can cancel it; each startExport replaces it.
	 */
	ProgressDialog progressDialog;
	private boolean includeNumbers;
	private boolean includeBackground;
	private String filename;
	/**
	 * Null until the first export; while it is not FINISHED, startExport ignores new requests.
	 */
	private ExportTask exportTask;

	public PdfExportManager(Context context, Bundle savedState) {
		this.context = context;
		this.dataStore = new DataManager(context);
		this.selectedPages = new ArrayList();
		if (savedState != null) {
			restoreState(savedState);
		}
	}

	/**
	 * Export options are stored only while the task is unfinished, so restoreState restarts an
	 * export only in that case; the task is cancelled here and delivers no result.
	 */
	public void saveState(Bundle outState) {
		outState.putIntegerArrayList("PdfExportViewManager:pagesPositions", this.pagePositions);
		outState.putParcelable("PdfExportViewManager:notebookHeader", this.notebookHeader);
		if (this.exportTask != null
				&& !this.exportTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			outState.putBoolean("PdfExportViewManager:includeBackground", this.includeBackground);
			outState.putBoolean("PdfExportViewManager:includeNumbers", this.includeNumbers);
			outState.putString("PdfExportViewManager:filename", this.filename);
			this.exportTask.cancel(true);
		}
	}

	/**
	 * Missing boolean keys read as false and a missing filename as null, which skips the restart.
	 */
	public void restoreState(Bundle savedState) {
		this.notebookHeader = (NotebookHeader) savedState.get("PdfExportViewManager:notebookHeader");
		this.pagePositions = savedState.getIntegerArrayList("PdfExportViewManager:pagesPositions");
		this.includeBackground = savedState
				.getBoolean("PdfExportViewManager:includeBackground");
		this.includeNumbers = savedState.getBoolean("PdfExportViewManager:includeNumbers");
		this.filename = savedState.getString("PdfExportViewManager:filename");
		if (filename != null && notebookHeader != null && pagePositions != null) {
			startExport(filename, notebookHeader, pagePositions, this.includeBackground,
					this.includeNumbers);
		}
	}

	/**
	 * Unlike cancel(), dismiss() does not fire CancelDialogListener, so a running export keeps
	 * going.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Copies into the shared list rather than replacing it, so the PdfOptions built by the next
	 * startExport sees these items.
	 */
	public void setSelectedPages(List selectedItems) {
		selectedPages.clear();
		selectedPages.addAll(selectedItems);
	}

	/**
	 * Exports every page, e.g. a 3-page notebook gives positions [0, 1, 2].
	 */
	public void showExportDialog(FragmentManager fragmentManager, NotebookHeader notebookHeader) {
		ArrayList pagePositions = new ArrayList();
		for (int index = 0; index < notebookHeader.getPageCount(); ++index) {
			pagePositions.add(index);
		}
		showExportDialogForPages(fragmentManager, notebookHeader, pagePositions);
	}

	public void showExportDialogForPage(FragmentManager fragmentManager, NotebookHeader notebookHeader, int pagePosition) {
		ArrayList pagePositions = new ArrayList(1);
		pagePositions.add(pagePosition);
		showExportDialogForPages(fragmentManager, notebookHeader, pagePositions);
	}

	/**
	 * Storing header and positions here lets saveState keep them while the dialog is open.
	 */
	public void showExportDialogForPages(FragmentManager fragmentManager, NotebookHeader notebookHeader, ArrayList pagePositions) {
		this.notebookHeader = notebookHeader;
		this.pagePositions = pagePositions;
		NotebookDialogBuilder builder = new NotebookDialogBuilder();
		builder.setTitle(R.string.str_export_dialog_title);
		builder.setPagePositions(this.pagePositions);
		builder.setNotebookHeader(this.notebookHeader);

		// A non-empty item selection wins; otherwise a list as long as the page count (5 positions
		// for 5 pages) defaults to the notebook name, and any other count gets the generic pages
		// name.
		if (selectedPages.size() > 0) {
			builder.setDefaultFilename(context.getString(R.string.str_export_selected_items_filename));
		} else if (notebookHeader.getPageCount() == pagePositions.size()) {
			builder.setDefaultFilename(notebookHeader.getName());
		} else {
			builder.setDefaultFilename(context.getString(R.string.str_export_pages_filename));
		}

		builder.build().show(fragmentManager, "PdfExportDialogFragment");
	}

	/**
	 * Both flags default to false when their extras are absent.
	 */
	public void exportFromIntent(Intent exportData) {
		String filename = exportData.getStringExtra("filename");
		boolean includeBackground = exportData.getBooleanExtra("includeBackground", false);
		boolean includePageNumber = exportData.getBooleanExtra("includePageNumber", false);
		NotebookHeader notebookHeader = (NotebookHeader) exportData.getParcelableExtra("notebookHeader");
		ArrayList pagePositions = exportData.getIntegerArrayListExtra("pagePositions");
		startExport(filename, notebookHeader, pagePositions, includeBackground, includePageNumber);
	}

	/**
	 * Starts the PDF export process using the provided options, passing all
	 * arguments to the underlying PdfCreator instance and starting an ExportTask
	 * to run PdfCreator in the background. The export is executed only when
	 * there is no {@link ExportTask} currently running.
	 * 
	 * @param fileName
	 *            the name of the file to export to
	 * @param notebookHeader
	 *            the notebook to export
	 * @param pagePositions
	 *            the positions of the pages to export
	 * @param includeBackground
	 *            whether the export should include the notebook background
	 * @param includeNumbers
	 *            whether the export should include page numbers
	 */
	private synchronized void startExport(String fileName, NotebookHeader notebookHeader,
			List /*<Integer>*/pagePositions, boolean includeBackground, boolean includeNumbers) {
		// A request arriving while the task is PENDING or RUNNING is dropped without notice.
		if (exportTask != null && !exportTask.getStatus().equals(AsyncTask.Status.FINISHED)) return;

		this.includeBackground = includeBackground;
		this.includeNumbers = includeNumbers;

		// The check is case-sensitive: "notes" becomes "notes.pdf", but "notes.PDF" becomes
		// "notes.PDF.pdf".
		if (!fileName.endsWith(".pdf")) {
			fileName = fileName.concat(".pdf");
		}
		this.filename = fileName;

		PdfOptions options = new PdfOptions(filename, pagePositions, includeBackground,
				includeNumbers, selectedPages);
		PdfCreator pdfCreator = new PdfCreator(this.context, this.dataStore, options,
				notebookHeader);
		// ExportTask publishes progress 1 to n for n pages and then one more step before saving.
		showProgressDialog(pagePositions.size());

		exportTask = new ExportTask(this, filename, pdfCreator);
		// The positions list becomes the task's params[0]; pages are rendered in list order.
		exportTask.execute(pagePositions);
		exportTask.setProgressDialog(progressDialog);
		exportTask.setResultListener(new ShareOnExportListener(this));
		progressDialog.show();
	}

	/**
	 * Cancels the export started by {@link #startExport(String, NotebookHeader, List, boolean, boolean)},
	 * if there is one currently running.
	 */
	final synchronized void cancelExport() {
		// ExportTask checks isCancelled after each page and before saving, and once cancelled no
		// result reaches the listener.
		if (exportTask != null) {
			exportTask.cancel(true);
		}
	}

	/**
	 * Several pages get a horizontal bar with max set to the page count, while a single page gets
	 * a spinner with a loading message. Back press and the Cancel button both cancel, but touching
	 * outside does not.
	 */
	private void showProgressDialog(int pages) {
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setTitle(R.string.str_export_progress_dialog_title);

		if (pages > 1) {
			this.progressDialog.setMax(pages);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		} else {
			this.progressDialog.setMessage(this.context.getString(R.string.str_loading));
		}

		this.progressDialog.setCancelable(true);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setOnCancelListener(new CancelDialogListener(this));
		this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				this.context.getString(R.string.str_cancel), new CancelButtonListener(this));
	}

	/**
	 * Shares a FileProvider content URI rather than a file path and grants the chosen app read
	 * access to it.
	 */
	void shareFile(File file) {
		Intent intentShareFile = new Intent(Intent.ACTION_SEND);
		intentShareFile.setType("application/pdf");
		Uri fileURI = FileProvider
				.getUriForFile(
						this.context,
						"com.zensatro.notesmobile.provider.TemporaryFileSharing",
						file);
		intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intentShareFile.putExtra(Intent.EXTRA_STREAM, fileURI);

		context.startActivity(Intent.createChooser(intentShareFile,
				context.getString(R.string.str_share_with)));
	}

	void publishToProvider(String filename) {
		String dataDir = context.getFilesDir().getPath() + File.separator;

		// Deleting every row first leaves the provider describing only the newest export.
		context.getContentResolver().delete(PdfContentProvider.getContentUri(context), null, null);

		// Two rows follow: the file path with its MIME type, then the display name with the byte
		// size.
		URI uri;
		// Characters that are illegal in a URI are encoded by File.toURI(); getPath() decodes them
		// back into a plain path.
		uri = new File(dataDir + filename).toURI();

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, uri.getPath());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
		context.getContentResolver().insert(PdfContentProvider.getContentUri(context), values);

		ContentValues values2 = new ContentValues();
		values2.put(OpenableColumns.DISPLAY_NAME, filename);
		// Reads the size from the app's files directory; File.length() gives 0 if the file is
		// absent.
		values2.put(OpenableColumns.SIZE, new java.io.File(dataDir + filename).length());
		context.getContentResolver().insert(PdfContentProvider.getContentUri(context), values2);
	}

	/**
	 * Moves the file out of the app's files directory into a folder on external storage named by a
	 * string resource, and returns a path built from that folder and the name, e.g. ending in
	 * "/notes.pdf".
	 */
	String copyToExternalStorage(String filename) {
		File exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + context.getString(R.string.notes_stuff_root));
		File pdfFile = new File(context.getFilesDir(), filename);
		FileUtils.moveToDirectory(pdfFile, exportDir);

		return exportDir.getAbsolutePath() + File.separator + filename;
	}
}
