/*
 * Shows IconTextItem entries as text with an icon drawn above it. The base ArrayAdapter inflates
 * or reuses the spinner_icontext row, which must be a TextView. getView then replaces its text and
 * top drawable with the item's string and icon resources. Zeros clear the other three drawable
 * slots on recycled rows.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

import java.util.List;

/**
 * A list adapter which offers a top drawable as well as a text.
 */
public class DrawableTextAdapter extends ArrayAdapter {

    private static final int LAYOUT_ID = R.layout.spinner_icontext;


    public DrawableTextAdapter(Context context, List objects) {
        super(context, LAYOUT_ID, objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);

        IconTextItem item = (IconTextItem) getItem(position);
        tv.setText(item.label);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);

        return tv;
    }
}
