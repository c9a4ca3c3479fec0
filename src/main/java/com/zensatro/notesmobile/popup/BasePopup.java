/*
 * Base for popups that inflate a layout, wire every text and image view in it to one click
 * handler, and report the clicked view's id to a PopupItemListener before closing. It also acts as
 * a ControllableView and calls its ControlListener's onControlChanged each time showBelow opens
 * it.
 */
package com.zensatro.notesmobile.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.VisibleItem;

public abstract class BasePopup extends PopupWindow implements View.OnClickListener, ControllableView, VisibleItem {
    protected PopupItemListener listener;
    private final Context context;
    private ControlListener controller;

    public BasePopup(Context context, int layoutId) {
        super(context);
        this.context = context;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(content);
        attachClickListeners(content);

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_menu_bg));
    }

    @Override
    public void onClick(View v) {
        // The popup closes on every click, even when no listener is set.
        if (listener != null) {
            listener.onItemClick(v.getId());
        }
        dismiss();
    }

    @Override
    public boolean isVisible() {
        return isShowing();
    }

    @Override
    public void setVisible(boolean show) {
        // setVisible(true) does nothing; the popup opens only through showBelow.
        if (!show) {
            dismiss();
        }
    }

    @Override
    public void addListener(ControlListener listener) {
        // Only one controller is held; a later call replaces the earlier one.
        controller = listener;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Nothing to do
    }

    @Override
    public void setClickable(boolean isClickable) {
        // Nothing to do
    }

    public void setListener(PopupItemListener listener) {
        this.listener = listener;
    }

    /**
     * Walks the tree depth first. TextView and ImageView leaves, buttons included, get this popup
     * as their click listener; other ViewGroups are searched recursively; any other view gets no
     * listener.
     */
    private void attachClickListeners(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView || child instanceof ImageView || child instanceof ImageButton) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                attachClickListeners((ViewGroup) child);
            }
        }
    }

    public void showBelow(View anchor) {
        // Dismissing first makes a repeat call reopen the popup at the new anchor.
        if (isShowing()) {
            dismiss();
        }
        if (controller != null) {
            controller.onControlChanged(this);
        }
        showAsDropDown(anchor);
    }
}
