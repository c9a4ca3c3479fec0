/*
 * Holds the child views of one language row, looked up once at inflation and reused by
 * LanguageAdapter when the row is recycled.
 */
package com.zensatro.resourcemanager.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensatro.resourcemanager.ui.view.RadioStateImageView;

class LanguageViewHolder {
    TextView titleView;
    TextView summaryView;
    RadioStateImageView radioView;
    ProgressBar progressBar;
    View downloadButton;
    View updateButton;
    View cancelButton;
}
