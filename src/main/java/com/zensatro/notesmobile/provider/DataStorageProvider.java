/*
 * Routes the notes app's content URIs to a database adapter. A matcher built from the authority
 * string turns each URI into a code, and insert, delete, query and update each dispatch on that
 * code to the matching adapter call. Inserts that return an id, and deletes and updates with a
 * positive count, notify observers of the URI. applyBatch wraps a list of operations in one
 * transaction. The provider is also the indexing callback, and resetProvider reaches the running
 * instance through the shared provider client so the adapter can reopen its database.
 */
package com.zensatro.notesmobile.provider;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.listeners.ContentChangeObserver;
import com.zensatro.notesmobile.provider.datastorage.DatabaseAdapter;
import com.zensatro.notesmobile.search.IndexingCallback;
import com.zensatro.notesmobile.search.SearchIndexer;
import com.zensatro.notesmobile.search.indexer.IndexerService;

import java.util.ArrayList;
import java.util.List;

public class DataStorageProvider extends ContentProvider implements IndexingCallback
{

	/* ---------------------- CONSTANTS ------------------------- */
	private static final int NOTES_DIR = 0;

	private static final int NOTES_HEADER_ITEM = 1;

	private static final int NOTES_DATA_ITEM = 2;

	private static final int NOTEBOOK_DIR = 3;

	private static final int PAGE_POSITION_DECREMENT = 4;

	private static final int MOVE_PAGE = 5;

	private static final int PAGE_POSITION_INCREMENT = 6;

	private static final int PAGE_SEARCH_DUPLICATE = 7;

	private static final int UPGRADE_MEDIA = 8;

    private static final int INK_SEARCH_LANGUAGES_UPDATE_PAGES = 9;

	private static final String TAG_INDEX = "index";

	private static final String TAG_PAGE_HEADER = "pageHeader";

	private static final String TAG_PAGE_DATA = "pageData";

	private static final String TAG_NOTEBOOK = "notebook";

	private static final String TAG_DECREASE_POSITION = "decrease_pageind";

	private static final String TAG_INCREASE_POSITION = "increase_pageind";

	private static final String TAG_MOVE_PAGE = "move_page";

	private static final String TAG_SEARCH_DUPLICATE = "duplicate_search";

	private static final String TAG_MEDIA = "media";

	private static final String TAG_UPGRADE = "upgrade";

    private static final String TAG_SEARCH_LANGUAGE_PENDING = "inkSearchLangPending";

	/* --------------------- MEMBERS ------------------------- */
	private UriMatcher uriMatcher; // helper to find out the type of the query URI

	private DatabaseAdapter dataStorage;


	/* ------------------- STATIC FUNCTIONS ------------------------- */

	/**
	 * This is used internally by the provider to create the URI matcher used to know the type of the query URI
	 */
	private static UriMatcher createUriMatcher(Context context)
	{
		String authority = context.getString(R.string.authority);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(authority, TAG_INDEX, NOTES_DIR);
		matcher.addURI(authority, TAG_PAGE_HEADER, NOTES_HEADER_ITEM);
		matcher.addURI(authority, TAG_PAGE_DATA, NOTES_DATA_ITEM);
		matcher.addURI(authority, TAG_NOTEBOOK, NOTEBOOK_DIR);
        // Each #/# pattern needs two numeric path segments after the tag, read in update as the
        // notebook id and then the page value.
        matcher.addURI(authority, TAG_DECREASE_POSITION+"/#/#", PAGE_POSITION_DECREMENT);
        matcher.addURI(authority, TAG_INCREASE_POSITION+"/#/#", PAGE_POSITION_INCREMENT);
        matcher.addURI(authority, TAG_MOVE_PAGE, MOVE_PAGE);
        matcher.addURI(authority, TAG_SEARCH_DUPLICATE+"/#/#", PAGE_SEARCH_DUPLICATE);
        matcher.addURI(authority, TAG_MEDIA, UPGRADE_MEDIA);
       // The media and upgrade paths share one code, so every method treats them the same.
       matcher.addURI(authority, TAG_UPGRADE, UPGRADE_MEDIA);
        matcher.addURI(authority, TAG_SEARCH_LANGUAGE_PENDING, INK_SEARCH_LANGUAGES_UPDATE_PAGES);

		return matcher;
	}

