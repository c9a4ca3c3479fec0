/*
 * Declares the storage behind ink search: search index bytes are read, listed, deleted and updated
 * per page and language, pages without an index are listed, and page data can be queried and
 * observed for changes.
 */
package com.zensatro.msat.search.storage;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * Stores the ink search index of each page, one per page and language.
 */
public interface InkSearchDataSource
{
    public byte[] getSearchIndex(long pageId, String langId);

    public List getAllIndexes();

    public List getUnindexedPages();

    public void deleteSearchIndex(long pageId, String langId);

    /**
     * The language comes first here and the page id after the index, unlike getSearchIndex and
     * deleteSearchIndex.
     */
    public void updateSearchIndex(String langId, byte[] index, long pageId, long notebookId);

    public Cursor queryPageData(String[] projection, String selection, String sortOrder);

    public void registerContentObserver(Context context, Uri uri, boolean notifyForDescendants, ContentObserver observer);
}
