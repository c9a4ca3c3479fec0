/*
 * Creates and opens the archive export database with two tables: file path with MIME type, keyed
 * on the path, and display name with size, which has no key.
 */
package com.zensatro.notesmobile.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

class ArchiveDatabaseHelper extends SQLiteOpenHelper
{
	public static final String SHARE_DATA_ARCHIVE_TABLE = "shareDataArchive";
	public static final String SHARE_DISPLAY_NAME_ARCHIVE_TABLE = "shareDisplayNameArchive";
	private static final String DATABASE_NAME = "archiveexport.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Creates the archive export database
	 *
	 * @param context Receives the context of the calling activity.
	 */
	ArchiveDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SHARE_DATA_ARCHIVE_TABLE + "("
				+ MediaStore.MediaColumns.DATA	+ " TEXT PRIMARY KEY, "
				+ MediaStore.MediaColumns.MIME_TYPE + " TEXT NOT NULL)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SHARE_DISPLAY_NAME_ARCHIVE_TABLE + "("
				+ OpenableColumns.DISPLAY_NAME	 + " TEXT NOT NULL, "
				+ OpenableColumns.SIZE + " INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrades rerun creation, and IF NOT EXISTS keeps existing tables and their rows as they
		// are.
		onCreate(db);
	}
}
