/*
 * Groups the popup header's progress bar, icon, label and action button so the controller can
 * switch them between the searching, results and cancelling states.
 */
package com.zensatro.notesmobile.search.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class HeaderHolder {

    public ProgressBar progressBar;
    public ImageView icon;
    public TextView label;
    public ImageButton actionButton;
    final SearchBarController searchBar;

    HeaderHolder(SearchBarController searchBar) {
        this.searchBar = searchBar;
    }
}
