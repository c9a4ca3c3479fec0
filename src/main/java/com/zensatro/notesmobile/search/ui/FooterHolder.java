/*
 * Holds the popup footer's clear view and the controller that inflated it.
 */
package com.zensatro.notesmobile.search.ui;

import android.view.View;

class FooterHolder {

    final SearchBarController searchBar;
    public View clearView;

    FooterHolder(SearchBarController searchBar) {
        this.searchBar = searchBar;
    }
}
