/*
 * Adapts an optional Android View to VisibleItem: shown means View.VISIBLE and hidden means
 * View.GONE. Each request to show notifies the registered VisibilityListeners with this item.
 */
package com.zensatro.notesmobile.controller;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
  * Receives visibility requests, shows and hides its view.
 */
public class ViewVisibilityItem implements VisibleItem {

    private final List visibilityListeners = new CopyOnWriteArrayList();
    private View view;

    public void setView(View view) {
        this.view = view;
    }

    public void notifyListeners() {
        for (Object visibilityListener : visibilityListeners) {
            VisibilityListener listener = (VisibilityListener) visibilityListener;
            listener.onVisibilityChanged(this);
        }
    }

    @Override
    public boolean isVisible() {
        // With no view attached, the item counts as hidden.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Only showing notifies listeners, and it does so even when the view was already
            // visible; hiding is silent.
            if (visible)
                notifyListeners();
        }
    }
}
