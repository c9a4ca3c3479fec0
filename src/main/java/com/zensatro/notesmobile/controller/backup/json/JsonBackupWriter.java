/*
 * Builds the JSON envelope that JsonBackupParser reads back, using the same key names and date
 * pattern. write fills a root object, hands the preview size and each notebook to helpers, and
 * returns the object unserialized. A JSONException propagates to the caller.
 */
package com.zensatro.notesmobile.controller.backup.json;

import android.graphics.Rect;

import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.bean.Backup.BackedUpNotebook;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBackupWriter {

	/**
	 * Must stay identical to the parser's pattern, or written dates fail there with
	 * ParseException.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRANCE);

	/**
	 * Return a JSONObject based on the envelope and notebooks backup's data
	 * found in <code>backup</code>.
	 * 
	 * @param backup the backup to convert.
	 * @return An JSONObject ready to serialize the backup.
	 * @throws JSONException
	 */
	public JSONObject write(Backup backup) throws JSONException {
		JSONObject root = new JSONObject();
		// Fixed marker written on every backup; the parser does not read it.
		root.put("backupVersion", 2);
		root.put("date", dateFormat.format(backup.getDate()));
		root.put("deviceName", backup.getBackupName());
		root.put("deviceCode", backup.getDeviceName());
		// JSONObject.put with a null value removes the key, so a null password or title leaves out
		// upgradeFrom or description, as the parser's has() checks expect.
		root.put("upgradeFrom", backup.getPassword());
		root.put("databaseVersion", backup.getVersion());
		root.put("screensize", writeScreenSize(backup));
		root.put("description", backup.getTitle());
		JSONArray books = new JSONArray();
		// Array order follows the backup's notebook list, and the parser keeps that order.
		for (BackedUpNotebook notebook : (List<BackedUpNotebook>) backup.getNotebooks()) {
			books.put(writeNotebook(notebook));
		}
		root.put("notebooks", books);
		return root;
	}

	/**
	 * Only the size is kept; the preview Rect's left and top are not written.
	 */
	private JSONObject writeScreenSize(Backup backup) throws JSONException {
		JSONObject size = new JSONObject();
		Rect preview = backup.getPreviewRect();
		size.put("width", preview.width());
		size.put("height", preview.height());
		return size;
	}

	private JSONObject writeNotebook(BackedUpNotebook notebook)
			throws JSONException {
		JSONObject root = new JSONObject();
		root.put("name", notebook.getNotebookName());
		root.put("pageCount", notebook.getPageCount());
		root.put("modificationDate", dateFormat.format(notebook.getDate()));
		return root;
	}
}
