/*
 * Wraps one writable SQLite database held for the adapter's lifetime and exposes table-specific
 * query, insert, update and delete calls on allnotebooks, pages, search, media and the pagesView
 * and searchView views. Where clauses arrive as ready-made SQL strings, with only deleteMedia
 * taking bound arguments. Page position helpers shift blocks of positions within a notebook with
 * raw UPDATE statements, logging SQL errors instead of throwing them.
 */
package com.zensatro.notesmobile.provider.datastorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseAdapter {
	private final DatabaseHelper helper;
	private SQLiteDatabase database;
	private final Context context;

	public DatabaseAdapter(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
		database = helper.openWritable();
	}

	/**
	 * Replaces the held handle, so a database object obtained earlier through getDatabase should
	 * not be used afterwards.
	 */
	public void reopen() {
		helper.closeHelper();
		database = helper.openWritable();
	}
	
	public Cursor queryNotebooks(String[] projection, String where) {
		return database.query("allnotebooks", projection, where, null, null, null, null);
	}

	public long insertPageRow(ContentValues values) {
		return database.insert("pages", null, values);
	}

	public int deleteNotebooks(String where) {
		return database.delete("allnotebooks", where, null);
	}

	public boolean updateNotebooks(ContentValues values, String where) {
		return database.update("allnotebooks", values, where, null) > 0;
	}

	public int deletePages(String where) {
		return database.delete("pages", where, null);
	}

	public int updateSearchRows(String whereFiles, ContentValues values) {
		return database.update("search", values, whereFiles, null);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public int updatePages(ContentValues values, String whereClause) {
		return database.update("pages", values, whereClause, null);
	}

	public int updateSearch(ContentValues values, String whereUpdate) {

		
		return database.update("search", values, whereUpdate, null);
	}

	public long insertSearch(ContentValues values) {
		return database.insert("search", null, values);

	}

	public long insertNotebookRow(ContentValues values) {
		return database.insert("allnotebooks", null, values);
	}

	public long insertMedia(ContentValues values) {
		return database.insert("media", null, values);
	}

	public int deleteMedia(String where, String[] whereArgs) {
		return database.delete("media", where, whereArgs);
	}

	public int deleteSearch(String where) {
		return database.delete("search", where, null);
	}

	public Cursor queryMedia(String[] projection, String where) {		
		return database.query("media", projection, where, null, null, null, null);
	}


	
	public Cursor querySearch(String[] projection, String where) {
		return database.query("search", projection, where, null, null, null, null);
	}

	public Cursor querySearchView(String[] projection, String where, String order) {
		return database.query("searchView", projection, where, null, null, null, order);
	}
	
	/**
	 * Copies each search row of the source page to the destination page, keeping language and
	 * pending flag but setting searchIndex to null.
	 */
	public void copySearchRows(long sourcePageId,long destinationPageId) {
		database.execSQL("INSERT INTO search(searchPageId,searchLang,searchPending,searchIndex) SELECT "+destinationPageId+
				", searchLang, searchPending, null FROM search WHERE searchPageId="+sourcePageId);
	}

	/**
	 * Returns null if the query throws SQLException, which is logged.
	 */
	public Cursor queryPages(String[] pageHeaderColumns, String where, String order) {
		Cursor cursor = null;
		try {
			cursor = database.query("pages", pageHeaderColumns, where, null, null, null, order, null);
		} catch (SQLException e) {
			Log.e("DataStorage", e.getMessage(), e);
		}
		return cursor;
	}

	public Cursor queryPagesView(String[] pageHeaderColumns, String where, String order) {
		Cursor cursor = null;
		try {
			cursor = database.query("pagesView", pageHeaderColumns, where, null, null, null, order, null);
		} catch (SQLException e) {
			Log.e("DataStorage", e.getMessage(), e);
		}
		return cursor;
	}

	/**
	 * Opens a slot: pages at or after pagePosition move up by one, e.g. positions 2, 3 become 3, 4
	 * when inserting at 2.
	 */
	public void incrementPagePositions(long notebookId, int pagePosition) {
		try {
			String sql = "UPDATE pages SET pagePosition=pagePosition+1 WHERE notebookId="
					+ notebookId + " AND pagePosition>=" + pagePosition;
			database.execSQL(sql);
		} catch (SQLException e) {
			Log.e("DataStorage", e.getMessage(), e);
		}
	}

	/**
	 * Closes a gap: only pages strictly after pagePosition move down, e.g. after removing position
	 * 2, positions 3, 4 become 2, 3.
	 */
	public void decrementPagePositions(long notebookId, int pagePosition) {
		try {
			String sql = "UPDATE pages SET pagePosition=pagePosition-1 WHERE notebookId="
					+ notebookId + " AND pagePosition>" + pagePosition;
			database.execSQL(sql);
		} catch (SQLException e) {
			Log.e("DataStorage", e.getMessage(), e);
		}
	}

	/**
	 * Strictly greater than position: with position 3 and step 2, pages at 4 and 5 move to 6 and
	 * 7, while page 3 stays.
	 */
	public void shiftPagePositions(long notebookId, int position, int step) {
		try {
			String sql = "UPDATE pages SET pagePosition=pagePosition+" + step + " WHERE notebookId="
					+ notebookId + " AND pagePosition>" + position;
			database.execSQL(sql);
		} catch (SQLException e) {
			Log.e("DataStorage", e.getMessage(), e);
		}

	}

	/**
	 * Runs any upgrade still recorded in preferences.
	 */
	public void upgradeDatabase() {
		DatabaseHelper.upgradeDatabase(context, database);
		
	}

}
