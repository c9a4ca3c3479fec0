/*
 * Caches the title view of one sticky section header for reuse.
 */
package com.zensatro.resourcemanager.ui.adapter;

import android.widget.TextView;

class HeaderViewHolder {
    TextView titleView;
}
