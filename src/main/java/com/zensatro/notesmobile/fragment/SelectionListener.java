package com.zensatro.notesmobile.fragment;

/**
 * Listener for selection changes in a fragment.
 */
public interface SelectionListener {
    /**
     * The selection has changed.
     * 
     * @param selectionCount Number of elements currently selected.
     */
    void onSelectionChanged(int selectionCount);
}
