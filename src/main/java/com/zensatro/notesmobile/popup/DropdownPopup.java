/*
 * Shows text and icon items in a PopupWindow placed at a given screen rectangle and reports the
 * tapped item to an ItemSelectionListener. Callers set the items and then call showAt. showAt
 * refills the adapter, sizes the popup to its widest row, picks a position that keeps the list on
 * screen and shows it. The width step and the position step share the background padding in
 * mMargin, which each of them reloads from the background.
 */
package com.zensatro.notesmobile.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.VisibleItem;
import com.zensatro.notesmobile.widget.adapter.PaddedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DropdownPopup implements AdapterView.OnItemClickListener, VisibleItem {

    private final Context context;
    private final View anchor;
    private PopupWindow popup;
    private ViewGroup listView;

    private final ItemSelectionListener listener;
    private final PopupItemAdapter adapter;

    private List items;
    private List suggestions;

    private final Rect mMargin = new Rect();

    public DropdownPopup(Context context, View anchor, ItemSelectionListener listener) {
        this.context = context;
        this.anchor = anchor;
        this.listener = listener;
        adapter = new PopupItemAdapter(context, new ArrayList());
        createPopup();
        createListView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        popup.setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PopupItem item = (PopupItem) adapter.getItem(position);
        // Icon items report only their id; every other item reports its text and list position. In
        // both cases the popup then closes.
        if (item instanceof IconPopupItem) {
            listener.onIconItemSelected(((IconPopupItem)item).getId());
        } else {
            listener.onTextItemSelected(item.getText(), position);
        }
        popup.dismiss();
    }

    @Override
    public boolean isVisible() {
        return popup.isShowing();
    }

    @Override
    public void setVisible(boolean show) {
        if (!show) {
            popup.dismiss();
        }
    }

    private void createPopup() {
        popup = new PopupWindow(this.context, null, android.R.attr.textSuggestionsWindowStyle);
        popup.setFocusable(true);
        // With clipping off, the window can be placed partly off screen; computePosition does its
        // own clamping.
        popup.setClippingEnabled(false);
        popup.setWidth(-2);
        popup.setHeight(-2);
        popup.setAnimationStyle(R.style.MenuAnimation);
    }

    private void createListView() {
        ListView view = new ListView(this.context);
        view.setAdapter(adapter);
        view.setOnItemClickListener(this);
        listView = view;
    }

    protected void measureList() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Measuring AT_MOST the display size gives the list's natural height, capped at the
        // screen, which computePosition reads.
        this.listView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
    }

    private int[] computePosition(RectF location) {
        Drawable bg = this.popup.getBackground();
        if (bg != null) {
            bg.getPadding(this.mMargin);
        } else {
            this.mMargin.setEmpty();
        }

        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;

        measureList();

        float diffUp = location.top;
        float diffDown = height - location.bottom;
        float minY = this.mMargin.bottom * 2;
        // Example: a screen 1000 high, a list 300 tall and a bottom margin of 10 give maxY 690 and
        // minY 20.
        float maxY = height - listView.getMeasuredHeight() - this.mMargin.bottom;
        float x = location.left;
        // Example: screen width 720, popup width 300, right margin 10 and x 500 give 800, which is
        // more than 720, so x becomes max(410, 10) = 410.
        if (popup.getWidth() + x > width) {
            x = Math.max(width - popup.getWidth() - mMargin.right, mMargin.right);
        } else if (x < mMargin.left) {
            x = mMargin.left;
        }

        float y = location.bottom;
        // The list flips above only when there is more room above and it would run past maxY. With
        // the numbers above, a rectangle from 800 to 850 gives y = max(800 - 300 - 10, 20) = 490,
        // and one from 100 to 150 stays below at min(150, 690) = 150.
        if (diffUp > diffDown && location.bottom > maxY) {
            y = Math.max(location.top - listView.getMeasuredHeight() - mMargin.bottom, minY);
        } else {
            y = Math.min(location.bottom, maxY);
        }

        return new int[]{(int) x, (int) y};
    }

    public void setItems(List items) {
        // Only the reference is kept; the list is read on the next showAt.
        this.items = items;
    }

    public void showAt(RectF location) {
        // Clearing first means each show lists exactly the current items, then any suggestions,
        // with nothing left from before.
        adapter.clear();
        if (items != null) {
            for (PopupItem item : (List<PopupItem>) items) {
                adapter.add(item);
            }
        }
        if (suggestions != null) {
            for (IconPopupItem item : (List<IconPopupItem>) suggestions) {
                adapter.add(item);
            }
        }
        int menuWidth = PaddedListAdapter.measureMaxItemWidth(context, adapter, (ViewGroup) anchor);
        // The width must be set before computePosition, which reads popup.getWidth() for the
        // horizontal clamp.
        setPopupWidth(menuWidth);
        int[] position = computePosition(location);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, position[0], position[1]);
    }

    public void setPopupWidth(int width) {
        Drawable bg = this.popup.getBackground();
        if (bg != null) {
            bg.getPadding(mMargin);
            // Background padding is added on both sides so the content keeps its measured width;
            // for example, 200 plus padding of 12 and 12 gives 224.
            popup.setWidth(mMargin.left + mMargin.right + width);
        } else {
            popup.setWidth(width);
        }
    }
}
