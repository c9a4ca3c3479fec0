/*
 * Builds tar archives by hand and feeds them to BackupController.importArchive. The first test
 * archives the database file and a photo, deletes the notebook and the photo, and expects the
 * import to bring both back. The second archives only a photo and expects the existing notebook to
 * stay. The third uses an entry inside a folder, expects a BackupImportException and expects the
 * photo already in the files directory to survive.
 */
package com.zensatro.notesmobile.controller.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.notesmobile.exception.BackupImportException;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.provider.DataStorageProvider;
import com.zensatro.notesmobile.provider.ProviderClientHolder;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A tar archive of the app's database and media, as an earlier export left it, comes back in
 * through the backup controller's import, replacing what changed since.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveImportTest {

	@Test
	public void importedArchiveReplacesTheNotebooks() throws Exception {
		// a new process for the app: its provider client is this application's
		ReflectionHelpers.setStaticField(ProviderClientHolder.class, "mInstance", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		DataManager data = new DataManager(context);
		NotebookHeader notebook = new NotebookHeader("Travel", 1, false, 1, 1000L);
		data.insertNotebook(notebook);
		SimpleDocumentModel model = new SimpleDocumentModel(context, false);
		model.setSize(800, 1200);
		PageRecord page = new PageRecord(notebook.getId(), 0);
		// The page's data are the serialized bytes of an 800 by 1200 model.
		page.setData(model.toBytes());
		data.insertPage(page);
		File photo = new File(context.getFilesDir(), "photo.png");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		DataStorageProvider.resetProvider(context);
		File tar = new File(context.getCacheDir(), "notes.tar");
		try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
			// Each entry is named by the bare file name, so the database and the photo sit at the
			// top level of the archive.
			for (File file : new File[] {context.getDatabasePath("notesMobiledata"), photo}) {
				out.putNextEntry(new TarEntry(file, file.getName()));
				// The whole file is written after its entry header.
				out.write(Files.readAllBytes(file.toPath()));
			}
		}
		// changes after the archive was made
		data.deleteNotebook(notebook.getId());
		photo.delete();

		new BackupController(context).importArchive(tar);
		// Reset after the import so the assertions below read through a provider opened again.
		DataStorageProvider.resetProvider(context);

		assertEquals(1, data.getAllNotebooks().size());
		assertEquals("Travel", ((NotebookHeader) data.getAllNotebooks().get(0)).getName());
		// getPages is given the header from before the delete, so its id must match the restored
		// notebook's id.
		assertEquals(1, data.getPages(notebook).size());
		assertTrue(photo.exists());
	}

	@Test
	public void archiveWithoutDatabaseKeepsTheNotebooks() throws Exception {
		ReflectionHelpers.setStaticField(ProviderClientHolder.class, "mInstance", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		DataManager data = new DataManager(context);
		data.insertNotebook(new NotebookHeader("Travel", 1, false, 0, 1000L));
		DataStorageProvider.resetProvider(context);
		File photo = new File(context.getCacheDir(), "photo.png");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		File tar = new File(context.getCacheDir(), "photos.tar");
		try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
			out.putNextEntry(new TarEntry(photo, photo.getName()));
			out.write(Files.readAllBytes(photo.toPath()));
		}

		new BackupController(context).importArchive(tar);
		DataStorageProvider.resetProvider(context);

		// The archive has no database entry, so the notebook inserted before the import is still
		// the only one.
		assertEquals(1, data.getAllNotebooks().size());
	}

	@Test
	public void archiveThatCannotBeExtractedKeepsThePhotos() throws Exception {
		// Unlike the other two tests, this one does not reset the provider client, since it never
		// reads the database.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		File photo = new File(context.getFilesDir(), "photo.png");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// a photo kept in a folder, which the files directory does not have
		File tar = new File(context.getCacheDir(), "album.tar");
		try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
			out.putNextEntry(new TarEntry(photo, "album/photo.png"));
			out.write(Files.readAllBytes(photo.toPath()));
		}

		try {
			new BackupController(context).importArchive(tar);
			// Reaching this line means the import accepted the archive, which fails the test.
			fail();
		} catch (BackupImportException expected) {
		}
		// The failed import leaves the photo in the files directory in place.
		assertTrue(photo.exists());
	}
}
