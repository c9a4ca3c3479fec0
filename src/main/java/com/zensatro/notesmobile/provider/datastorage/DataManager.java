/*
 * Reads and writes notebooks, pages, per-page search-language rows and media references through
 * the ContentResolver, turning cursor rows into NotebookHeader, PageRecord and PageHeader beans
 * and beans back into ContentValues. Multi-row changes (search languages, page headers, page
 * moves) are collected as ContentProviderOperation lists and sent together through applyBatch,
 * which reports success as a boolean. Media files live in the app's files directory, named by
 * media id, and are removed only after a check that no media row still references them. Cursor
 * readers depend on the column order of the NotebookColumns, PageColumns and PageHeaderColumns
 * projections.
 */
package com.zensatro.notesmobile.provider.datastorage;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.util.InClauseBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DataManager {

	private final ContentResolver resolver;
	private final Context context;

	public DataManager(Context context) {
		super();
		this.resolver = context.getContentResolver();
		this.context = context;
	}

	/**
	 * Returns null when no notebook row has this id; if several matched, only the first would be
	 * used.
	 */
	public NotebookHeader getNotebook(long id) {
		NotebookHeader notebook = null;
		Uri uri = DataStorageUris.getNotebookUri(context);
		String where = "_id=" + id;
		Cursor c = resolver.query(uri, NotebookColumns.projection, where, null, null);
		if (c.moveToFirst()) {
			notebook = toNotebookHeader(c);
		}
		c.close();
		return notebook;
	}

	public List getAllNotebooks() {
		List notebooks = new ArrayList();

		Cursor cursor = resolver.query(DataStorageUris.getNotebookUri(context), NotebookColumns.projection, null, null, null);

		while (cursor.moveToNext()) {
			notebooks.add(toNotebookHeader(cursor));
		}
		cursor.close();
		return notebooks;
	}

	/**
	 * Column indexes follow NotebookColumns.projection, so reordering that array breaks this
	 * mapping; flags are true only when stored as exactly 1.
	 */
	private NotebookHeader toNotebookHeader(Cursor c) {
		NotebookHeader notebook = new NotebookHeader();
		notebook.setId(c.getLong(0));
		notebook.setName(c.getString(1));
		notebook.setBackground(c.getInt(2));
		notebook.setLocked(c.getInt(3) == 1);
		notebook.setPageCount(c.getInt(4));
		notebook.setDate(c.getLong(5));
		notebook.setFavorite(c.getInt(6) == 1);
		return notebook;
	}

	public boolean updateNotebook(NotebookHeader notebook) {
		ContentValues values = notebookToValues(notebook);
		int numModified = resolver.update(DataStorageUris.getNotebookUri(context), values, "_id=" + notebook.getId(), null);
		return (numModified > 0);
	}

	public boolean deleteNotebook(long id) {
		int numDeleted = resolver.delete(DataStorageUris.getNotebookUri(context), "_id=" + id, null);
		return (numDeleted > 0);
	}

	/**
	 * On success, writes the new row id back into the passed notebook.
	 */
	public boolean insertNotebook(NotebookHeader notebook) {
		ContentValues values = notebookToValues(notebook);
		Uri uri = resolver.insert(DataStorageUris.getNotebookUri(context), values);
		// The id is the last path segment of the URI returned by the provider, e.g. a segment "12"
		// gives id 12.
		long id = Integer.parseInt(uri.getLastPathSegment());
		if (id != -1L) {
			notebook.setId(id);
			return true;
		}
		return false;
	}

	/**
	 * Must stay in step with toNotebookHeader: the locked flag is written to backgroundMargin and
	 * the favorite flag to readOnly, as 1 or 0.
	 */
	private ContentValues notebookToValues(NotebookHeader notebook) {
		ContentValues values = new ContentValues();
		values.put("notebookName", notebook.getName());
		values.put("backgroundId", notebook.getBackground());
		values.put("backgroundMargin", notebook.isLocked() ? 1 : 0);
		values.put("pageCount", notebook.getPageCount());
		values.put("notebookModificationdate", notebook.getDate());
		values.put("readOnly", notebook.isFavorite() ? 1 : 0);
		return values;
	}

	/**
	 * No sort order is requested, so pages come back in whatever order the provider returns; use
	 * getOrderedPages when position order matters.
	 */
	public List getPages(NotebookHeader notebook) {
		List pages = new ArrayList();
		String selection = "(notebookId=" + notebook.getId() + ")";
		Cursor c = resolver.query(DataStorageUris.getPageHeaderUri(context), PageColumns.projection, selection, null, null);
		while (c.moveToNext()) {
			pages.add(toPage(c));
		}
		c.close();
		return pages;
	}

	/**
	 * Looks up the page in this notebook at this position, or null if there is none; only the
	 * first match is returned.
	 */
	public PageRecord getPageAt(long notebookId, int position) {
		Uri uri = DataStorageUris.getPageHeaderUri(context);
		String selection = "(pagePosition=" + position + " AND notebookId=" + notebookId + ")";
		Cursor cursor = resolver.query(uri, PageColumns.projection, selection, null, null);
		PageRecord page = null;
		if (cursor.moveToFirst()) {
			page = toPage(cursor);
		}
		cursor.close();
		return page;
	}

	public PageRecord getPageById(long id) {
		Uri uri = DataStorageUris.getPageHeaderUri(context);
		String selection = "(_id_page=" + id + ")";
		Cursor cursor = resolver.query(uri, PageColumns.projection, selection, null, null);
		PageRecord page = null;
		if (cursor.moveToFirst()) {
			page = toPage(cursor);
		}
		cursor.close();
		return page;
	}

	/**
	 * Column indexes follow PageColumns.projection, with the data blob at index 0.
	 */
	private PageRecord toPage(Cursor c) {
		PageRecord page = new PageRecord();
		page.setData(c.getBlob(0));
		page.setPosition(c.getInt(1));
		page.setId(c.getLong(2));
		page.setLastModified(c.getLong(3));
		page.setNotebookId(c.getLong(4));
		return page;
	}

	/**
	 * Sorted by pagePosition; the notebook's page count only sizes the list up front and does not
	 * limit it.
	 */
	public List getOrderedPages(NotebookHeader notebook) {
		List pageHeaders = new ArrayList(notebook.getPageCount());
		String selection = "(notebookId=" + notebook.getId() + ")";
		Cursor c = resolver.query(DataStorageUris.getPageHeaderUri(context), PageHeaderColumns.projection, selection, null, "pagePosition");
		while (c.moveToNext()) {
			pageHeaders.add(toPageHeader(c));
		}
		c.close();
		return pageHeaders;
	}

	private PageHeader toPageHeader(Cursor c) {
		PageHeader header = new PageHeader();
		header.setId(c.getLong(0));
		header.setPosition(c.getInt(1));
		header.setModified(c.getLong(2));
		// Each header row triggers a separate notebook query here, so a notebook with N pages
		// costs N + 1 queries.
		header.setNotebook(getNotebook(c.getLong(3)));
		return header;
	}

	/**
	 * Overwrites position, notebook, modification date and data blob of the row whose _id_page
	 * matches; true if at least one row changed.
	 */
	public boolean updatePage(PageRecord page) {
		ContentValues values = new ContentValues();
		values.put("pagePosition", page.getPosition());
		values.put("notebookId", page.getNotebookId());
		values.put("pageModificationdate", page.getLastModified());
		values.put("data", page.getData());
		int numModified = resolver.update(DataStorageUris.getPageHeaderUri(context), values, "_id_page=" + page.getId(), null);
		return (numModified > 0);
	}

	/**
	 * Deletes every search row for the page, then inserts one row per language, each with
	 * searchPending 0 and a null searchIndex, all sent in a single batch. A null collection leaves
	 * the page with no search rows.
	 */
	public boolean replaceSearchLanguages(long pageId, Collection languages) {
		ArrayList ops = new ArrayList();
		// One ContentValues is reused; withValues is called before clear() at the end of each
		// pass, and every language row still carries all four columns.
		ContentValues values = new ContentValues();
		// First remove all languages (hence the "replace")
		Builder op = ContentProviderOperation.newDelete(DataStorageUris.getIndexUri(context));
		op.withSelection("searchPageId=" + pageId, null);
		ops.add(op.build());
		if (languages != null) {
			// Insert all desired languages
			for (Iterator i = languages.iterator(); i.hasNext();) {
				String language = (String)i.next();
				// Insert the new language
				op = ContentProviderOperation.newInsert(DataStorageUris.getIndexUri(context));
				// Set page id and language, as well as pending status
				values.put("searchPageId", pageId);
				values.put("searchLang", language);
				values.put("searchPending", 0);
				values.putNull("searchIndex");
				op.withValues(values);
				ops.add(op.build());
				values.clear();
			}
		}
		return applyBatch(ops);
	}

	/**
	 * Builds one update per header so all position, notebook and date changes go to the provider
	 * in one batch.
	 */
	public boolean updatePageHeaders(Collection pageHeaders) {
		ArrayList ops = new ArrayList();
		for (Iterator i = pageHeaders.iterator(); i.hasNext();) {
			PageHeader header = (PageHeader)i.next();
			Builder op = ContentProviderOperation.newUpdate(DataStorageUris.getPageHeaderUri(context));
			op.withSelection("_id_page=" + header.getId(), null);
			op.withValues(pageHeaderToValues(header));
			ops.add(op.build());

		}
		return applyBatch(ops);
	}

	/**
	 * Leaves out the data column, so page contents are untouched; the header's notebook must be
	 * non-null.
	 */
	private static ContentValues pageHeaderToValues(PageHeader pageHeader) {
		ContentValues values = new ContentValues();
		values.put("pagePosition", pageHeader.getPosition());
		values.put("notebookId", pageHeader.getNotebook().getId());
		values.put("pageModificationdate", pageHeader.getModified());
		return values;
	}

	/**
	 * Returns the new page id parsed from the last path segment of the inserted row's URI.
	 */
	public Long insertPage(PageRecord page) {
		ContentValues values = new ContentValues();
		values.put("pagePosition", page.getPosition());
		values.put("notebookId", page.getNotebookId());
		values.put("pageModificationdate", page.getLastModified());
		values.put("data", page.getData());
		Uri uri = resolver.insert(DataStorageUris.getPageHeaderUri(context), values);
		return Long.valueOf(uri.getLastPathSegment());
	}

	/**
	 * Encodes both ids as path segments, giving base/fromId/toId, and issues an update with no
	 * values; what changes depends on how the provider handles that URI.
	 */
	public void touchPage(long fromId,long toId) {
		Uri uri=DataStorageUris.getDuplicateSearchUri(context);
		uri=Uri.withAppendedPath(uri, String.valueOf(fromId));
		uri=Uri.withAppendedPath(uri, String.valueOf(toId));
		resolver.update(uri, null, null, null);
	}
	
	/**
	 * Returns true when at least one page row was deleted; media file cleanup runs on a background
	 * thread and may finish after this returns.
	 */
	public boolean deletePages(long notebookId, final List pages) {

		String where = InClauseBuilder.buildIn("_id_page", pages);
		// The media rows go with the pages (ON DELETE CASCADE): read them first
		final List pagesMediaIds = new ArrayList();
		for (Iterator i = pages.iterator(); i.hasNext();) {
			pagesMediaIds.add(getMediaIds(((Long)i.next()).longValue()));
		}
		int num = resolver.delete(DataStorageUris.getPageHeaderUri(context), where, null);

		//Files cleanup
		new Thread(new Runnable() {
			// deleteUnusedMedia re-reads all media rows, so a file shared with a page that still
			// exists is kept.
			public void run() {
				for (int i = 0; i < pages.size(); i++) {
					Long pageId = (Long)pages.get(i);
					List mediaIds = (List)pagesMediaIds.get(i);
					deleteUnusedMedia(mediaIds, pageId);
				}

			}
		}).start();
		return (num > 0);
	}

	/**
	 * Moves or reorders pages so they occupy consecutive positions starting at the target;
	 * position -1 means append. Pages must be non-empty and all belong to the notebook of the
	 * first one.
	 */
	public boolean movePages(NotebookHeader toNotebook, List pages, int position) {
		int updateCount = 0;
		ArrayList ops = new ArrayList();
		// The source notebook is taken from the first page only, so an empty list throws here.
		NotebookHeader fromNotebook = ((PageHeader)pages.get(0)).getNotebook();
		// Check if we have a reordering or a move
		boolean isSameNotebook = (toNotebook.getId() == fromNotebook.getId());

		// If there is a real position, shift pages to be above this position
		if (!isSameNotebook && position != -1) {
			// The boundary is position - 1, so a shift of rows strictly above it, as in
			// DatabaseAdapter.shiftPagePositions, would also move the page now at position,
			// freeing pages.size() slots.
			shiftPagePositions(toNotebook.getId(), position - 1, pages.size());
		}
		// If a reordering, compute how many pages were precedent before (if
		// shifted positions, they affect the target position).
		if (isSameNotebook) {
			for (Iterator i = pages.iterator(); i.hasNext();) {
				PageHeader header = (PageHeader)i.next();
				if (header.getPosition() < position) {
					updateCount++;
				}
			}
		}

		if (position == -1) {
			// If -1, add to end
			position = toNotebook.getPageCount();

		} else {
			// Example: reordering pages at positions 1 and 2 to target 5 gives updateCount 2, so
			// they are written to positions 3 and 4.
			position -= updateCount;
		}
		for (Iterator i = pages.iterator(); i.hasNext();) {
			PageHeader header = (PageHeader)i.next();
			ContentValues values = new ContentValues();
			values.put("notebookId", Long.valueOf(toNotebook.getId()));
			values.put("pagePosition", Integer.valueOf(position));
			Builder builder = ContentProviderOperation.newUpdate(DataStorageUris.getPageHeaderUri(context));
			String where = "_id_page=" + header.getId();
			builder.withSelection(where, null);
			builder.withValues(values);
			ops.add(builder.build());
			// Each following page gets the next position, keeping the moved block contiguous and
			// in list order.
			position++;
		}

		return applyBatch(ops);

	}

	/**
	 * Passes notebook, boundary position and step as query parameters on the move URI; the
	 * provider applies the shift.
	 */
	private void shiftPagePositions(long notebookId, int position, int step) {
		Uri uri = DataStorageUris.getMovePageUri(context);
		Uri.Builder builder = uri.buildUpon();

		builder.appendQueryParameter("notebookId", String.valueOf(notebookId));
		builder.appendQueryParameter("pagePosition", String.valueOf(position));
		builder.appendQueryParameter("step", String.valueOf(step));
		resolver.update(builder.build(), null, null, null);

	}

	/**
	 * Returns true only when the provider accepted the whole batch; remote and operation failures
	 * are logged and turn into false.
	 */
	private boolean applyBatch(ArrayList operations) {
		boolean res = false;
		try {
			resolver.applyBatch(context.getString(R.string.authority), operations);
			res = true;
		} catch (RemoteException e) {
			Log.e("DataManager", e.getMessage(), e);
		} catch (OperationApplicationException e) {
			Log.e("DataManager", e.getMessage(), e);
		}
		return res;
	}

	public int markSearchPending(List languagesExceptions) {
		String langExceptClause = InClauseBuilder.buildNotIn("searchLang", languagesExceptions);
		// With no exception clause, every non-pending row is marked; otherwise languages listed as
		// exceptions keep their state.
		String whereClause = "searchPending=0" + ((langExceptClause != null && !langExceptClause.isEmpty()) ? " AND " + langExceptClause : "");
		ContentValues values = new ContentValues();
		values.put("searchPending", Integer.valueOf(1));
		values.putNull("searchIndex");
		// Returns the number of rows switched to pending, each with its index cleared.
		return resolver.update(DataStorageUris.getInkSearchLangPendingUri(context), values, whereClause, null);
	}

	/**
	 * Marks pending rows of the given languages as indexed and clears their searchIndex.
	 */
	public int markSearchIndexed(List languages) {
		int updateCount = 0;
		String langClause = InClauseBuilder.buildIn("searchLang", languages);
		// When the clause builder yields null or empty text, no update is issued and 0 is
		// returned.
		if (langClause != null && !langClause.isEmpty()) {
			String whereClause = "searchPending=1 AND " + langClause;
			ContentValues values = new ContentValues();
			values.put("searchPending", Integer.valueOf(0));
			values.putNull("searchIndex");
			updateCount = resolver.update(DataStorageUris.getInkSearchLangPendingUri(context), values, whereClause, null);
		}
		return updateCount;
	}

	/**
	 * Returns each language with pending rows once, in the order first met.
	 */
	public List getPendingSearchLanguages() {
		List results = new ArrayList();
		String distinctColumn = "searchLang";
		String[] projection = {distinctColumn};
		Cursor cursor = resolver.query(DataStorageUris.getInkSearchLangPendingUri(context), projection, "searchPending=1", null, null);
		while (cursor.moveToNext()) {
			String language = cursor.getString(0);
			if (!results.contains(language))
				results.add(language);
		}
		cursor.close();
		return results;

	}

	/**
	 * Sends an update to base/notebookId/position with no values; the provider decides what that
	 * changes.
	 */
	public void touchPageAt(long notebookId, int position) {
		Uri uri=DataStorageUris.getIncreasePageIndexUri(context);
		uri=Uri.withAppendedPath(uri, String.valueOf(notebookId));
		uri=Uri.withAppendedPath(uri, String.valueOf(position));
		resolver.update(uri, null, null, null);
	}

	/**
	 * Keeps duplicates, so an id used by several pages appears once per row; callers only test
	 * membership.
	 */
	public List getAllMediaIds() {
		List mediaIds = new ArrayList();
		Cursor cursor = resolver.query(DataStorageUris.getMediaUri(context), new String[] {"media_page_id", "media_id"}, null, null, null);
		int index;
		if (cursor != null && cursor.moveToFirst()) {
			index = cursor.getColumnIndex("media_id");
			do {
				mediaIds.add(cursor.getString(index));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return mediaIds;
	}

	/**
	 * Returns the distinct media ids attached to this page, or an empty list if it has none.
	 */
	public List getMediaIds(long pageId) {
		List mediaIds = new ArrayList();
		Cursor cursor = resolver.query(DataStorageUris.getMediaUri(context), new String[] {"media_page_id", "media_id"}, "media_page_id=" + pageId, null, null);
		int index;
		if (cursor != null && cursor.moveToFirst()) {
			index = cursor.getColumnIndex("media_id");
			do {
				String media = cursor.getString(index);
				if (!mediaIds.contains(media)) {
					mediaIds.add(media);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return mediaIds;

	}

	/**
	 * Syncs a page's media rows to newmediaIds. Example: old {a, b}, new {b, c} deletes the row
	 * for a, adds c, and then deletes file a only if no other page lists it.
	 */
	public void updateMediaIds(List newmediaIds, long pageId) {

		List oldMedias = getMediaIds(pageId);

		List toRemove = new ArrayList();
		// Create a list of old medias which are not part of the new medias
		// configuration

		for (Iterator i = oldMedias.iterator(); i.hasNext();) {
			String media = (String)i.next();
			if (!newmediaIds.contains(media)) {
				toRemove.add(media);
				// Deletes only this page's row for the media, with bound arguments; other pages'
				// rows for the same id remain.
				resolver.delete(DataStorageUris.getMediaUri(context), "media_page_id=? AND media_id=?", new String[] {String.valueOf(pageId), media});
			}
		}
		// Add new medias inside database
		for (Iterator i = newmediaIds.iterator(); i.hasNext();) {
			String media = (String)i.next();
			if (!oldMedias.contains(media)) {
				addMedia(pageId, media);
			}
		}
		// Erase the files of old medias that are no longer referenced
		if (toRemove.size() > 0) {
			// Runs after the row deletes and inserts so getAllMediaIds reflects the new state.
			deleteUnusedMedia(toRemove, pageId);
		}
	}

	/**
	 * Deletes the file of each id that no media row references any more; pageId is not used in the
	 * check.
	 */
	private void deleteUnusedMedia(List mediaIds, long pageId) {
		List remainingMedias = getAllMediaIds();

		for (Iterator i = mediaIds.iterator(); i.hasNext(); ) {
			String id = (String)i.next();
			if (!remainingMedias.contains(id)) {
				deleteMediaFile(id);
			}
		}

	}

	public void addMedia(long pageId, String media) {
		ContentValues values = new ContentValues();
		values.put("media_page_id", pageId);
		values.put("media_id", media);
		resolver.insert(DataStorageUris.getMediaUri(context), values);
	}

	/**
	 * A missing file is ignored.
	 */
	private void deleteMediaFile(String id) {
		File file = new File(context.getFilesDir(), id);
		if (file.exists())
			file.delete();
	}

	/**
	 * Issues an update with no values on the upgrade URI and leaves its effect to the provider.
	 */
	public void clearSearchIndexes() {
		resolver.update(DataStorageUris.getUpgradeUri(context), null, null, null);
	}

}
