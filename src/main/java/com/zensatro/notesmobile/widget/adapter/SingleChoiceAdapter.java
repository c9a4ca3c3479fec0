package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zensatro.notesmobile.bean.FontEntry;

import java.util.List;

/**
 * Font chooser list. Items must be FontEntry.
 */
public class SingleChoiceAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;
    /**
     * Fixed at construction, so showing another checked row needs a new adapter.
     */
    private final int checkedPosition;


    public SingleChoiceAdapter(Context context, List data, int checkedPosition) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
        this.checkedPosition = checkedPosition;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse previous view if possible
        View view = convertView;
        if (view == null) {
            // Load view from layout
            view = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
        }

        // Get the underlying data corresponding to the current position
        FontEntry entry = (FontEntry) getItem(position);

        // Bind data to widgets
        CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
        text.setText(entry.getName());

        // Show the entry in its own font
        Typeface fontFace = entry.getTypeface();
        // The typeface is applied directly so each row previews its own font.
        text.setTypeface(fontFace);

        // Check if this is the currently selected font
        text.setChecked(position == checkedPosition);
        return view;
    }
}
