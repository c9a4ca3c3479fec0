/*
 * Shows a list of IntTriple entries as image choices, each row displaying one image resource from
 * its triple. setShowAlternate switches every row from the second value to the third and triggers
 * a redraw. The first value of the triple is not read here.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.IntTriple;

import java.util.List;

/**
 * An image choice adapter whose each view contains an image.
 */
public class ImageChoiceAdapter extends ArrayAdapter {

    private static final int LAYOUT_ID = R.layout.spinner_imagechoice;


    /**
     * False by default, so rows start with each triple's second value.
     */
    private boolean showAlternate;


    public ImageChoiceAdapter(Context context, List objects) {
        super(context, LAYOUT_ID, objects);
    }


    public void setShowAlternate(boolean showAlternate) {
        this.showAlternate = showAlternate;
        // The redraw is needed because getView reads the flag at bind time; without it the visible
        // rows keep their old images.
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        IntTriple data = (IntTriple) getItem(position);

        // Reuse previous view if possible
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(LAYOUT_ID, null);
        }

        // Show background image corresponding to the selection
        ImageView background = (ImageView) view.findViewById(android.R.id.background);
        if (showAlternate) {
            background.setImageResource(data.getThird());
        }
        else {
            background.setImageResource(data.getSecond());
        }

        return view;
    }
}
