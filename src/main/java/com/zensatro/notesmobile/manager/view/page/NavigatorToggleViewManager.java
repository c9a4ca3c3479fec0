/*
 * Drives an expand/collapse toggle view. Each click flips the state, sets the view's activated
 * look, notifies each ToggleExpandListener, saves the state in private preferences and then
 * notifies the base class's listeners. The saved state is restored at construction only on
 * two-panel layouts.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ViewStateController;

import java.util.List;

public class NavigatorToggleViewManager extends ViewStateController implements View.OnClickListener {

    private final View toggleView;
    private boolean expanded;
    private final List<ToggleExpandListener> expandListeners;
    private SharedPreferences preferences;

    public NavigatorToggleViewManager(Context context, View view, List<ToggleExpandListener> listeners) {
        toggleView = view;
        expandListeners = listeners;
        addView(toggleView);
        setUpToggle(context);
    }

    private void notifyExpandedChanged(boolean expanded) {
        for (ToggleExpandListener listener : expandListeners) {
            listener.setExpanded(expanded);
        }
    }

    /**
     * On single-panel layouts expanded starts false and listeners are not told at startup, though
     * clicks still save the state.
     */
    private void setUpToggle(Context context) {
        toggleView.setOnClickListener(this);
        preferences = context.getSharedPreferences("NavigatorToggleViewManager", Context.MODE_PRIVATE);
        boolean istablet = context.getResources().getBoolean(R.bool.use_two_panels);
        if (istablet) {
            // The first run on a two-panel layout defaults to expanded.
            expanded = preferences.getBoolean("toggle", true);
            toggleView.setActivated(expanded);
            notifyExpandedChanged(expanded);
        }
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        notifyExpandedChanged(expanded);
        toggleView.setActivated(expanded);
        // commit writes synchronously, so the state is saved before this returns.
        preferences.edit().putBoolean("toggle", expanded).commit();
        notifyListeners();
    }
}
