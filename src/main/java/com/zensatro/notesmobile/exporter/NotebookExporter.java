/*
 * Writes every stored notebook into one zip archive on external storage, with one ITF file per
 * page. Notebooks and pages come from DataManager. Each page's bytes load into a
 * SimpleDocumentModel, whose strokes are written to a temporary cache file; that file is copied
 * into the archive, then deleted. The archive file is returned to the caller.
 */
package com.zensatro.notesmobile.exporter;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.export.ZipWriter;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotebookExporter {

	private final Context context;
	private final DataManager storage;

	public NotebookExporter(Context context) {
		this.context = context;
		storage = new DataManager(context);
	}

	public File exportNotebooks() throws IOException {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyddMM_HHmmss");
		// The path is built from the current time to the second, so two exports within the same
		// second produce the same name.
		String filePath = Environment.getExternalStorageDirectory() + "/itf_" + sdf.format(new Date());
		File file = new File(filePath);
		ZipWriter writer = new ZipWriter(file);
		try {

		// A page model's recognizer creates a Handler, which needs a Looper on this thread
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		List<NotebookHeader> notebooks = storage.getAllNotebooks();
		for (NotebookHeader notebook : notebooks) {
			List<PageRecord> pages = storage.getPages(notebook);
			for (PageRecord page : pages) {
				// Pages without stored data are skipped and get no entry.
				if (page.getData() != null) {
					// Each page goes in as the ITF file its recognizer writes from the page's own
					// words and strokes, activated or not
					SimpleDocumentModel model = new SimpleDocumentModel(context, true);
					model.fromBytes(page.getData());
					// One cache file is reused for every page, which works because it is deleted
					// right after being added.
					File itf = new File(context.getCacheDir(), "page.itf");
					model.getPageStrokes().writeItf(itf.getPath());
					// A page for which writeItf produced no file is left out of the archive
					// without any error.
					if (itf.exists()) {
						// Entries are named "notebookName/position.itf"; page position 3 of a
						// notebook named "Work" becomes "Work/3.itf".
						writer.addFile(notebook.getName() + "/" + page.getPosition() + ".itf", itf);
						itf.delete();
					}
				}
			}
		}

		} finally {
			// Closes the archive even when a page fails to read or write. The exception still
			// propagates, and the file is not returned.
			writer.close();
		}
		
		return file;
	}

}
