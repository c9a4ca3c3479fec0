/*
 * Tests NotebookManager and PageController wired together: the page controller listens for
 * notebook changes, and its pages-loaded callback stores the latest page list in a field that the
 * helpers read. Task bodies run inline on the calling thread, and the results posted to the main
 * looper are delivered by idling it. Each test then checks notebook names, page order and counts
 * after creating, moving, duplicating, deleting or loading pages.
 */
package com.zensatro.notesmobile.controller.notebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.controller.page.PagesLoadedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Notebooks and their pages as the notebooks screen drives them: the notebook manager tells the
 * page controller which notebook is open, pages are added, duplicated, moved and deleted by the
 * page tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class NotebookManagerTest {

	private NotebookManager notebooks;
	private PageController pages;
	/**
	 * Holds the last list passed to pagesLoaded; it stays null until the first callback.
	 */
	private List loaded;

	@Before
	public void setUp() {
		// Every task body runs at once on the calling thread, but the work it posts still waits
		// for the main looper, hence the idle calls.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		notebooks = new NotebookManager(RuntimeEnvironment.getApplication());
		pages = new PageController(RuntimeEnvironment.getApplication());
		notebooks.addChangeListener(pages);
		pages.addPagesLoadedListener(new PagesLoadedListener() {
			public void pagesLoaded(List headers) { loaded = headers; }
		});
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Object notebook : notebooks.getNotebooks()) names.add(((NotebookHeader) notebook).getName());
		return names;
	}

	@Test
	public void createRenameAndDeleteNotebooks() {
		NotebookHeader maths = notebooks.createNotebook("Maths");
		notebooks.createNotebook("Recipes");
		// Renaming the header object shows up in getNotebooks, and removeNotebooks alone leaves
		// both entries listed.
		maths.setName("Algebra");
		notebooks.removeNotebooks(maths);
		assertEquals(Arrays.asList("Algebra", "Recipes"), names());

		// The notebook disappears only after startDeletion's posted work runs on the main looper.
		notebooks.startDeletion(Arrays.asList(maths.getId()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Recipes"), names());
	}

	private List<Long> pageIds() {
		List<Long> ids = new ArrayList<Long>();
		for (Object page : loaded) ids.add(((PageHeader) page).getId());
		return ids;
	}

	@Test
	public void addMoveDuplicateAndDeletePages() {
		NotebookHeader maths = notebooks.createNotebook("Maths");
		notebooks.setCurrentNotebook(maths);
		// Making a notebook current loads its pages; a new notebook yields an empty list.
		assertEquals(0, loaded.size());
		pages.updatePage(0);
		pages.updatePage(1);
		pages.updatePage(2);
		List<Long> ids = pageIds();
		assertEquals(3, ids.size());

		// Moving the first page to position 3 puts it last: ids a, b, c become b, c, a.
		pages.movePages(new ArrayList(Arrays.asList(loaded.get(0))), 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(ids.get(1), ids.get(2), ids.get(0)), pageIds());

		// Duplicating one page gives four pages, with the front page unchanged.
		pages.fetchPages(new ArrayList(Arrays.asList(loaded.get(0))));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, loaded.size());
		assertEquals(ids.get(1), pageIds().get(0));

		// Deleting index 0 brings the list back to three pages, and the notebook header's page
		// count follows.
		pages.deletePages(new ArrayList(Arrays.asList(0)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, loaded.size());
		assertEquals(3, ((NotebookHeader) notebooks.getNotebooks().get(0)).getPageCount());
	}

	@Test
	public void pageChosenAfterACancelledLoadIsLoaded() {
		notebooks.setCurrentNotebook(notebooks.createNotebook("Maths"));
		pages.updatePage(0);
		pages.updatePage(1);
		List<Runnable> work = new ArrayList<Runnable>();
		// From here tasks are queued instead of run, so both page loads wait until after the
		// cancel and the second selection.
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		pages.selectPage(0);
		pages.cancelLoad();
		pages.selectPage(1);
		for (Runnable task : work) task.run();
		shadowOf(Looper.getMainLooper()).idle();
		// The page chosen last is expected to be current once the queued loads finish, even though
		// the first load's task also ran.
		assertEquals(loaded.get(1), pages.getCurrentPage());
	}
}
