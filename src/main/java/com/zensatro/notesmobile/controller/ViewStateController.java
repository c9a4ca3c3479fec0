/*
 * Sets the enabled or clickable flag on every added view in one call and holds a set of
 * ControlListeners. Listeners are told only when notifyListeners is called, not when a flag
 * changes.
 */
package com.zensatro.notesmobile.controller;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controls the enabled and clickable state of a collection of views, and notifies listeners.
 */
public class ViewStateController implements ControllableView {

    private List views;
    /**
     * Copy-on-write, so notifying listeners is not disturbed if listeners are added during the
     * loop.
     */
    private final List listeners;

    public ViewStateController() {
        this.views = new ArrayList();
        this.listeners = new CopyOnWriteArrayList();
    }

    public void addView(View view) {
        views.add(view);
    }

    /**
     * Each listener receives this controller itself and can read its state from it.
     */
    public void notifyListeners() {
        for (ControlListener listener : (List<ControlListener>) listeners) {
            listener.onControlChanged(this);
        }
    }

    @Override
    public void addListener(ControlListener listener) {
        // Adding a listener twice has no effect; views, in contrast, can be added more than once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is applied to the views added so far; views added later keep their own state.
        for (View view : (List<View>) views) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        for (View view : (List<View>) views) {
            view.setClickable(clickable);
        }
    }

}
