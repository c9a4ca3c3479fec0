/*
 * Reads and writes per-page ink search index records through the notebook database provider,
 * implementing InkSearchDataSource. Each method fetches the provider client from
 * ProviderClientHolder, builds a SQL selection string over the search columns, and issues one
 * query, update or delete. Except for queryPageData, every method targets the index Uri. A row
 * counts as indexed when searchIndex is not null and searchPending is 0, and as unindexed when
 * searchIndex is null and searchPending is 0, so every index query here skips rows with a non-zero
 * searchPending. Cursors are closed in finally blocks, except the one queryPageData returns, and a
 * RemoteException is logged or swallowed rather than rethrown.
 */
package com.zensatro.notesmobile.provider.datastorage;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.zensatro.msat.search.storage.InkSearchDataSource;
import com.zensatro.msat.search.storage.PageLanguage;
import com.zensatro.msat.search.storage.PageSearchIndex;
import com.zensatro.notesmobile.util.InClauseBuilder;
import com.zensatro.notesmobile.provider.ProviderClientHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *         Class to manage database data needed to perform ink search in MSAT.
 */
public class InkSearchDataManager implements InkSearchDataSource {
	/**
	 * The Android application context.
	 */
	private final Context context;

	/**
	 * Log tag.
	 */
	private static final String TAG = "InkSearchDataManager";

	/**
	 * Returns the content provider client.
	 */
	private ContentProviderClient getClient() {
		// The client is looked up on every call rather than kept in a field, so each operation
		// uses whatever client ProviderClientHolder currently holds for this context.
		return ProviderClientHolder.getInstance(context).getClient();
	}

