package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for aFileChooser's file helpers (the library is not served): the members this app calls.
 */
public class FileUtils {

	/** The file a file: URI names, or null for other URIs. */
	public static File getFile(final Uri uri) {
		if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
			return new File(uri.getPath());
		}
		return null;
	}

	/** The path of a file: URI, or of a content: URI's data column; null where the provider has none. */
	public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			final String[] projection = { MediaStore.MediaColumns.DATA };
			final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					final int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (data >= 0 && cursor.moveToFirst()) {
						return cursor.getString(data);
					}
				} finally {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** The files and folders of a folder, hidden ones left out, sorted by name. */
	public static List<File> getFileList(final String path) {
		final List<File> list = new ArrayList<File>();
		final File[] files = new File(path).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (final File file : files) {
				if (!file.getName().startsWith(".")) {
					list.add(file);
				}
			}
		}
		return list;
	}
}
