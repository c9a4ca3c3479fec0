/*
 * Reads a backup's JSON envelope into a Backup: the date, the two name fields, the optional
 * upgradeFrom and description, the database version, the preview size and one entry per notebook.
 * A missing required key or a wrong type raises JSONException, and bad date text raises
 * ParseException. parse wraps both in BackupException, so callers see one failure type and get no
 * partly filled Backup.
 */
package com.zensatro.notesmobile.controller.backup.json;

import android.graphics.Rect;

import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.bean.Backup.BackedUpNotebook;
import com.zensatro.notesmobile.exception.BackupException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBackupParser implements BackupParser {

	/**
	 * Same pattern as JsonBackupWriter, so written dates parse back; Z expects a numeric zone
	 * offset such as +0100. A SimpleDateFormat instance is not thread-safe, so one parser should
	 * not run on two threads at once.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRANCE);

	@Override
	public Backup parse(JSONObject backupData) throws BackupException {
		Backup backup = new Backup();
		try {
			backup.setDate(dateFormat.parse(backupData.getString("date")));
			backup.setBackupName(backupData.getString("deviceName"));
			backup.setDeviceName(backupData.getString("deviceCode"));
			// upgradeFrom and description are optional; absent keys leave those Backup fields
			// untouched, which matches the writer omitting them when null.
			if (backupData.has("upgradeFrom")) {
				backup.setPassword(backupData.getString("upgradeFrom"));
			}
			backup.setVersion(backupData.getInt("databaseVersion"));
			backup.setPreviewRect(parseScreenSize(backupData
					.getJSONObject("screensize")));
			if (backupData.has("description")) {
				backup.setTitle(backupData.getString("description"));
			}
			JSONArray books = backupData.getJSONArray("notebooks");
			List<BackedUpNotebook> notebooks = new ArrayList<Backup.BackedUpNotebook>();
			// Notebooks keep array order; an empty array yields an empty list, and one bad entry
			// aborts the whole parse.
			for (int i = 0, n = books.length(); i < n; i++) {
				JSONObject book = books.getJSONObject(i);
				BackedUpNotebook notebook = parseNotebook(book);
				notebooks.add(notebook);
			}
			backup.setNotebooks(notebooks);
		} catch (ParseException e) {
			throw new BackupException("Incorrect date format.", e);
		} catch (JSONException e) {
			throw new BackupException("Incorrect metadata.", e);
		}
		return backup;
	}

	/**
	 * Left and top stay 0, so the Rect's width() and height() equal the stored width and height.
	 */
	private Rect parseScreenSize(JSONObject screensize) throws JSONException {
		Rect size = new Rect();
		size.right = screensize.getInt("width");
		size.bottom = screensize.getInt("height");
		return size;
	}

	private BackedUpNotebook parseNotebook(JSONObject book)
			throws ParseException, JSONException {
		String name = book.getString("name");
		int pageCount = book.getInt("pageCount");
		Date date = dateFormat.parse(book.getString("modificationDate"));
		return new BackedUpNotebook(name, pageCount, date);
	}
}
