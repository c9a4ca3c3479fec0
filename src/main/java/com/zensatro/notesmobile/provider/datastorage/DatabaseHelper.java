/*
 * Opens the notes database and runs schema upgrades whose old and new version numbers were
 * recorded in default shared preferences. Upgraders are applied in sequence inside one
 * transaction; a failure deletes the database file, rebuilds an empty schema and throws
 * DatabaseUpgradeException. Whether the upgrade succeeds or fails, the preferences are cleared
 * except a few retained settings, which also removes the recorded versions, and indexing is
 * started.
 */
package com.zensatro.notesmobile.provider.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zensatro.notesmobile.exception.DatabaseUpgradeException;
import com.zensatro.notesmobile.provider.datastorage.upgrade.DataBaseUpgraderV2toV3;
import com.zensatro.notesmobile.provider.datastorage.upgrade.DatabaseUpgraderV3toV4;
import com.zensatro.notesmobile.provider.datastorage.upgrade.DatabaseUpgraderV6toV7;
import com.zensatro.notesmobile.provider.datastorage.upgrade.DatabaseUpgraderV7toV8;
import com.zensatro.notesmobile.provider.datastorage.upgrade.NoOpUpgrader;
import com.zensatro.notesmobile.provider.datastorage.upgrade.NotebookSchemaMigration;
import com.zensatro.notesmobile.provider.datastorage.upgrade.SearchIndexMigration;
import com.zensatro.notesmobile.provider.datastorage.upgrade.Upgrader;
import com.zensatro.notesmobile.provider.datastorage.upgrade.UpgraderV8toV9;
import com.zensatro.notesmobile.search.indexer.IndexerService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

	private final NotesDatabaseHelper helper;
	private final Context context;
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		this.context = context;
		helper = new NotesDatabaseHelper(context);

	}

	public void checkDatabase() {
		NotesDatabaseHelper helper = new NotesDatabaseHelper(context);
		SQLiteDatabase database = helper.getReadableDatabase();
		database.close();

	}

	protected SQLiteDatabase openWritable() {
		database = helper.getWritableDatabase();
		return database;
	}

	protected void closeHelper() {
		helper.close();
	}

	/**
	 * True while an upgrade is recorded in preferences and not yet handled by upgradeDatabase.
	 */
	public static boolean hasOldVersion(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.contains("DataStorageDbAdapter:oldVersion");
	}

	public static void upgradeDatabase(Context context, SQLiteDatabase database) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.contains("DataStorageDbAdapter:oldVersion")) {
			int oldVersion = prefs.getInt("DataStorageDbAdapter:oldVersion", 0);
			int newVersion = prefs.getInt("DataStorageDbAdapter:newVersion", 0);

			// Entry i upgrades from version i + 1 to i + 2, so index 0 covers 1 to 2; the order
			// must match the version chain.
			List<Upgrader> upgraders = new ArrayList();
			upgraders.add(new NoOpUpgrader());
			upgraders.add(new DataBaseUpgraderV2toV3());
			upgraders.add(new DatabaseUpgraderV3toV4());
			upgraders.add(new NotebookSchemaMigration());
			upgraders.add(new SearchIndexMigration());
			upgraders.add(new DatabaseUpgraderV6toV7());
			upgraders.add(new DatabaseUpgraderV7toV8());
			upgraders.add(new UpgraderV8toV9());
			database.beginTransaction();
			try {

				// Example: oldVersion 3 and newVersion 6 run indexes 2, 3 and 4:
				// DatabaseUpgraderV3toV4, NotebookSchemaMigration and SearchIndexMigration. Equal
				// versions run nothing.
				for (int i = oldVersion-1; i < newVersion-1; i++) {
					upgraders.get(i).upgrade(context, database);

				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("DataStorageDbAdapter", e.getLocalizedMessage(), e);
				// The file is replaced by a fresh schema, so existing data is lost on a failed
				// upgrade.
				recreateDatabase(context);
				throw new DatabaseUpgradeException(e);
			} finally {
				// Without setTransactionSuccessful, endTransaction rolls back the partial upgrade
				// steps.
				database.endTransaction();
				// Clearing preferences here drops the version keys, so the same upgrade is not
				// attempted again on the next call.
				preserveSettings(prefs);
				IndexerService.startIndexing(context);
			}

		}
	}

	/**
	 * Keeps only the ink collection pair and the what's-new version; every other preference is
	 * erased.
	 */
	private static void preserveSettings(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		int inkCollection = -1;
		// inkCollection stays -1 when the info key is absent, and then neither ink key is written
		// back.
		if (prefs.contains("SHARED_PREF_INK_COLLECTION:info")) {
			if (prefs.getBoolean("SHARED_PREF_INK_COLLECTION:state", false)) {
				inkCollection = 1;
			} else {
				inkCollection = 0;
			}
		}
		int whatsnewversion = prefs.getInt("pref::whats_new_version", -1);
		editor.clear();
		if (inkCollection > -1) {
			// Inside this branch inkCollection is 0 or 1, so info is always written as true.
			editor.putBoolean("SHARED_PREF_INK_COLLECTION:info", inkCollection >= 0);
			editor.putBoolean("SHARED_PREF_INK_COLLECTION:state", inkCollection == 1);
		}
		if (whatsnewversion != -1) {
			editor.putInt("pref::whats_new_version", whatsnewversion);
		}
		editor.commit();

	}

	/**
	 * Deletes the database file and creates the schema from scratch with
	 * NotesDatabaseHelper.onCreate in one transaction.
	 */
	private static void recreateDatabase(Context context) {
		File destFile = context.getDatabasePath("notesMobiledata");

		destFile.delete();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(destFile.getAbsolutePath(), null);
		NotesDatabaseHelper helper = new NotesDatabaseHelper(context);
		database.beginTransaction();
		helper.onCreate(database);
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();

	}
}
