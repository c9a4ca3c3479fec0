/*
 * Renders PopupItem objects as TextView rows for DropdownPopup, showing each item's text and, for
 * icon items, an icon on the left.
 */
package com.zensatro.notesmobile.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

import java.util.List;

class PopupItemAdapter extends ArrayAdapter {

    public PopupItemAdapter(Context context, List items) {
        super(context, R.layout.popup_item_drawable, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemView = (TextView) convertView;
        // Only a missing row is inflated through ArrayAdapter; recycled rows are reused as they
        // are.
        if (itemView == null) {
            itemView = (TextView) super.getView(position, convertView, parent);
        }
        PopupItem item = (PopupItem) getItem(position);
        itemView.setText(item.getText());

        // Background and icon are set in both branches, so a recycled row never keeps the other
        // kind's look: icon rows are transparent with their icon, and text rows are white with
        // none.
        if (item instanceof IconPopupItem) {
            IconPopupItem iconPopupItem = (IconPopupItem) item;
            itemView.setBackgroundColor(Color.TRANSPARENT);
            itemView.setCompoundDrawablesWithIntrinsicBounds(iconPopupItem.getIcon(), 0, 0, 0);
        } else {
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return itemView;
    }
}
