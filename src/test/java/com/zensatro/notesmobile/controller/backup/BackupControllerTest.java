/*
 * Exercises BackupController in a Robolectric app whose external storage is marked mounted. Each
 * test seeds the database file and a page image in the app's files folder, creates a backup
 * through the controller, then changes or damages the stored state. It then lists or restores
 * backups and checks the database rows, the image file and the backup list. The database helpers
 * open a new connection on every call, so each step that writes closes its handle before the
 * controller runs.
 */
package com.zensatro.notesmobile.controller.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.exception.BackupCompatibilityException;
import com.zensatro.notesmobile.exception.BackupRestoreException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupControllerTest {

	private Context context;
	private BackupController controller;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The storage state is set before the controller is built, and the last test writes
		// straight into the external storage folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = new BackupController(context);
	}

	/**
	 * The parent folder is made first so the database file can be created on a fresh run; each
	 * call opens a new handle that the caller must close.
	 */
	private SQLiteDatabase database() {
		File file = context.getDatabasePath("notesMobiledata");
		file.getParentFile().mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	/**
	 * Sorting by name makes the result comparable with an alphabetical list whatever order the
	 * rows were inserted in, e.g. Maths then Recipes.
	 */
	private List<String> notebookNames() {
		SQLiteDatabase db = database();
		Cursor c = db.rawQuery("SELECT name FROM notebooks ORDER BY name", null);
		List<String> names = new java.util.ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		db.close();
		return names;
	}

	/**
	 * Replaces any existing content of the file with the text's UTF-8 bytes.
	 */
	private void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void backUpAllNotebooksThenRestoreThem() throws Exception {
		SQLiteDatabase db = database();
		// The version set here is read back from the listed backup below, so the backup must
		// record the database version.
		db.setVersion(9);
		db.execSQL("CREATE TABLE notebooks (name TEXT)");
		db.execSQL("INSERT INTO notebooks VALUES ('Maths'), ('Recipes')");
		db.close();
		File image = new File(context.getFilesDir(), "12.jpeg");
		write(image, "page image");
		NotebookHeader maths = new NotebookHeader("Maths", 0, false, 3, 1000L);
		NotebookHeader recipes = new NotebookHeader("Recipes", 0, false, 1, 2000L);

		// The returned backup is kept only to compare its file name with the one listed after the
		// rename.
		Backup backup = controller.createBackup("before the trip", Arrays.asList(maths, recipes));

		// Later changes: a notebook deleted, the image gone.
		db = database();
		db.execSQL("DELETE FROM notebooks WHERE name = 'Recipes'");
		db.close();
		image.delete();

		// The listing is read back from storage, not taken from the returned object, and the test
		// expects exactly one entry.
		List<Backup> listed = controller.listBackups();
		assertEquals(1, listed.size());
		Backup read = listed.get(0);
		assertEquals("before the trip", read.getTitle());
		assertEquals(9, read.getVersion());
		assertEquals(2, read.getNotebooks().size());
		// Index 1 is Recipes because the notebooks keep the order in which they were passed to
		// createBackup.
		assertEquals("Recipes", ((Backup.BackedUpNotebook) read.getNotebooks().get(1)).getNotebookName());

		// The restore is expected to bring back both the deleted row and the deleted image.
		controller.restoreBackup(read);
		assertEquals(Arrays.asList("Maths", "Recipes"), notebookNames());
		assertTrue(image.exists());

		// Renaming rewrites the meta data of the same file.
		read.setTitle("renamed");
		// Only the title differs from the listed backup, so the listing that follows still holds a
		// single entry.
		controller.applyBackup(read);
		Backup renamed = controller.listBackups().get(0);
		assertEquals("renamed", renamed.getTitle());
		assertEquals(backup.getFile().getName(), renamed.getFile().getName());
	}

	/**
	 * A backup stamped with database version 10 is expected to be refused, with nothing on the
	 * device touched.
	 */
	@Test
	public void newerBackupVersionIsRefusedBeforeAnythingIsCleared() throws Exception {
		SQLiteDatabase db = database();
		db.setVersion(10);
		db.execSQL("CREATE TABLE notebooks (name TEXT)");
		db.execSQL("INSERT INTO notebooks VALUES ('Maths')");
		db.close();
		File image = new File(context.getFilesDir(), "7.png");
		write(image, "page image");
		Backup backup = controller.createBackup("newer", Arrays.asList(new NotebookHeader("Maths", 0, false, 1, 1L)));

		try {
			controller.restoreBackup(backup);
			// Reached only if the restore returns normally, which fails the test.
			fail();
		} catch (BackupCompatibilityException expected) {
		}
		// The image, the row and the backup file all still being present shows that the refusal
		// comes before any clearing.
		assertTrue(image.exists());
		assertEquals(Arrays.asList("Maths"), notebookNames());
		assertFalse(controller.listBackups().isEmpty());
	}

	/**
	 * Only the version is set, so this database has no notebooks table.
	 */
	@Test
	public void damagedBackupKeepsThePageFiles() throws Exception {
		SQLiteDatabase db = database();
		db.setVersion(9);
		db.close();
		File image = new File(context.getFilesDir(), "5.png");
		write(image, "page image");
		File file = controller.createBackup("damaged", Arrays.asList(new NotebookHeader("Maths", 0, false, 1, 1L))).getFile();
		// The backup is taken from the listing before the damage, so its meta data was read while
		// the file was whole.
		Backup backup = controller.listBackups().get(0);
		// the file is cut short after it was listed
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Keeping half the bytes, e.g. 500 of 1000, drops the zip's central directory at the end,
		// so the restore is expected to fail with BackupRestoreException while the image stays.
		Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length / 2));

		try {
			controller.restoreBackup(backup);
			fail();
		} catch (BackupRestoreException expected) {
		}
		assertTrue(image.exists());
	}

	@Test
	public void zipWithoutMetaDataIsLeftOutOfTheList() throws Exception {
		// Writes an archive with one empty image entry and no meta data into the backup folder
		// under external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.backup_directory_name));
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "photos.nmb")));
		zip.putNextEntry(new ZipEntry("12.jpeg"));
		zip.close();

		// Such an archive is expected to be skipped instead of breaking the listing.
		assertTrue(controller.listBackups().isEmpty());
	}
}
