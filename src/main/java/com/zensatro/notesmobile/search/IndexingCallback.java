package com.zensatro.notesmobile.search;

/**
 * Asked to (re)build the ink search index when pages or their search languages change.
 */
public interface IndexingCallback {
    void requestIndexing();

    void requestReindex();

    void onContentChanged();
}
