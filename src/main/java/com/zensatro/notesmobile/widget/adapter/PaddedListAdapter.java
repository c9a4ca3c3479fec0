/*
 * Renders PopupMenuItem entries as menu rows, each a TextView with an optional left icon, and
 * measures how wide such a menu has to be. getView sets text, icon, padding and enabled state on
 * the row the base adapter inflates from menu_list. measureMaxItemWidth lays out every row of any
 * ListAdapter without size limits and returns the widest width, so a popup can be sized to its
 * content.
 */
package com.zensatro.notesmobile.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zensatro.notesmobile.R;

import java.util.List;

public class PaddedListAdapter extends ArrayAdapter {

    private static final int LAYOUT_ID = R.layout.menu_list;

    /**
     * Pixel sizes read once from dimension resources: the left padding used when an icon is shown,
     * and the padding used on the text side.
     */
    private final int iconPadding;
    private final int textPadding;


    public PaddedListAdapter(Context context, List objects) {
        super(context, LAYOUT_ID, objects);

        // Get resources
        iconPadding = context.getResources().getDimensionPixelSize(R.dimen.context_menu_icon_padding);
        textPadding = context.getResources().getDimensionPixelSize(R.dimen.context_menu_text_padding);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);

        PopupMenuItem item = (PopupMenuItem) getItem(position);
        tv.setVisibility(View.VISIBLE);
        tv.setText(item.getTitle());
        // An icon id of 0 means no icon. That branch clears any drawable a recycled row still
        // carries and uses the text padding on both sides. Padding is set on every bind, so
        // nothing is left over from a previous item.
        if (item.getIcon() != 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            tv.setPadding(iconPadding, 0, textPadding, 0);
        }
        else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv.setPadding(textPadding, 0, textPadding, 0);
        }
        tv.setEnabled(item.isEnabled());

        return tv;
    }


    /**
     * One view is reused across a run of equal view types. When the type changes, the view is
     * dropped so the adapter inflates a fresh one of the right kind. A FrameLayout is made as the
     * parent when none is given. An empty adapter returns 0.
     */
    public static int measureMaxItemWidth(Context context, ListAdapter adapter, ViewGroup parent) {
        // Measure adapter items
        int width = 0;
        View view = null;
        int type = 0;
        // UNSPECIFIED with size 0 lets each row report its natural width, with no bound from any
        // parent.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int curType = adapter.getItemViewType(i);
            if (curType != type) {
                view = null;
                type = curType;
            }
            else {
                type = curType;
            }

            if (parent == null) {
                parent = new FrameLayout(context);
            }
            view = adapter.getView(i, view, parent);

            view.measure(widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, view.getMeasuredWidth());
        }
        return width;
    }
}
