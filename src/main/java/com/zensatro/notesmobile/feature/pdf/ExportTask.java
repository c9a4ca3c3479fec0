package com.zensatro.notesmobile.feature.pdf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zensatro.notesmobile.listener.ResultListener;
import com.zensatro.notesmobile.util.ExternalStorageUtils;
import com.zensatro.notesmobile.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Takes a list of Integer page positions and returns the output File, or null when cancelled or
 * not saved.
 */
class ExportTask extends AsyncTask<List, Integer, File> {

	final PdfExportManager exportManager;

	private final String fileName;
	private final PdfCreator pdf;
	/**
	 * Held weakly so the task does not keep the dialog alive.
	 */
	private WeakReference<ProgressDialog> dialogRef;
	private ResultListener callback;

	ExportTask(PdfExportManager exportManager, String fileName, PdfCreator pdf) {
		this.exportManager = exportManager;
		this.fileName = fileName;
		this.pdf = pdf;
	}

	@Override
	protected File doInBackground(List... params) {
		File gen = null;
		// Only the first list passed to execute() is used.
		if (exportPages(params[0]) && !isCancelled()) {
			String filePath = resolveOutputFile();
			gen = new File(filePath);
		}
		return gen;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (dialogRef.get() != null) {
			dialogRef.get().setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		notifyFinished(result);
	}

	protected void notifyFinished(File result) {
		if (dialogRef.get() != null)
			dialogRef.get().dismiss();
		// No result is delivered after cancellation or a failed save.
		if (!isCancelled() && callback != null && result != null) {
			callback.onResult(result);
		}
	}
	
	public void setProgressDialog(ProgressDialog dialog) {
		dialogRef = new WeakReference<ProgressDialog>(dialog);
	}
	
	public void setResultListener(ResultListener callback) {
		this.callback = callback;
	}

	/**
	 * Generates the PDF file from the given pages.
	 * 
	 * @param pagesPositions
	 *            a list providing the position of each page to export
	 * @return whether the file was saved
	 */
	private boolean exportPages(List pagesPositions/*<Integer>?*/) {
		pdf.prepareDocument();
		int progress = 1;

		for (Object position : pagesPositions) {
			// Elements must be Integer or the cast fails.
			pdf.renderPage((Integer)position);
			// Progress runs from 1 to n, one step per page.
			publishProgress(progress++);

			// Checked after each page, so the current page always finishes rendering.
			if (isCancelled()) {
				break;
			}
		}

		/*
		 * manually and temporarily set the progress dialog to indeterminate to
		 * avoid setting it to 100% before actually saving the document to the
		 * device storage
		 */
		final ProgressDialog dialog = dialogRef.get();
		if (dialog != null) {
			// on the UI thread, which shows the dialog's progress, ahead of the last progress below
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					dialog.setIndeterminate(true);
					dialog.setProgressNumberFormat(null);
					dialog.setProgressPercentFormat(null);
				}
			});
		}
		publishProgress(++progress);

		// A cancelled export is never saved.
		return !isCancelled() && pdf.saveDocument();
	}

	/**
	 * Moves the generated file to the external storage when it is mounted and
	 * has room for it, otherwise publishes it through the PdfContentProvider.
	 * 
	 * @return the path of the output file
	 */
	private String resolveOutputFile() {
		// Measures the file in the internal files directory, so this must run after
		// saveDocument().
		boolean saveExternal = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& ExternalStorageUtils.hasSpaceFor(new File(
						exportManager.context.getFilesDir(), fileName));

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("application/pdf");

		String outputFilePath;
		if (saveExternal) {
			// Temp files are cleared before the PDF is moved to external storage.
			FileUtils.clearTempFiles(exportManager.context);
			outputFilePath = exportManager.copyToExternalStorage(fileName);
		} else {
			exportManager.publishToProvider(fileName);
			outputFilePath = exportManager.context.getFileStreamPath(fileName)
					.getAbsolutePath();
		}

		return outputFilePath;
	}

}
