/*
 * Drives the launcher activity directly. exportAnswer stores a one-page notebook through
 * DataManager and builds the extras the dialog would return, and onIntentReceived starts the
 * export. Both tests then poll the main looper: one until a share chooser starts, the other until
 * the export task reaches FINISHED, each capped at two minutes. The @Before reset keeps
 * LanguageManager from holding an earlier test's application.
 */
package com.zensatro.notesmobile.feature.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.provider.PdfContentProvider;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.fragment.ScreensTest;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The export dialog's answer reaches the launcher activity, which exports the chosen page in the
 * background; with no external storage the PDF is published through PdfContentProvider, where a
 * reader opens it, and offered to share.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {

	/** A new process for the app: its language singleton starts over with this test's application. */
	@Before
	public void newProcess() throws Exception {
		// The field is private and static, so setAccessible comes first and set takes null as its
		// receiver.
		java.lang.reflect.Field instance = LanguageManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void exportedPageIsServedByThePdfProviderAndShared() throws Exception {
		NotebooksActivity notebooks = ScreensTest.launcher();
		notebooks.onIntentReceived(exportAnswer(notebooks));

		Intent chooser = null;
		// Each pass idles the main looper to run what the background export posted, then checks
		// for a started activity. The 20 ms sleep gives the worker time, and the two-minute cap
		// turns a hang into the assertNotNull failure.
		for (long end = System.currentTimeMillis() + 120000; chooser == null && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			chooser = shadowOf(notebooks).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull("no share chooser", chooser);
		// The chooser wraps the real share intent in EXTRA_INTENT, so the MIME type is read from
		// that inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", share.getType());

		Uri uri = PdfContentProvider.getContentUri(notebooks);
		try (Cursor names = notebooks.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			names.moveToFirst();
			// The display name is the filename extra with ".pdf" added, so "Lecture" becomes
			// "Lecture.pdf".
			assertEquals("Lecture.pdf", names.getString(0));
		}
		// The bytes are read through the content resolver, the way a receiving app gets them.
		try (InputStream in = notebooks.getContentResolver().openInputStream(uri);
				PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
			assertEquals(1, pdf.getNumberOfPages());
		}
	}

	@Test
	public void pdfThatCannotBeWrittenIsNotShared() throws Exception {
		NotebooksActivity notebooks = ScreensTest.launcher();
		// a folder stands where the PDF is written
		assertTrue(new File(notebooks.getFilesDir(), "Lecture.pdf").mkdirs());
		notebooks.onIntentReceived(exportAnswer(notebooks));

		// No chooser should appear here, so the test waits on the export task itself, reached
		// through the activity's private pdfManager field.
		AsyncTask export = ReflectionHelpers.getField(ReflectionHelpers.getField(notebooks, "pdfManager"), "exportTask");
		for (long end = System.currentTimeMillis() + 120000; export.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(AsyncTask.Status.FINISHED, export.getStatus());
		// Drains every started activity, and none of them may be a chooser.
		for (Intent started; (started = shadowOf(notebooks).getNextStartedActivity()) != null; ) {
			assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
		}
	}

	/** A notebook of one page, and what the export dialog hands back when its export button is pressed. */
	private static Intent exportAnswer(NotebooksActivity notebooks) {
		DataManager data = new DataManager(notebooks);
		NotebookHeader notebook = new NotebookHeader("Lecture", 1, false, 1, 1000L);
		// insertNotebook must fill in the header's id, because the page record takes it next.
		data.insertNotebook(notebook);
		SimpleDocumentModel model = new SimpleDocumentModel(notebooks, false);
		model.setSize(2100, 2970);
		PageRecord page = new PageRecord(notebook.getId(), 0);
		page.setData(model.toBytes());
		data.insertPage(page);

		Intent answer = new Intent();
		answer.putExtra("filename", "Lecture");
		answer.putExtra("includeBackground", true);
		answer.putExtra("includePageNumber", true);
		answer.putExtra("notebookHeader", notebook);
		// putIntegerArrayListExtra needs an ArrayList, so the fixed-size list from Arrays.asList
		// is copied.
		answer.putIntegerArrayListExtra("pagePositions", new ArrayList<Integer>(Arrays.asList(0)));
		return answer;
	}
}
