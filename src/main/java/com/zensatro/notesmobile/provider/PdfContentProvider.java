/*
 * Serves exported PDFs from a small SQLite store: insert records either a file path with MIME type
 * or a display name with size, and query returns one whole table chosen by the first projected
 * column. openFile opens the recorded path, so exactly one path row must exist when it is called.
 * getContentUri gives callers the bare authority URI, which is enough because no method here
 * routes on the URI path.
 */
package com.zensatro.notesmobile.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;

import com.zensatro.notesmobile.R;

import java.io.File;
import java.io.FileNotFoundException;

public class PdfContentProvider extends ContentProvider
{
	private PdfDatabaseHelper dbHelper;
	
	@Override
	public boolean onCreate()
	{
		dbHelper = new PdfDatabaseHelper(getContext());
		return true;
	}

	@Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // A null projection, or a first column other than data or display name, returns a null
        // cursor. Selection and sort are never passed on.
        if (projection != null) {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            if (projection[0].equals(MediaStore.MediaColumns.DATA)) {
                queryBuilder.setTables(PdfDatabaseHelper.SHARE_DATA_PDF_TABLE);
            }
            else if (projection[0].equals(OpenableColumns.DISPLAY_NAME)) {
                queryBuilder.setTables(PdfDatabaseHelper.SHARE_DISPLAY_NAME_PDF_TABLE);
            }
            else {
                return cursor;
            }
            cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, null, null, null, null, null);
        }
        return cursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Data is checked first, so values carrying both keys go to the path table and values with
        // neither are dropped. A repeated path breaks the primary key, and insert then returns -1
        // without throwing. Null is returned either way.
        if (values.get(MediaStore.MediaColumns.DATA) != null) {
            db.insert(PdfDatabaseHelper.SHARE_DATA_PDF_TABLE, null, values);
        }
        else if (values.get(OpenableColumns.DISPLAY_NAME) != null) {
            db.insert(PdfDatabaseHelper.SHARE_DISPLAY_NAME_PDF_TABLE, null, values);
        }

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The selection is applied to both tables and the two counts added, so a null selection
        // empties both.
        int count = db.delete(PdfDatabaseHelper.SHARE_DATA_PDF_TABLE, selection, selectionArgs);
        count += db.delete(PdfDatabaseHelper.SHARE_DISPLAY_NAME_PDF_TABLE, selection, selectionArgs);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        Cursor c = this.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        String path = null;
        try {
            int i = c != null ? c.getCount() : 0;
            if (i == 1) {
                c.moveToFirst();
                path = c.getString(0);
            } else {
                if (c != null) {
                    c.close();
                }
                // No row or several rows both throw, since the single path to open cannot be
                // known.
                if (i == 0) {
                    throw new FileNotFoundException("No entry for " + uri);
                }
                throw new FileNotFoundException("Multiple items at " + uri);

            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No filename found.");
        }
        ParcelFileDescriptor parcelFile =
                ParcelFileDescriptor.open(new File(path), mode.contains("w") ? ParcelFileDescriptor.MODE_READ_WRITE : ParcelFileDescriptor.MODE_READ_ONLY);
        if (parcelFile == null) {
            throw new FileNotFoundException("couldn't open file");
        }
        else {
            return parcelFile;
        }
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getString(R.string.pdf_export_authority));
    }
}
