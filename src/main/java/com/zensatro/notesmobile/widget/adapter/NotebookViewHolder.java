/*
 * Holds a row's name label so recycled rows skip the view lookup.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.widget.TextView;

class NotebookViewHolder {

	public TextView label;
}
