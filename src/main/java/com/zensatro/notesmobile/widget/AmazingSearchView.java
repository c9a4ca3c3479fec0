/*
 * Extends SearchView to remember the query text in a static field and put it back when the action
 * view expands. It registers itself as the platform's query listener and forwards both callbacks
 * to the listener the caller supplied, recording submitted text on the way. An optional
 * expand/collapse listener is told after each transition.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SearchView;

public class AmazingSearchView extends SearchView implements SearchView.OnQueryTextListener {

    private OnQueryTextListener queryListener;
    /**
     * Static, so it is shared by every instance, and a newly built view picks up text set or
     * submitted in an earlier one.
     */
    private static CharSequence lastQuery;
    private OnExpandCollapseListener expandCollapseListener;

    public AmazingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingSearchView(Context context) {
        super(context);
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        if (!TextUtils.isEmpty(lastQuery)) {

            // Passing submit as false only fills the box and fires no submit.
            super.setQuery(lastQuery, false);
        }
        if (expandCollapseListener != null)
            expandCollapseListener.onActionViewExpanded();
    }

    @Override
    public void onActionViewCollapsed() {
        // The platform's collapse empties the box through setQuery(""); the last query is kept for
        // the next expand (a rebuilt menu expands a new view).
        CharSequence query = lastQuery;
        super.onActionViewCollapsed();
        lastQuery = query;
        if (expandCollapseListener != null)
            expandCollapseListener.onActionViewCollapsed();
    }

    public void setOnExpandCollapseListener(OnExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    @Override
    public void setQuery(CharSequence query, boolean submit) {
        super.setQuery(query, submit);
        // Every programmatic set overwrites lastQuery, including the empty text the superclass
        // sets while collapsing.
        lastQuery = query;
    }

    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        // The caller's listener is kept aside and this view is registered instead, so every query
        // event passes through the two methods below first.
        super.setOnQueryTextListener(this);
        queryListener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        lastQuery = query;
        return queryListener.onQueryTextSubmit(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typed text is forwarded without being recorded, so only submitted or programmatically
        // set queries come back on expand.
        return queryListener.onQueryTextChange(newText);
    }

    public CharSequence getLastQuery() {
        return lastQuery;
    }

    public interface OnExpandCollapseListener {
        public void onActionViewExpanded();

        public void onActionViewCollapsed();
    }
}
