/*
 * Shows a short text in a non-focusable PopupWindow near a rectangle on the page. Callers set the
 * text and then call showAt. showAt measures the text, sizes the popup, works out an offset from
 * the rectangle, the page bounds and the page transform, and opens the popup as a dropdown from
 * the anchor view.
 */
package com.zensatro.notesmobile.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.VisibleItem;
import com.zensatro.notesmobile.util.PageSizer;

public class Tooltip implements VisibleItem {
    private final Context context;
    private final View anchor;
    private PopupWindow popup;
    private LinearLayout container;
    private TextView textView;

    private final Rect padding;

    public Tooltip(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        padding = new Rect();
        createPopup();
        buildContent(anchor);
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

    public void hide() {
        popup.dismiss();
    }

    private void createPopup() {
        popup = new PopupWindow(context, null, android.R.attr.text);
        // Not focusable, so the tooltip does not take input focus from the window beneath it.
        popup.setFocusable(false);
        popup.setClippingEnabled(false);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hover_tooltip));
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(R.style.MenuAnimation);
    }

    private void buildContent(View anchor) {
        Rect bounds = PageSizer.getPageBounds();
        container = new LinearLayout(context);
        // The 8-pixel padding on each side adds up to the extra 16 in setPopupWidth.
        container.setPadding(8, 8, 8, 8);
        textView = new TextView(anchor.getContext());
        // Text wraps at 70% of the page bounds' right edge, for example 700 when the right edge is
        // 1000.
        textView.setMaxWidth((int) (bounds.right * 0.7f));
        container.addView(textView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        popup.setContentView(container);
    }

    protected void measureContainer() {
        DisplayMetrics metrics = this.container.getResources().getDisplayMetrics();
        this.container.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
    }

    public int[] computeOffset(RectF location, PageTransform transform) {
        Drawable bg = popup.getBackground();
        if (bg != null) {
            bg.getPadding(padding);
        } else {
            padding.setEmpty();
        }

        Rect bounds = PageSizer.getPageBounds();

        measureContainer();

        float diffUp = location.top;
        float diffDown = bounds.height() - location.bottom;

        float x = 0.0F;
        float mappedX = transform.getMappedPosition()[0];
        // With a positive mapped x, the center is scaled by 1/depth and shifted by that x: depth
        // 2, mapped x 100, centerX 400 and a 200-wide container give 200 + 100 - 100 = 200.
        // Otherwise the raw center is used. The width is halved with integer division.
        if (mappedX > 0.0F) {
            x = (1.0F/transform.getDepth()) * location.centerX() + transform.getMappedPosition()[0] - container.getMeasuredWidth()/2;
        } else {
            x = location.centerX() - container.getMeasuredWidth()/2;
        }
        // The popup is clamped to stay within the page width, and no further left than the left
        // padding.
        if (popup.getWidth() + x > bounds.width()) {
            x = bounds.width() - popup.getWidth() - padding.right;
        } else if (x < padding.left) {
            x = padding.left;
        }

        float y = 0.0F;
        y = location.centerY() - container.getMeasuredHeight()/2;
        // The tooltip starts centered on the rectangle and stays there only when neither side has
        // room; below is used whenever it fits. Example: page height 1000, container 100 tall,
        // rectangle from 950 to 980, no padding: below has 20 and above has 950, so y = min(850,
        // 900) = 850.
        if (diffDown > container.getMeasuredHeight()) {
            y = Math.max(location.bottom, 0.0F);
        } else if (diffUp > container.getMeasuredHeight()){
            y = Math.min(location.top - container.getMeasuredHeight() - padding.top - padding.bottom, bounds.height() -container.getMeasuredHeight() - padding.top - padding.bottom);
        }

        return new int[]{(int) x, (int) y};
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void showAt(RectF location, PageTransform transform) {
        // measure(0, 0) passes UNSPECIFIED specs, which gives the text's natural width.
        textView.measure(0, 0);
        int textWidth = textView.getMeasuredWidth();
        setPopupWidth(textWidth);
        // The offset is computed after the width is set, because computeOffset reads
        // popup.getWidth(); showAsDropDown applies it from the anchor's bottom-left corner.
        int[] position = computeOffset(location, transform);
        popup.showAsDropDown(anchor, position[0], position[1]);
    }

    public void setPopupWidth(int width) {
        Drawable bg = this.popup.getBackground();
        if (bg != null) {
            bg.getPadding(padding);
            popup.setWidth(padding.left + padding.right + width + 16);
        } else {
            popup.setWidth(width + 16);
        }
    }
}
