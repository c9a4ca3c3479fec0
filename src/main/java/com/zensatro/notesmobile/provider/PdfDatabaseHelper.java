/*
 * Creates and opens the PDF export database with a path-and-MIME-type table keyed on the path and
 * a display-name-and-size table without a key.
 */
package com.zensatro.notesmobile.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

class PdfDatabaseHelper extends SQLiteOpenHelper {

    public static final String SHARE_DATA_PDF_TABLE = "shareDataPdf";
    public static final String SHARE_DISPLAY_NAME_PDF_TABLE = "shareDisplayNamePdf";

    private static final String DATABASE_NAME = "pdfexport.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Creates a pdf export archive database
     *
     * @param context Receives the context of the calling activity.
     */
    PdfDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With the path as primary key, each path can be recorded once, while the name table
        // accepts duplicate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SHARE_DATA_PDF_TABLE + "("
                + MediaStore.MediaColumns.DATA + " TEXT PRIMARY KEY, "
                + MediaStore.MediaColumns.MIME_TYPE + " TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SHARE_DISPLAY_NAME_PDF_TABLE + "("
                + OpenableColumns.DISPLAY_NAME + " TEXT NOT NULL, "
                + OpenableColumns.SIZE + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns creation; IF NOT EXISTS leaves existing tables and rows untouched.
        onCreate(db);
    }
}
