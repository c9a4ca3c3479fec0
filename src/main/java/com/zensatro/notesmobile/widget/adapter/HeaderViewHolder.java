/*
 * Caches a sticky header's text view so recycled headers skip findViewById.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.widget.TextView;

class HeaderViewHolder {

	TextView textView;
}
