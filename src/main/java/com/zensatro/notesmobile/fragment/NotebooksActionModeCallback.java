/*
 * Runs the contextual action bar for NotebooksFragment, reading and writing the fragment's
 * package-visible actionMode, listView, adapter and listener fields directly. Creating the mode
 * stores it on the fragment and turns list choice off, so selection is drawn by the adapter.
 * Preparing titles the bar with the selection count and finishes it once nothing is selected.
 * Destroying it clears the field and selection, restores single choice and reports a count of
 * zero.
 */
package com.zensatro.notesmobile.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;

class NotebooksActionModeCallback implements ActionMode.Callback {

    final NotebooksFragment fragment;

    NotebooksActionModeCallback(NotebooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        fragment.actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.fragment_notebooks_contextual, menu);
        fragment.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        fragment.adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Export's enabled state when the checked notebook has no pages.
        boolean enabledFallback = false;
        int selectedCount = fragment.adapter.getSelectedItems().size();
        if (selectedCount > 0) {
            mode.setTitle(fragment.getResources().getQuantityString(R.plurals.selected_items, selectedCount, new Object[]{Integer.valueOf(selectedCount)}));
        } else {
            // An empty selection ends the mode; onDestroyActionMode then resets the list.
            mode.finish();
        }

        boolean singleSelection;
        if (selectedCount == 1) {
            singleSelection = true;
        } else {
            singleSelection = false;
        }

        MenuItem item = menu.findItem(R.id.menuExport);
        item.setVisible(singleSelection);
        // Export is disabled only for an empty checked notebook: 0 pages makes
        // isCurrentItemSelectable true, so enabledFallback (false) is used.
        item.setEnabled(!isCurrentItemSelectable() ? true : enabledFallback);
        menu.findItem(R.id.menuRename).setVisible(singleSelection);
        return true;
    }

    /**
     * True only when the checked item is a notebook with zero pages; a null item gives false.
     */
    private final boolean isCurrentItemSelectable() {
        int position = fragment.findCheckedPosition();
        NotebookHeader notebook = (NotebookHeader) fragment.listView.getItemAtPosition(position);
        return notebook != null && notebook.getPageCount() == 0;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuExport) {
            fragment.addNotebook();
        } else if (id == R.id.menuRename) {
            fragment.showRenameDialog();
        } else if (id == R.id.menuDelete) {
            // Returns without finishing, so the mode and its selection stay open while the delete
            // dialog shows.
            fragment.showDeleteDialog();
            return true;
        }

        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.actionMode = null;
        fragment.adapter.clearSelection();
        fragment.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Zero tells the listener the selection is gone.
        fragment.listener.onPageCountChanged(0);
    }
}
