/*
 * Runs the contextual action bar shown while pages are selected in PagesNavigatorFragment, reading
 * and changing that fragment's package-visible fields directly. onCreateActionMode stores the mode
 * on the fragment and inflates the menu. onPrepareActionMode retitles the bar with the selection
 * count, or ends the mode when nothing is selected. onActionItemClicked dispatches select all,
 * export, delete and move, and onDestroyActionMode resets the fragment's mode, selection, pending
 * positions, grid arrow and host listener count. Export depends on the in-app plan, and delete
 * goes through a confirmation dialog whose positive button deletes the pages and then closes the
 * mode.
 */
package com.zensatro.notesmobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.widget.ArrowGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Callback managing the action modes for {@link PagesNavigatorFragment}
 */
class PagesActionModeCallback implements ActionMode.Callback {

    /**
     * The fragment whose action mode, adapter, grid view, managers and listener this callback
     * reads and updates.
     */
    final PagesNavigatorFragment fragment;

    PagesActionModeCallback(PagesNavigatorFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Keeping the mode on the fragment lets the fragment finish it later; onDestroyActionMode
        // sets the field back to null.
        fragment.actionMode = mode;

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.pages_fragment_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Runs each time the mode is invalidated, so the title follows the selection: with 3 pages
        // selected, the plural resource gets 3 as both quantity and format argument. When the
        // count drops to 0 the mode finishes itself, which leads to onDestroyActionMode.
        int count = fragment.pagesAdapter.getSelectedPageHeaders().size();
        if (count > 0) {
            mode.setTitle(fragment.getResources().getQuantityString(R.plurals.num_items, count, count));
        } else {
            mode.finish();
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Select all and delete keep the mode open. Delete does so because its dialog is
        // asynchronous and its positive button finishes the mode itself, while cancel keeps the
        // selection. Move keeps the mode open only when duplicateSelectedPages returns true.
        boolean closeActionMode = true;
        // An unknown item id returns false, but closeActionMode stays true, so the mode is still
        // finished.
        boolean handled = true;

        int actionId = item.getItemId();
        if (actionId == R.id.action_select_all) {
            selectAll();
            closeActionMode = false;
        } else if (actionId == R.id.action_export) {
            // Export then falls through to finishing the mode. showTransferDialog copies the
            // selected page positions before it returns, so clearing the selection afterwards does
            // not change what the dialog exports.
            onTransferRequested();
        } else if (actionId == R.id.action_delete_pages) {
            confirmDelete();
            closeActionMode = false;
        } else if (actionId == R.id.action_move_pages) {
            if (fragment.duplicateSelectedPages()) {
                closeActionMode = false;
            }
        } else {
            // unknown action - just destroy menu
            handled = false;
        }

        if (closeActionMode) {
            fragment.finishActionMode();
        }

        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.actionMode = null;
        // The adapter selection and pendingSelectedPositions are both dropped, so no page stays
        // marked once the bar is gone.
        fragment.pagesAdapter.clearSelection();
        fragment.pendingSelectedPositions = null;
        if (fragment.gridView instanceof ArrowGridView) {
            ((ArrowGridView) fragment.gridView).setArrowVisible(false);
        }

        // The host may have no listener, hence the null check; otherwise it is told the selection
        // count is now zero.
        if (fragment.hostListener != null) {
            fragment.hostListener.onSelectionChanged(0);
        }
    }


    private void setAllSelected(boolean selected) {
        if (selected) {
            // Counts through the grid but reads items from the adapter; the grid's last cell is the
            // "Add page" slot, not a page. Pages that are already selected are skipped, so
            // selectPage is never called twice for one page.
            for (int i = 0; i < fragment.gridView.getCount() - 1; i++) {
                if (!fragment.pagesAdapter.isPageSelected((PageHeader) fragment.pagesAdapter.getItem(i))) {
                    fragment.selectPage((PageHeader) fragment.pagesAdapter.getItem(i));
                }
            }
        } else {
            fragment.pagesAdapter.clearSelection();
        }
    }

    private void selectAll() {
        setAllSelected(true);
    }

    private void onTransferRequested() {
        InAppManager manager = InAppManager.getInstance();

        // Export needs the unlocked plan; otherwise only the purchase dialog is shown and nothing
        // is exported, while onActionItemClicked still closes the mode.
        if (manager.getPlan().isUnlocked()) {
            showTransferDialog(fragment.getFragmentManager());
        } else {
            manager.showPurchaseDialog(fragment.getFragmentManager());
        }
    }

    private void showTransferDialog(final FragmentManager manager) {
        final Activity activity = fragment.getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.transfer_title);
        // Positions are copied into a final list now, before the action mode closes and clears the
        // adapter selection, so the click listener still exports the pages that were selected when
        // the dialog opened.
        final ArrayList<Integer> pages = new ArrayList<Integer>();
        for (final Object page : fragment.pagesAdapter.getSelectedPageHeaders()) {
            pages.add(((PageHeader) page).getPosition());
        }
        builder.setItems(R.array.menu_transfer_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Indices follow the order of menu_transfer_options. Index 2 and any unexpected
                // index share the pages as LaTeX.
                switch (which) {
                    case 0:
                        fragment.plainTextExportViewManager.startExport(fragment.notebookHeader, pages);
                        break;
                    case 1:
                        // Only the second option reports the export mode and the notebook name to
                        // analytics before the PDF export dialog is shown.
                        FlurryReporter.reportExportMode(fragment.getActivity(), "Page");
                        FlurryReporter.reportExportNotebook(fragment.getActivity(), fragment.notebookHeader.getName());
                        fragment.pdfManager.showExportDialogForPages(manager, fragment.notebookHeader, pages);
                        break;
                    case 2:
                    default:
                        fragment.textExportViewManager.startExport(fragment.notebookHeader, pages);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void confirmDelete() {
        // This list only supplies the count for the title; the deletion itself reads the adapter's
        // selected ids again when the button is pressed.
        final List pages = fragment.pagesAdapter.getSelectedPageHeaders();

        final Activity activity = fragment.getActivity();
        // With no attached activity no dialog is built, and because onActionItemClicked keeps the
        // mode open for delete, the selection stays as it was.
        if (activity != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getQuantityString(R.plurals.dlg_delete_pages_title,
                    pages.size(), pages.size()));
            builder.setMessage(fragment.getString(R.string.dlg_delete_pages_message));
            builder.setIcon(R.drawable.ic_alerts_and_states_warning);
            builder.setPositiveButton(R.string.dlg_delete_title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deleting comes before finishing the mode on purpose: finishing runs
                    // onDestroyActionMode, which clears the selection that deleteSelected reads.
                    deleteSelected();
                    fragment.finishActionMode();

                    // The analytics label depends on whether the fragment has a current page.
                    if (fragment.currentPage == null) {
                        FlurryReporter.reportPageDeletion(fragment.getActivity(), "DMS");
                    } else {
                        FlurryReporter.reportPageDeletion(fragment.getActivity(), "Page navigator");
                    }
                }
            });
            // Cancel has no listener, so dismissing the dialog leaves both the mode and the
            // selection unchanged.
            builder.setNegativeButton(R.string.Cancel, null);
            builder.show();
        }
    }

    final void deleteSelected() {
        // Copies the adapter's selected ids into a new list before passing them to
        // pageActionController, so later changes to the selection do not reach the list being
        // deleted.
        fragment.pageActionController.deletePages(new ArrayList<PageHeader>(fragment.pagesAdapter.getSelectedIds()));
    }
}