	/**
	 * Creates the database manager object.
	 * 
	 * @param context
	 *            the Android application context.
	 */
	public InkSearchDataManager(final Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the finished index blob for one page and language, or null when no indexed,
	 * non-pending row matches or the provider call fails. langId goes through sqlEscapeString, so
	 * en becomes 'en' with any inner quotes doubled, and a null langId becomes the literal text
	 * 'null'. Only the first matching row is read.
	 */
	@Override
	public byte[] getSearchIndex(final long pageId, final String langId) {
		Cursor c = null;
		byte[] result = null;
		try {
			final String[] projection = new String[] { "searchIndex" };
			final String selection = new StringBuilder().append("searchIndex")
					.append(" IS NOT NULL AND ").append("searchPending")
					.append("=0 AND ").append("searchPageId").append("=")
					.append(pageId).append(" AND ").append("searchLang")
					.append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(langId))).toString();

			final ContentProviderClient client = getClient();
			c = client.query(DataStorageUris.getIndexUri(context), projection, selection, null, null);

			if (c.moveToNext()) {
				result = c.getBlob(0);
			}
		}
		catch (RemoteException e) {
			return null;
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Collects every page and language whose index is complete and not pending, together with its
	 * blob, as PageSearchIndex entries in the order the provider returns them. The RemoteException
	 * can only come from the query, so on failure the method logs and returns the empty list,
	 * never null.
	 */
	@Override
	public List getAllIndexes() {
		Cursor c = null;
		List result = new ArrayList();
		try {
			final String[] projection = new String[] { "searchPageId",
					"searchLang",
					"searchIndex" };
			final String selection = new StringBuilder().append("searchIndex")
					.append(" IS NOT NULL AND ").append("searchPending")
					.append("=0").toString();

			final ContentProviderClient client = getClient();
			c = client.query(DataStorageUris.getIndexUri(context), projection, selection, null, null);

			if (c != null) {
				while (c.moveToNext()) {
					final long pageId = c.getLong(0);
					final String langId = c.getString(1);
					final byte[] data = c.getBlob(2);
					result.add(new PageSearchIndex(pageId, langId, data));
				}
			}
		}
		catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Lists the page and language pairs still waiting to be indexed: searchIndex null and
	 * searchPending 0. Error handling matches getAllIndexes, so a failure yields an empty list.
	 */
	@Override
	public List getUnindexedPages() {
		Cursor c = null;
		List result = new ArrayList();
		try {
			final String[] projection = new String[] { "searchPageId",
					"searchLang" };
			final String selection = new StringBuilder().append("searchIndex")
					.append(" IS NULL AND ").append("searchPending")
					.append("=0").toString();

			final ContentProviderClient client = getClient();
			c = client.query(DataStorageUris.getIndexUri(context), projection, selection, null, null);

			if (c != null) {
				while (c.moveToNext()) {
					final long pageId = c.getLong(0);
					final String langId = c.getString(1);
					result.add(new PageLanguage(pageId, langId));
				}
			}
		}
		catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Works like getUnindexedPages but filters by notebook. A positive value of true keeps rows
	 * whose notebookId equals notebookId, and false keeps all others. SQLite's IS and IS NOT
	 * compare nulls as values, so with positive false a row with a null notebookId is also
	 * returned; for example, NULL IS NOT 5 is true.
	 */
	public List findUnindexedPagesByNotebook(long notebookId, boolean positive) {
		Cursor c = null;
		List result = new ArrayList();
        try {
            final String[] projection = new String[] { "searchPageId",
                    "searchLang"};
            final String selection = new StringBuilder()
                    .append("searchIndex")
                    .append(" IS NULL AND ")
                    .append("searchPending")
                    .append("=0")
                    .append(" AND ")
                    .append("notebookId")
                    .append(positive ? " IS " : " IS NOT ")
                    .append(notebookId)
                    .toString();

            final ContentProviderClient client = getClient();
            c = client.query(DataStorageUris.getIndexUri(context), projection, selection, null, null);

            if (c != null) {
                while (c.moveToNext()) {
                    final long pageId = c.getLong(0);
                    final String langId = c.getString(1);
                    result.add(new PageLanguage(pageId, langId));
                }
            }
        }
        catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
		return result;
	}

	/**
	 * Returns indexed page and language pairs. A null or empty notebookIds drops the extra
	 * condition and returns all indexed pages. Otherwise the condition InClauseBuilder builds for
	 * searchPageId from the list's values is appended.
	 */
	public List findIndexedPages(List notebookIds) {
        Cursor c = null;
        List result = new ArrayList();
        final Uri uri = DataStorageUris.getIndexUri(context);
        try {
            String selection;
            if (notebookIds != null && notebookIds.size() > 0) {
                selection = new StringBuilder()
                        .append("searchIndex")
                        .append(" IS NOT NULL AND ")
                        .append("searchPending")
                        .append("=0 AND ")
                        .append(InClauseBuilder.build("searchPageId", notebookIds))
                        .toString();
            } else {
                selection = new StringBuilder()
                        .append("searchIndex")
                        .append(" IS NOT NULL AND ")
                        .append("searchPending")
                        .append("=0")
                        .toString();
            }
            final String[] projection = new String[]{"searchPageId",
                    "searchLang"};
            // The descending pageModificationdate order puts the most recently modified pages
            // first in the returned list.
            c = getClient().query(uri, projection, selection, null, "pageModificationdate" + " DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    result.add(new PageLanguage(c.getLong(0), c.getString(1)));
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Indexed counterpart of findUnindexedPagesByNotebook. The positive flag and null notebookId
     * rows behave the same way, and results are sorted with the newest modification first.
     */
    public List findIndexedPagesByNotebook(long notebookId, boolean positive) {
        Cursor c = null;
        List result = new ArrayList();

        final Uri uri = DataStorageUris.getIndexUri(context);
        try {
            final String[] projection = new String[]{"searchPageId",
                    "searchLang"};
            final String selection = new StringBuilder()
                    .append("searchIndex")
                    .append(" IS NOT NULL AND ")
                    .append("searchPending")
                    .append("=0 AND ")
                    .append("notebookId")
                    .append(positive ? " IS " : " IS NOT ")
                    .append(notebookId)
                    .toString();
            c = getClient().query(uri, projection, selection, null, "pageModificationdate" + " DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    result.add(new PageLanguage(c.getLong(0), c.getString(1)));
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Deletes the row for one page and language whatever its searchPending state and whether or
     * not searchIndex is set. Failures are only logged, so the caller cannot tell whether a row
     * was removed.
     */
    @Override
	public void deleteSearchIndex(long pageId, String langId) {
		final String selection = new StringBuilder().append("searchPageId")
				.append("=").append(pageId).append(" AND ").append("searchLang")
				.append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(langId))).toString();
		try {
			getClient().delete(DataStorageUris.getIndexUri(context), selection, null);
		}
		catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Writes only the searchIndex column of the matching page and language row. searchPending is
	 * left unchanged and notebookId is not used. If no row matches, nothing changes and no row is
	 * inserted.
	 */
	@Override
	public void updateSearchIndex(String langId, byte[] index, long pageId, long notebookId) {
		final String where = new StringBuilder().append("searchPageId")
				.append("=").append(pageId).append(" AND ").append("searchLang")
				.append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(langId))).toString();
		final ContentValues values = new ContentValues();
		values.put("searchIndex", index);
		try {
			final ContentProviderClient client = getClient();
			client.update(DataStorageUris.getIndexUri(context), values, where, null);
		}
		catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Queries the page data Uri with the caller's projection, selection and sort order. Returns
	 * null if the provider call fails; otherwise the caller owns the cursor and must close it.
	 */
	@Override
	public Cursor queryPageData(String[] projection, String selection, String sortOrder) {
		Cursor c = null;
		try {
			final ContentProviderClient client = getClient();
			c = client.query(DataStorageUris.getPageDataUri(context), projection, selection, null, sortOrder);
		}
		catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return c;
	}

	/**
	 * Registers through the holder for the context argument, not the context given to the
	 * constructor.
	 */
	@Override
	public void registerContentObserver(Context context, Uri uri, boolean notifyForDescendants, ContentObserver o) {
        ProviderClientHolder.getInstance(context).registerObserver(uri, notifyForDescendants, o);
	}
}
