/*
 * Stores notebooks, pages, media names and per-page search languages through DataManager and reads
 * them back, checking values, ordering, cascades and counts. setUp() inserts one notebook before
 * every test, and page() adds pages to it with set positions, timestamps and contents. The media
 * tests create real files in the app's files directory and check which ones survive a page
 * deletion or a media update. The search test follows the pending and indexed state of each page's
 * language rows through a run of calls whose return values are row counts.
 */
package com.zensatro.notesmobile.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notebooks, pages, media and search rows go through DataManager, the content resolver and the
 * manifest's DataStorageProvider into the SQLite file.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStorageProviderTest {

	private Context context;
	private DataManager data;
	private NotebookHeader notebook;

	/**
	 * Each test starts with one notebook: name Maths, background 2, locked, page count 3, date
	 * 1000, marked favorite. The insert must succeed, and its id is then used by page().
	 */
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		data = new DataManager(context);
		notebook = new NotebookHeader("Maths", 2, true, 3, 1000L);
		notebook.setFavorite(true);
		assertTrue(data.insertNotebook(notebook));
	}

	/**
	 * Inserts a page at the given position with lastModified 2000 + position and the text's bytes,
	 * and returns the new row id; position 1 gives 2001, as checked below.
	 */
	private long page(int position, String content) {
		PageRecord page = new PageRecord(notebook.getId(), position);
		page.setLastModified(2000L + position);
		page.setData(content.getBytes());
		return data.insertPage(page).longValue();
	}

	@Test
	public void notebooksAndPagesAreStoredAndReadBack() {
		long first = page(0, "first");
		long second = page(1, "second");
		long third = page(2, "third");

		// Index 0 is the only notebook, and every field set in setUp is expected back.
		NotebookHeader read = (NotebookHeader) data.getAllNotebooks().get(0);
		assertEquals("Maths", read.getName());
		assertEquals(2, read.getBackground());
		assertTrue(read.isLocked() && read.isFavorite());
		assertEquals(3, read.getPageCount());
		assertEquals(1000L, read.getDate());

		// Pages come back ordered by position, so index 2 is the third page; each header carries
		// its notebook.
		List ordered = data.getOrderedPages(notebook);
		assertEquals(third, ((PageHeader) ordered.get(2)).getId());
		assertEquals("Maths", ((PageHeader) ordered.get(2)).getNotebook().getName());
		PageRecord page = data.getPageAt(notebook.getId(), 1);
		assertEquals(second, page.getId());
		assertArrayEquals("second".getBytes(), page.getData());
		assertEquals(2001L, page.getLastModified());
		page.setData("changed".getBytes());
		assertTrue(data.updatePage(page));
		assertArrayEquals("changed".getBytes(), data.getPageById(second).getData());

		read.setName("Algebra");
		assertTrue(data.updateNotebook(read));
		assertEquals("Algebra", data.getNotebook(notebook.getId()).getName());
		// Deleting the notebook leaves no notebooks and also removes its pages.
		assertTrue(data.deleteNotebook(notebook.getId()));
		assertEquals(0, data.getAllNotebooks().size());
		// the pages went with their notebook
		assertEquals(null, data.getPageById(first));
	}

	@Test
	public void deletedPagesTakeTheirOwnMediaFilesAndAnEmptyListDeletesNothing() throws Exception {
		long kept = page(0, "kept");
		long gone = page(1, "gone");
		data.addMedia(kept, "shared.png");
		data.addMedia(gone, "shared.png");
		data.addMedia(gone, "own.png");
		File shared = new File(context.getFilesDir(), "shared.png");
		File own = new File(context.getFilesDir(), "own.png");
		assertTrue(shared.createNewFile() && own.createNewFile());

		// An empty id list returns false, and both pages remain.
		assertFalse(data.deletePages(notebook.getId(), new ArrayList()));
		assertEquals(2, data.getPages(notebook).size());

		assertTrue(data.deletePages(notebook.getId(), Arrays.asList(Long.valueOf(gone))));
		assertEquals(1, data.getPages(notebook).size());
		// The media file may be deleted off the calling thread, so this polls up to 100 times at
		// 20 ms intervals.
		for (int i = 0; i < 100 && own.exists(); i++) {
			Thread.sleep(20);
		}
		assertFalse(own.exists());
		// shared.png is still referenced by the kept page, so its file and row stay, while
		// own.png, used only by the deleted page, loses both.
		assertTrue(shared.exists());
		assertEquals(Arrays.asList("shared.png"), data.getAllMediaIds());
	}

	@Test
	public void aMediaLeftOutOfAPageUpdateLosesItsRowAndFile() throws Exception {
		long page = page(0, "page");
		data.addMedia(page, "old.png");
		File old = new File(context.getFilesDir(), "old.png");
		assertTrue(old.createNewFile());

		// The update replaces the page's media list, so old.png, left out of the new list, loses
		// its row and its file.
		data.updateMediaIds(Arrays.asList("new.png"), page);
		assertEquals(Arrays.asList("new.png"), data.getMediaIds(page));
		assertFalse(old.exists());
	}

	@Test
	public void searchLanguagesArePendingUntilIndexed() {
		long first = page(0, "first");
		long second = page(1, "second");
		// Both replacements succeed, and freshly stored languages are not pending, so the pending
		// list starts empty.
		assertTrue(data.replaceSearchLanguages(first, Arrays.asList("en_US", "fr_FR")));
		assertTrue(data.replaceSearchLanguages(second, Arrays.asList("en_US")));
		assertEquals(0, data.getPendingSearchLanguages().size());

		// every language but French goes back to pending; an empty exception list leaves none out
		assertEquals(2, data.markSearchPending(Arrays.asList("fr_FR")));
		assertEquals(Arrays.asList("en_US"), data.getPendingSearchLanguages());
		// An empty list marks nothing indexed and returns 0.
		assertEquals(0, data.markSearchIndexed(new ArrayList()));
		// With no exceptions, only the one row not yet pending, first's fr_FR, changes, so the
		// count is 1.
		assertEquals(1, data.markSearchPending(new ArrayList()));
		assertEquals(Arrays.asList("en_US", "fr_FR"), data.getPendingSearchLanguages());
		// Marking en_US indexed touches its rows on both pages, so the count is 2.
		assertEquals(2, data.markSearchIndexed(Arrays.asList("en_US")));

		// a duplicated page takes the source page's languages
		long copy = page(2, "copy");
		// Copying first's languages onto the new page makes two fr_FR rows, first's and the
		// copy's, and both are marked by the call below.
		data.touchPage(first, copy);
		assertEquals(2, data.markSearchIndexed(Arrays.asList("fr_FR")));
	}
}
