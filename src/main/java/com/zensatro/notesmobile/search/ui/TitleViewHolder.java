/*
 * Holds just a title TextView reference for one list row.
 */
package com.zensatro.notesmobile.search.ui;

import android.widget.TextView;

class TitleViewHolder {
	public TextView title;
}
