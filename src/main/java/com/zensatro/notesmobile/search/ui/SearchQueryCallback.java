/*
 * Receives the query to run again when the footer is tapped.
 */
package com.zensatro.notesmobile.search.ui;

public interface SearchQueryCallback {

    void onQueryChanged(CharSequence query);

}
