package com.zensatro.notesmobile.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notebooks and pages kept in SQLite behind DataStorageProvider, as DataManager reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DataStorageProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DataManager store = new DataManager(context);

	private PageRecord page(NotebookHeader notebook, int position, byte[] data) {
		PageRecord page = new PageRecord(notebook.getId(), position);
		page.setData(data);
		page.setLastModified(position);
		page.setId(store.insertPage(page));
		return page;
	}

	@Test
	public void notebooksAndPagesAreStoredAndReadBack() {
		NotebookHeader maths = new NotebookManager(context).createNotebook("Maths");
		new NotebookManager(context).createNotebook("Recipes");
		page(maths, 0, new byte[] {1, 2});
		PageRecord second = page(maths, 1, new byte[] {3});
		second.setData(new byte[] {4, 5, 6});
		store.updatePage(second);
		store.touchPageAt(maths.getId(), 0);

		List notebooks = new DataManager(context).getAllNotebooks();
		assertEquals(2, notebooks.size());
		assertEquals("Maths", ((NotebookHeader) notebooks.get(0)).getName());
		List pages = store.getOrderedPages(maths);
		assertEquals(Arrays.asList(1, 2), Arrays.asList(((PageHeader) pages.get(0)).getPosition(), ((PageHeader) pages.get(1)).getPosition()));
		assertArrayEquals(new byte[] {1, 2}, store.getPageAt(maths.getId(), 1).getData());
		assertArrayEquals(new byte[] {4, 5, 6}, store.getPageById(second.getId()).getData());
	}

	@Test
	public void deletingANotebookDeletesItsPages() {
		NotebookHeader maths = new NotebookManager(context).createNotebook("Maths");
		PageRecord page = page(maths, 0, new byte[] {1});

		store.deleteNotebook(maths.getId());
		assertNull(store.getPageById(page.getId()));
	}
}
