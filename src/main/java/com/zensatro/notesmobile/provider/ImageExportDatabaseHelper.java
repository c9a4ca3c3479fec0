/*
 * Creates the image export database and seeds each of its three tables with one row describing
 * export.png. The rows are its path with the PNG type, a parameter row holding the id unknown with
 * zero size and zero date, and a display name with zero size. The provider reads these rows as
 * stored. onUpgrade reruns the same creation and seeding.
 */
package com.zensatro.notesmobile.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import java.io.File;

class ImageExportDatabaseHelper extends SQLiteOpenHelper
{
	public static final String EXPORT_IMAGE_DATA_TABLE = "exportImagedata";
	public static final String EXPORT_IMAGE_PARAM_TABLE = "exportImageparam";
	public static final String EXPORT_IMAGE_TABLE = "exportImage";
	private static final String DATABASE_NAME = "imageexport.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Creates the image export database
	 *
	 * @param context Receives the context of the calling activity.
	 */
	ImageExportDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + EXPORT_IMAGE_DATA_TABLE + "("
				+ MediaStore.MediaColumns.DATA								+ " TEXT PRIMARY KEY, "
				+ MediaStore.MediaColumns.MIME_TYPE								+ " TEXT NOT NULL)");
		ContentValues cdata = new ContentValues();
	    // Reads the provider's static context, so this only works once the provider's onCreate has
	    // run. The stored path is the files directory, a separator and export.png.
	    cdata.put(MediaStore.MediaColumns.DATA, ImageExportContentProvider.appContext.getFilesDir().getPath() + File.separator + "export.png");
	    cdata.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
	    // With the path as primary key, replace keeps a single row for it however often onCreate
	    // runs.
	    db.replace(EXPORT_IMAGE_DATA_TABLE, null, cdata);

		db.execSQL("CREATE TABLE IF NOT EXISTS " + EXPORT_IMAGE_PARAM_TABLE + "("
				+ MediaStore.MediaColumns._ID								+ " TEXT NOT NULL, "
				+ MediaStore.MediaColumns.DISPLAY_NAME	 					+ " TEXT NOT NULL, "
				+ MediaStore.MediaColumns.SIZE								+ " INTEGER NOT NULL, "
				+ MediaStore.MediaColumns.MIME_TYPE							+ " TEXT NOT NULL, "
				+ MediaStore.Images.ImageColumns.DATE_TAKEN					+ " INTEGER NOT NULL)");
	    ContentValues cparam = new ContentValues();
	    cparam.put(MediaStore.MediaColumns._ID, "unknown");
	    cparam.put(MediaStore.MediaColumns.DISPLAY_NAME, "export.png");
	    cparam.put(MediaStore.MediaColumns.SIZE, 0);
	    cparam.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 0);
	    cparam.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
	    db.replace(EXPORT_IMAGE_PARAM_TABLE, null, cparam);

		db.execSQL("CREATE TABLE IF NOT EXISTS " + EXPORT_IMAGE_TABLE + "("
				+ MediaStore.MediaColumns.DISPLAY_NAME	 					+ " TEXT NOT NULL, "
				+ MediaStore.MediaColumns.SIZE								+ " INTEGER NOT NULL)");
	    ContentValues c = new ContentValues();
	    c.put(MediaStore.MediaColumns.DISPLAY_NAME, "export.png");
	    c.put(MediaStore.MediaColumns.SIZE, 0);
	    db.replace(EXPORT_IMAGE_TABLE, null, c);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Rerunning creation keeps existing tables through IF NOT EXISTS and repeats the seeding
		// replaces.
		onCreate(db);
	}
}
