package com.zensatro.notesmobile.search.indexer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.evtatec.atk.styluscore.InkSearch;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SearchDocumentModel;
import com.zensatro.msat.search.storage.PageLanguage;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.provider.datastorage.InkSearchDataManager;

import java.io.ByteArrayOutputStream;
import java.nio.channels.Channels;
import java.util.Iterator;

/**
 * Builds the ink search index of every page language row that has none yet, one pass at a time,
 * and stops once a pass finds nothing requested during it.
 */
public class IndexerService extends Service {

	/**
	 * Set while a database upgrade is pending: the pages are read only once the upgrade has run.
	 */
	private static boolean upgrading;

	private IndexingTask task;

	private boolean requested;

	public static void start(Context context) {
		if (!upgrading) {
			context.startService(new Intent(context, IndexerService.class));
		}
	}

	/**
	 * Called once a database upgrade has run, successfully or not.
	 */
	public static void startIndexing(Context context) {
		upgrading = false;
		start(context);
	}

	public static void onDatabaseUpgrade(Context context) {
		upgrading = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (task == null) {
			task = new IndexingTask();
			task.execute();
		} else {
			requested = true;
		}
		return START_NOT_STICKY;
	}

	/**
	 * Indexes each unindexed page language: the page's words as an ink field, through the engine's
	 * InkSearch, stored for that page and language.
	 */
	void indexPages() {
		InkSearchDataManager data = new InkSearchDataManager(this);
		InkSearch search = new InkSearch();
		for (Iterator i = data.getUnindexedPages().iterator(); i.hasNext();) {
			PageLanguage page = (PageLanguage) i.next();
			Cursor c = data.queryPageData(new String[] {"notebookId", "data"}, "_id_page=" + page.id, null);
			if (c == null) continue;
			try {
				if (c.moveToNext()) {
					ByteArrayOutputStream index = new ByteArrayOutputStream();
					if (!c.isNull(1)) {
						InkController model = new SearchDocumentModel(this);
						model.fromBytes(c.getBlob(1));
						search.buildIndex(InkWords.toInkField(model.getPageStrokes()), Channels.newChannel(index), (short) 1);
					}
					data.updateSearchIndex(page.text, index.toByteArray(), page.id, c.getLong(0));
				}
			} catch (RuntimeException e) {
				Log.e("IndexerService", "page " + page.id, e);
			} finally {
				c.close();
			}
		}
		search.delete();
	}

	private class IndexingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			indexPages();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			task = null;
			if (requested) {
				requested = false;
				onStartCommand(null, 0, 0);
			} else {
				stopSelf();
			}
		}
	}
}
