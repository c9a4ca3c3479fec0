/*
 * Notified when the search action view expands or collapses.
 */
package com.zensatro.notesmobile.search.ui;

public interface SearchStateListener {

    public void onSearchExpanded();

    public void onSearchCollapsed();
}
