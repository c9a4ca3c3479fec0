package com.zensatro.notesmobile.widget.adapter;

import android.widget.TextView;

// Holds widgets for a backup. Widgets are linked to the row layout.
class BackupItemViewHolder {
    /**
     * Set once at inflate time. getView reads it back from the row tag.
     */
    TextView titleView;
    TextView summaryView;
    TextView countView;
}
