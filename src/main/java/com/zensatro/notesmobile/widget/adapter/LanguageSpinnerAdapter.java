/*
 * Displays Language entries in a spinner. The closed spinner shows a two-line item with a fixed
 * title string above the chosen language's display name. The drop-down shows one standard text row
 * per language. The title is a string resource id passed to the constructor and is the same for
 * every position.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.zensatro.notesmobile.R;
import com.zensatro.resourcemanager.ui.bean.Language;

import java.util.List;

public class LanguageSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter {

    private final LayoutInflater inflater;
    private final int titleResId;


    public LanguageSpinnerAdapter(Context context, List data, int titleResId) {
        super(context, 0, data);
        // Only the drop-down uses a platform layout. The item layout id passed to super is 0
        // because getView builds its own two-line view and never calls the base implementation.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inflater = LayoutInflater.from(context);
        this.titleResId = titleResId;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TwoLineListItem item;
        if (view == null) {
            item = (TwoLineListItem) inflater.inflate(R.layout.spinner_list_twolines, null);
        }
        else {
            item = (TwoLineListItem) view;
        }

        Language language = (Language) getItem(position);

        // setText with an int treats it as a string resource id, so titleResId must name a string
        // resource.
        item.getText1().setText(titleResId);
        item.getText2().setText(language.getDisplayName());
        return item;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        Language language = (Language) getItem(position);
        TextView text = (TextView) view;
        text.setText(language.getDisplayName());

        return view;
    }
}
