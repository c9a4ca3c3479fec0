package com.zensatro.notesmobile.provider.datastorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.model.wrapper.TypesetWrapper;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.provider.DataStorageProvider;
import com.zensatro.notesmobile.provider.ProviderClientHolder;
import com.zensatro.notesmobile.provider.datastorage.upgrade.DatabaseUpgraderV7toV8;
import com.zensatro.notesmobile.provider.datastorage.upgrade.UpgraderV8toV9;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A database left by an old install is upgraded as the app does it on its first start
 * (PageSizeLoaderTask): the provider reopens the file, which records the old version, then the
 * upgrade URI runs the upgraders from that version up to the current schema.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

	private static byte[] floats(float... values) {
		ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
		for (float value : values) {
			buffer.putFloat(value);
		}
		return buffer.array();
	}

	/** A version 2 database holding the notebook Physics (5) with its pages 7 and 8. */
	private static SQLiteDatabase version2Notebook(Context context) {
		context.deleteDatabase("notesMobiledata");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("notesMobiledata"), null);
		db.execSQL("CREATE TABLE notebooks (_id INTEGER PRIMARY KEY, notebookName TEXT, lineHeight INTEGER, coverColor INTEGER, lastReadPage INTEGER, lastWritePage INTEGER, lastSearchPage INTEGER, desktopTab INTEGER, desktopPos INTEGER)");
		db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, pageIndex INTEGER, notebookId INTEGER, midLineShift INTEGER)");
		db.execSQL("CREATE TABLE strokes (_id INTEGER PRIMARY KEY, points BLOB, color INTEGER, width INTEGER, offset_x INTEGER, offset_y INTEGER, timestamp INTEGER, notebookPageId INTEGER)");
		db.execSQL("CREATE TABLE recognizedText (_id INTEGER PRIMARY KEY, text TEXT, rect BLOB, charBoxes BLOB, newparagraph INTEGER, color INTEGER, lang INTEGER, font TEXT, fontSize REAL, timestamp INTEGER, notebookPageId INTEGER)");
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, path TEXT, rect BLOB, rotation INTEGER, notebookPageId INTEGER)");
		db.execSQL("INSERT INTO notebooks VALUES (5, 'Physics', 30, 0, 1, 1, 0, 0, 0)");
		db.execSQL("INSERT INTO notes VALUES (7, 0, 5, 0), (8, 1, 5, 0)");
		return db;
	}

	/** The app's data as a new process opens it, once the provider has upgraded the database. */
	private static DataManager upgraded(Context context) {
		// a new process for the app: its provider client is this application's
		ReflectionHelpers.setStaticField(ProviderClientHolder.class, "mInstance", null);
		DataStorageProvider.resetProvider(context);
		DataManager data = new DataManager(context);
		data.clearSearchIndexes();
		return data;
	}

	@Test
	public void version2NotebooksReachTheCurrentSchema() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = version2Notebook(context);
		db.execSQL("CREATE TABLE langs (_id INTEGER PRIMARY KEY, pageIndex TEXT)");
		db.execSQL("INSERT INTO langs VALUES (1, 'en_US')");
		ContentValues stroke = new ContentValues();
		stroke.put("points", floats(10, 40, 1, 60, 40, 1, 110, 42, 1));
		stroke.put("color", 0xFF000000);
		stroke.put("width", 3);
		stroke.put("offset_x", 0);
		stroke.put("offset_y", 0);
		stroke.put("timestamp", 1);
		stroke.put("notebookPageId", 8);
		db.insert("strokes", null, stroke);
		ContentValues image = new ContentValues();
		image.put("path", "photo.png");
		image.put("rect", floats(20, 200, 80, 240));
		image.put("rotation", 0);
		image.put("notebookPageId", 8);
		db.insert("images", null, image);
		db.execSQL("INSERT INTO recognizedText (text, rect, newparagraph, color, lang, font, fontSize, timestamp, notebookPageId) VALUES ('Hello', ?, 1, 0, 1, 'DroidSans.ttf', 20, 2, 8)", new Object[] {floats(10, 100, 90, 130)});
		db.setVersion(2);
		db.close();
		Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		OutputStream out = context.openFileOutput("photo.png", Context.MODE_PRIVATE);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		DataManager data = upgraded(context);

		List notebooks = data.getAllNotebooks();
		assertEquals(1, notebooks.size());
		NotebookHeader notebook = (NotebookHeader) notebooks.get(0);
		assertEquals("Physics", notebook.getName());
		// the empty cover page is dropped: a blank first page, then the ink; the recognised text, on the
		// paper's 8 mm lines, is taller than the old screen-sized page and goes to a page of its own
		List pages = data.getOrderedPages(notebook);
		assertEquals(3, pages.size());
		assertEquals(null, data.getPageAt(notebook.getId(), 0).getData());
		SimpleDocumentModel model = new SimpleDocumentModel(context, false);
		model.fromBytes(data.getPageAt(notebook.getId(), 1).getData());
		// the ink and the photo of the second page, then the recognised text, as the current model reads them
		List items = model.getItems();
		assertEquals(2, items.size());
		String path = ((MediaWrapper) items.get(0)).asMedia().getPath();
		assertTrue(path, path.endsWith("photo.png"));
		assertTrue(items.get(1) instanceof DrawingWrapper);
		model.fromBytes(data.getPageAt(notebook.getId(), 2).getData());
		items = model.getItems();
		assertEquals("DroidSans.ttf", ((TypesetWrapper) items.get(items.size() - 1)).getFontName());
	}

	@Test
	public void aPageThatCannotBeReadKeepsItsDataThroughTheUpgrade() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE pages (_id_page INTEGER PRIMARY KEY, data BLOB)");
		// the page's width, then its height cut short
		byte[] cut = {0, 0, 1, 64, 0, 0};
		ContentValues page = new ContentValues();
		page.put("_id_page", 7);
		page.put("data", cut);
		db.insert("pages", null, page);

		// the upgraders the app runs from version 7 to the current schema
		new DatabaseUpgraderV7toV8().upgrade(context, db);
		new UpgraderV8toV9().upgrade(context, db);

		Cursor stored = db.rawQuery("SELECT data FROM pages WHERE _id_page = 7", null);
		assertTrue(stored.moveToFirst());
		assertArrayEquals(cut, stored.getBlob(0));
		stored.close();
	}

	@Test
	public void aVersion2ImageWhoseFileIsGoneLeavesTheNotebook() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = version2Notebook(context);
		db.execSQL("INSERT INTO images (path, rect, rotation, notebookPageId) VALUES ('gone.png', ?, 0, 8)", new Object[] {floats(20, 200, 80, 240)});
		db.setVersion(2);
		db.close();

		DataManager data = upgraded(context);

		List notebooks = data.getAllNotebooks();
		assertEquals(1, notebooks.size());
		assertEquals("Physics", ((NotebookHeader) notebooks.get(0)).getName());
	}
}
