/*
 * Creates and opens the notes SQLite database. A fresh database gets notebook, page, media and
 * search tables chained by cascading foreign keys, plus two indexes and two join views. Every
 * writable open turns foreign key enforcement on so those cascades take effect. An upgrade alters
 * no tables; it notifies IndexerService and records the versions in default shared preferences.
 */
package com.zensatro.notesmobile.provider.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.zensatro.notesmobile.search.indexer.IndexerService;

/**
 * Database Helper for data storage related information
 */
class NotesDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; for example, a
	 * stored version 8 is upgraded with oldVersion 8 and newVersion 9.
	 */
	private static final int DATABASE_VERSION = 9;

	private final Context context;

	public NotesDatabaseHelper(Context context) {
		super(context, "notesMobiledata", null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Enable foreign keys once connected to the database
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS allnotebooks"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "notebookName TEXT NOT NULL, "
				+ "backgroundId INTEGER NOT NULL, "
				+ "backgroundMargin INTEGER NOT NULL, "
				+ "pageCount INTEGER NOT NULL, "
				+ "readOnly INTEGER NOT NULL, "
				+ "notebookModificationdate INTEGER NOT NULL)");

		db.execSQL("CREATE TABLE IF NOT EXISTS pages"
				+ "(_id_page INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "pageModificationdate INTEGER, " 
				+ "pagePosition INTEGER, "
				+ "notebookId INTEGER REFERENCES allnotebooks ON DELETE CASCADE, "
				+ "data BLOB)");

		db.execSQL("CREATE TABLE IF NOT EXISTS media"
				+ "(_id_media INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "media_page_id INTEGER REFERENCES pages ON DELETE CASCADE, " 
				+ "media_id TEXT NOT NULL)");

		// A null searchIndex marks a page still to be indexed, which is how InkSearchDataManager
		// tells indexed rows from unindexed ones.
		db.execSQL("CREATE TABLE IF NOT EXISTS search"
				+ "(searchPageId INTEGER REFERENCES pages ON DELETE CASCADE, " 
				+ "searchLang TEXT NOT NULL, " 
				+ "searchPending INTEGER NOT NULL, " 
				+ "searchIndex BLOB)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(notebookId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages_position ON pages(pagePosition)");

        // Joins each page to its notebook through notebookId = _id, so pages with no matching
        // notebook row are left out of the view.
        db.execSQL("CREATE VIEW IF NOT EXISTS pagesView AS " +
                "SELECT _id_page,notebookId,notebookName,backgroundId,backgroundMargin,pageCount,notebookModificationdate,pagePosition,pageModificationdate,data " +
                "FROM allnotebooks,pages WHERE notebookId=_id");

        // Inner join of the pages with their search entries
        db.execSQL("CREATE VIEW IF NOT EXISTS searchView AS " +
                "SELECT notebookId, _id_page, searchPageId, pagePosition, pageModificationdate, searchPending, searchLang, searchIndex " +
                "FROM pages, search WHERE _id_page = searchPageId");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		IndexerService.onDatabaseUpgrade(context);

		// Old version for Whats New processing
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("DataStorageDbAdapter:oldVersion", oldVersion);
		editor.putInt("DataStorageDbAdapter:newVersion", newVersion);
		editor.putInt("pref::whats_new_version", oldVersion);
		// commit writes synchronously, so the stored versions are saved before onUpgrade returns
		// and the database open completes.
		editor.commit();
	}
}