	/* OVERRIDDEN METHODS */
	@Override
	public boolean onCreate()
	{
		// Every method dispatches through the matcher, so it has to be built here before any call
		// arrives.
		uriMatcher = DataStorageProvider.createUriMatcher(getContext());
		dataStorage = new DatabaseAdapter(getContext());
        // The indexer and observer are built with this provider as their callback and are not kept
        // in a field.
        new SearchIndexer(getContext(), this);
		new ContentChangeObserver(getContext(), this);

		return true;
	}

	@Override
	public String getType(@NonNull Uri uri)
	{

		// Only the index and page-header codes have a MIME type. Every other code throws here,
		// including ones the other methods accept, such as notebook.
		switch (uriMatcher.match(uri))
		{
			case NOTES_HEADER_ITEM:
				return "vnd.android.cursor.dir/note";
			case NOTES_DIR:
				return "vnd.android.cursor.dir/note_index";
			default:
				throw new IllegalArgumentException("Unknown URL: " + uri.toString());
		}
	}

	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values)
	{
		long id;
        int uriMatch = uriMatcher.match(uri);
        if (uriMatch == NOTES_DIR) {
            id = dataStorage.insertSearch(values);
        } else if (uriMatch == NOTES_HEADER_ITEM) {
            id = dataStorage.insertPageRow(values);
        } else if (uriMatch == NOTEBOOK_DIR) {
            id = dataStorage.insertNotebookRow(values);
        } else if(uriMatch == UPGRADE_MEDIA) {
            id = dataStorage.insertMedia(values);
        } else {
            throw new IllegalArgumentException("Unknown Uri: " + uri.toString());
        }

        // A negative id counts as a failed insert and throws before any notification. Otherwise
        // the id is appended, so a page-header insert that returns 42 yields and notifies
        // pageHeader/42 under the authority.
        if(id < 0)
			throw new IllegalArgumentException("Insertion failed");
		Uri insertedUri = Uri.withAppendedPath(uri, String.valueOf(id));
		getContext().getContentResolver().notifyChange(insertedUri, null);

		return insertedUri;
	}

	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs)
	{
        int count;
        int uriMatch = uriMatcher.match(uri);
        if (uriMatch == NOTES_HEADER_ITEM) {
            count = dataStorage.deletePages(selection);
        } else if (uriMatch == NOTEBOOK_DIR) {
            count = dataStorage.deleteNotebooks(selection);
        } else if (uriMatch == NOTES_DIR) {
            count = dataStorage.deleteSearch(selection);
        } else if(uriMatch == UPGRADE_MEDIA) {
            count = dataStorage.deleteMedia(selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown Uri: " + uri.toString());
        }
        // Observers hear only about deletes that removed at least one row.
        if(count > 0)
            getContext().getContentResolver().notifyChange(uri, null);

        return count;
	}

	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor;

        int uriMatch = uriMatcher.match(uri);
        if (uriMatch == NOTES_DIR) {
            cursor = dataStorage.querySearchView(projection, selection, sortOrder);
        } else if (uriMatch == NOTES_HEADER_ITEM) {
            cursor = dataStorage.queryPages(projection, selection, sortOrder);
        } else if (uriMatch == NOTES_DATA_ITEM) {
            cursor = dataStorage.queryPagesView(projection, selection, sortOrder);
        } else if (uriMatch == NOTEBOOK_DIR) {
            cursor = dataStorage.queryNotebooks(projection, selection);
        } else if(uriMatch == UPGRADE_MEDIA) {
            cursor = dataStorage.queryMedia(projection, selection);
        } else if(uriMatch == INK_SEARCH_LANGUAGES_UPDATE_PAGES) {
            cursor = dataStorage.querySearch(projection, selection);
        } else {
            throw new IllegalArgumentException("Unknown Uri: " + uri.toString());
        }

        return cursor;
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int count;
        int uriMatch = uriMatcher.match(uri);
        if (uriMatch == NOTES_DIR) {
            count = dataStorage.updateSearch(values, selection);
        } else if (uriMatch == NOTES_HEADER_ITEM) {
            count = dataStorage.updatePages(values, selection);
        } else if (uriMatch == NOTEBOOK_DIR) {
            // The adapter's result is not used here, and the count is fixed at 1, so notebook
            // updates always notify.
            dataStorage.updateNotebooks(values, selection);
            count = 1;
        } else if(uriMatch == PAGE_POSITION_DECREMENT) {
            List<String> segments = uri.getPathSegments();
            long notebookId = Long.parseLong(segments.get(segments.size()-2));
            int pageId = Integer.parseInt(uri.getLastPathSegment());
            dataStorage.decrementPagePositions(notebookId, pageId);
            // The count is the number of path segments, not rows changed. For decrease_pageind/5/3
            // that is 3, so observers are notified.
            count = segments.size();
        } else if(uriMatch == PAGE_POSITION_INCREMENT) {
            List<String> segments = uri.getPathSegments();
            long notebookId = Long.parseLong(segments.get(segments.size()-2));
            int pageId = Integer.parseInt(uri.getLastPathSegment());
            dataStorage.incrementPagePositions(notebookId, pageId);
            count = segments.size();
        } else if (uriMatch == MOVE_PAGE) {
            // All three query parameters are required, because a missing one reaches the number
            // parser as null and throws NumberFormatException. For example,
            // move_page?notebookId=7&pagePosition=2&step=-1 passes 7, 2 and -1 to the adapter.
            long notebookId = Long.valueOf(uri.getQueryParameter("notebookId"));
            int pageId = Integer.valueOf(uri.getQueryParameter("pagePosition"));
            int step = Integer.parseInt(uri.getQueryParameter("step"));
            dataStorage.shiftPagePositions(notebookId, pageId, step);
            // A count of -1 here and for the upgrade code means these two updates never notify
            // observers.
            count = -1;
        } else if(uriMatch == PAGE_SEARCH_DUPLICATE) {
            List<String> segments = uri.getPathSegments();
            long notebookId = Long.parseLong(segments.get(segments.size()-2));
            // The page value goes through Integer.parseInt before widening to long, so a segment
            // above Integer.MAX_VALUE throws even though the notebook segment is parsed as a long.
            long pageId = Integer.parseInt(uri.getLastPathSegment());
            dataStorage.copySearchRows(notebookId, pageId);
            count = segments.size();
        } else if(uriMatch == UPGRADE_MEDIA) {
            dataStorage.upgradeDatabase();
            count = -1;
        } else if(uriMatch == INK_SEARCH_LANGUAGES_UPDATE_PAGES) {
            count = dataStorage.updateSearchRows(selection, values);
        } else {
            throw new IllegalArgumentException("Unknown Uri: " + uri.toString());
        }
		if(count > 0)
			getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@NonNull
	@Override
	public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
	{
		SQLiteDatabase db = dataStorage.getDatabase();

		// Each operation calls back into this provider's insert, update or delete. If one throws,
		// setTransactionSuccessful is skipped, and endTransaction then rolls back the whole
		// transaction on the adapter's database.
		db.beginTransaction();
		try
		{
			final int size = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[size];

			for(int i = 0; i < size; i++)
			{
				// Results filled so far are passed in, so a later operation can use
				// back-references to earlier ones.
				results[i] = operations.get(i).apply(this, results, i);
			}
			db.setTransactionSuccessful();
			return results;
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 *  This is used when resetting the database file
	 */
	public void resetData()
	{
		dataStorage.reopen();
	}
	
	/**
	 * getLocalContentProvider returns an object only when the provider runs in this process.
	 * Otherwise it returns null and nothing is reset.
	 */
	public static void resetProvider(Context context)
	{
		ProviderClientHolder clientHolder = ProviderClientHolder.getInstance(context);
		ContentProviderClient client = clientHolder.getClient();
		if (client != null) {
			DataStorageProvider provider = (DataStorageProvider) client.getLocalContentProvider();
			if(provider != null) {
				provider.resetData();
			}
		}
	}

    @Override
    public void requestIndexing() {
        // The first-index and reindex hooks both start the same service.
        IndexerService.start(getContext());
    }

    @Override
    public void requestReindex() {
        IndexerService.start(getContext());
    }

    /**
     * A page's search languages changed: index what is pending.
     */
    @Override
    public void onContentChanged() {
        requestIndexing();
    }
}
