/*
 * Adapts a list of NotebookHeader objects for a spinner. It uses the platform's simple spinner
 * layouts and shows each header's name in both the closed view and the drop-down rows.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zensatro.notesmobile.bean.NotebookHeader;

import java.util.List;

public class NotebookSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter {

	public NotebookSpinnerAdapter(Context context, List notebookHeaders) {
		super(context, android.R.layout.simple_spinner_item, notebookHeaders);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Ids come from the header itself, which lets hasStableIds report true; an empty list yields
	 * -1.
	 */
	public long getItemId(int position) {
		return getCount() > 0 ? ((NotebookHeader) getItem(position)).getId() : -1L;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses a text view and fills it from the item's toString, so
		// the header name then overwrites that text.
		View v = super.getView(position, convertView, parent);
		NotebookHeader header = (NotebookHeader) getItem(position);
		((TextView) v).setText(header.getName());
		return v;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		NotebookHeader header = (NotebookHeader) getItem(position);
		((TextView) v).setText(header.getName());
		return v;
	}
}
