/*
 * Shows the saved backups in a list filled by an asynchronous loader, and lets the user create,
 * import, restore, rename, share and delete them from the options menu, a header button and a
 * multi-choice action mode. The host activity must be a BackupActivity that also implements
 * BackupStateListener. It supplies the backup controller and receives the selected backup and the
 * checked-row count. A listener is registered with the controller in onAttach and removed in
 * onDetach; its events edit the backups list and the adapter in place, or restart the loader. Long
 * controller calls run inside progress-dialog tasks. In selectable mode the header row is removed
 * and one activated position is tracked across reloads, action modes and saved state.
 */
package com.zensatro.notesmobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.emilsjolander.components.stickylistheaders.ArrowStickyListHeadersListView;
import com.ipaulpro.afilechooser.FileChooserActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.BackupActivity;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.comparators.BackupComparator;
import com.zensatro.notesmobile.controller.backup.BackupController;
import com.zensatro.notesmobile.controller.backup.BackupListener;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.dialog.InputDialogBuilder;
import com.zensatro.notesmobile.exception.BackupException;
import com.zensatro.notesmobile.exception.ExternalStorageException;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.loader.BackupLoader;
import com.zensatro.notesmobile.manager.view.backup.BackupErrorNotifier;
import com.zensatro.notesmobile.manager.view.notebook.TitleViewHolder;
import com.zensatro.notesmobile.task.BackgroundAction;
import com.zensatro.notesmobile.task.ProgressDialogTask;
import com.zensatro.notesmobile.widget.adapter.BackupListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own loader callback, multi-choice listener and click listener, so every list event
 * arrives at the methods below and shares the fields declared here.
 */
public class BackupListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Backup>>, AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Bundle key for the activated position; it is written only when that position is not
     * INVALID_POSITION.
     */
    private static final String ACTIVATED_POSITION = "activated_position";
    /**
     * Matched in onActivityResult so that only file chooser results lead to an import.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
	/**
	 * Result code given to the new-backup name dialog, so its answer can be told apart from the
	 * rename dialog's.
	 */
	private static final int RESULT_NEW_BACKUP_INPUT = 1;
	private static final int RESULT_RENAME_BACKUP_INPUT = 2;

    /**
     * List positions count the header row while it is attached, so a position is one more than the
     * backup's index in backups.
     */
    ListView listView;
    /**
     * Made visible whenever the backups list is empty, after a load and after each create or
     * delete event.
     */
    TitleViewHolder emptyStateHelper;

    /**
     * Taken from BackupActivity in onAttach; backupListener is registered with it there.
     */
    BackupController backupController;
    /**
     * The host activity, cast in onAttach and set to null in onDetach.
     */
    BackupStateListener callbacks;
    BackupListAdapter backupAdapter;

    BackupErrorNotifier errorHandler;
    /**
     * Raw list received in onLoadFinished and handed to the adapter; the listener callbacks add to
     * it, remove from it and sort it, then notify the adapter.
     */
    List backups;

    /**
     * Row holding the new-backup button; added in onCreateView and removed by setSelectable(true).
     */
    private View headerView;
    /**
     * Hidden as soon as the loader delivers its first result.
     */
    private View progressView;

    /**
     * Source of the notebook list; an empty list disables new backups and makes backupAll do
     * nothing.
     */
    NotebookManager backupStore;

    /**
     * Whether or not this fragment is selectable (checkable).
     */
    boolean selectable;
    /**
     * Backup in action mode.
     */
    private boolean inActionMode;
    /**
     * Kept from onCreateActionMode so onItemCheckedStateChanged can show share and rename only
     * when exactly one non-system backup is checked.
     */
    private MenuItem shareMenuItem;
    private MenuItem renameMenuItem;
    /**
     * Last selected list position, header included; it is saved in the instance state, and
     * INVALID_POSITION means no selection.
     */
    int activatedPosition = 0;

    /**
     * The running action mode, or null when none is shown; it is finished when state is saved.
     */
    private ActionMode actionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so backups and activatedPosition
        // survive, while onAttach runs again for each new activity.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View rootView = inflater.inflate(R.layout.fragment_backup_list, container, false);

        // Wraps the root view; setVisible on it shows or hides the empty-state view.
        emptyStateHelper = new TitleViewHolder(rootView);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setMultiChoiceModeListener(this);

        // Passing listView as parent with attach false gives the row the list's layout params
        // without adding it yet.
        headerView = inflater.inflate(R.layout.list_item_new_backup, listView, false);
        Button newBackupButton = (Button) headerView.findViewById(R.id.action_new_backup);
        newBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewBackupDialog();
            }
        });
        // Disable the backup button when the notebook list is empty
        newBackupButton.setEnabled(!backupStore.getNotebooks().isEmpty());

        // The header is added before onLoadFinished sets an adapter, so every backup row sits one
        // position below it.
        listView.addHeaderView(headerView);

        progressView = rootView.findViewById(android.R.id.progress);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null && savedInstanceState.containsKey(ACTIVATED_POSITION)) {
            // On a first start savedInstanceState is null and activatedPosition keeps its default
            // of 0.
            setActivatedPosition(savedInstanceState.getInt(ACTIVATED_POSITION));
        }
    }

    /**
     * Attaches to the activity's backup controller.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof BackupStateListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callbacks = (BackupStateListener) activity;
        // The activity must also be a BackupActivity; otherwise this cast throws
        // ClassCastException.
        backupController = ((BackupActivity) activity).getController();
        // backupListener is set by its field initializer at construction, so it is not null here.
        backupController.addListener(backupListener);

        // Created here so it exists before onCreateView reads the notebook list.
        backupStore = new NotebookManager(getActivity());
        errorHandler = new BackupErrorNotifier("BackupListFragment", getActivity());

        // Start loading the backup list
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Detaches from the backup controller.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here matches the addListener in onAttach, so a detached fragment receives
        // no controller events.
        backupController.removeListener(backupListener);
        callbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.backup_list, menu);
        MenuItem mi = menu.findItem(R.id.action_new_backup);
        if (mi != null) {
            // Same rule as the header button; the null check covers a menu without this item.
            mi.setEnabled(!backupStore.getNotebooks().isEmpty());
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position counts the header and is passed to selectBackup unchanged.
        selectBackup(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The first long press switches to modal multi-choice and toggles the row, which starts
        // the action mode through the MultiChoiceModeListener. Once inActionMode is true this step
        // is skipped.
        if (!inActionMode) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setItemChecked(position, !listView.isItemChecked(position));
        }
        // In selectable mode the long-pressed backup is also shown to the host.
        if (selectable) {
            selectBackup(position);
        }

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_new_backup) {
            showNewBackupDialog();
        } else if (itemId == R.id.action_import_backup) {
            openFileChooser();
        } else {
            // Unknown items go to the superclass, and its result is returned.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Handles activated item position on Activity's State changes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Serialize and persist the activated item position.
        if (activatedPosition != ListView.INVALID_POSITION) {
            // Skipping INVALID_POSITION means a restore never checks position -1.
            outState.putInt(ACTIVATED_POSITION, activatedPosition);
        }

        if (actionMode != null) {
            // Finishing here runs onDestroyActionMode, which clears the checked rows and restores
            // the single or no-choice mode.
            actionMode.finish();
        }
    }

    /**
     * Loads the backups asynchronously.
     */
    @Override
    public Loader<List<Backup>> onCreateLoader(int id, Bundle args) {
        // Loader id 0 is shared with initLoader and restartLoader; the list it delivers is ordered
        // by BackupComparator.
        return new BackupLoader(getActivity(), backupController, new BackupComparator());
    }

    /**
     * Called when the backups have been loaded.
     */
    @Override
    public void onLoadFinished(Loader<List<Backup>> loader, List<Backup> backups) {

        progressView.setVisibility(View.GONE);
        this.backups = backups;
        // Each load builds a new adapter, which replaces the one from the previous load.
        backupAdapter = new BackupListAdapter(getActivity(), backups);
        listView.setAdapter(backupAdapter);
        // getCount includes the header. With the header attached, position 0 yields the header's
        // data instead of a Backup. A list reloaded shorter than that position, or empty, gives null.
        final Backup backupToSelect = listView.getCount() > activatedPosition ? (Backup) listView.getItemAtPosition(activatedPosition) : null;
        // The host is told about the selection only in selectable mode, and it can receive null.
        if (selectable) {
            if (backupToSelect != null) {
                // A stored position is re-checked only when it still maps to a row. For example,
                // activatedPosition 3 and a reload of two backups with the header give a count of
                // 3, so nothing is checked and the host gets null.
                setActivatedPosition(activatedPosition);
            }

            // Notify the callbacks once the current message has been handled.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onBackupChanged(backupToSelect);
                }
            });
        }
        emptyStateHelper.setVisible(backups.size() == 0);
    }

    /**
     * Called when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<List<Backup>> loader) {
        // nothing to do
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored.
        switch (requestCode) {
            case FILE_CHOOSER_REQUEST_CODE:
                // If the file selection was successful
                if (resultCode == Activity.RESULT_OK) {
                    // Get the URI of the selected file
                    final Uri uri = data.getData();
                    // FileUtils.getFile turns the returned URI into a File, and importFile then
                    // processes it inside a progress task.
                    importFile(FileUtils.getFile(uri));

                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The mode is recorded so onSaveInstanceState can finish it, and inActionMode stops later
        // long presses from changing the choice mode again.
        actionMode = mode;
        inActionMode = true;
        final MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.backup_list_edit, menu);
        shareMenuItem = menu.findItem(R.id.action_share_backup);
        // Share and rename are kept here so they can be shown or hidden as rows are checked.
        renameMenuItem =  menu.findItem(R.id.action_rename_backup);

        if (listView instanceof ArrowStickyListHeadersListView) {
            ((ArrowStickyListHeadersListView) listView).setArrowVisible(true);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_delete_backup) {
            // Delete, rename and share read the checked rows right away, before mode.finish below
            // clears them.
            deleteSelected();
        } else if (itemId == R.id.action_rename_backup) {
            showRenameDialog();
        } else if (itemId == R.id.action_share_backup) {
            shareBackup();
        }
        // Every click ends the mode, including items this method does not handle.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        inActionMode = false;
        // A count of 0 tells the host that no backups are checked any more.
        callbacks.onBackupProgress(0);

        // Restore arrow.
        if (listView instanceof ArrowStickyListHeadersListView) {
            ((ArrowStickyListHeadersListView) listView).setArrowVisible(true);
        }

        // The checked rows are cleared, and the list is redrawn to drop their checked look.
        listView.clearChoices();
        listView.invalidate();

        // Restore the choice mode and activated item once the choices have been cleared.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Switches back from modal multi-choice to SINGLE in selectable mode or NONE
                // otherwise, then re-checks the remembered position.
                updateChoiceMode();
                if (selectable) {
                    setActivatedPosition(activatedPosition);
                }
            }
        });
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

        // The count covers all checked rows, so the title, the menu items and the host all see the
        // same number.
        final int checkedBackupsCount = listView.getCheckedItemCount();
        callbacks.onBackupProgress(checkedBackupsCount);

        // Hide arrow if there are 0 or 2+ checked backups.
        if (listView instanceof ArrowStickyListHeadersListView) {
            ((ArrowStickyListHeadersListView) listView).setArrowVisible(checkedBackupsCount == 1);
        }

        if (checkedBackupsCount > 0) {
            // The count is both the plural quantity and its format argument; for 3 rows the plural
            // form for 3 is filled in with 3.
            mode.setTitle(getResources().getQuantityString(R.plurals.backup_selected, checkedBackupsCount, checkedBackupsCount));

            if (checkedBackupsCount == 1) {
                final Backup checkedBackup = getCheckedBackup();
                // Show share and rename menu items if the backup is not a system backup
                shareMenuItem.setVisible(!checkedBackup.isSystemBackup());
                renameMenuItem.setVisible(!checkedBackup.isSystemBackup());
            } else {
                shareMenuItem.setVisible(false);
                renameMenuItem.setVisible(false);
            }
        } else {
            // Unchecking the last row ends the action mode.
            mode.finish();
        }

        // Only a row being checked moves the selection; unchecking leaves the shown backup as it
        // is.
        if (checked && selectable) {
            selectBackup(position);
        }
    }

    /**
     * Sets the current backup to be displayed, and selects in the list displayed.
     *
     * @param position Position.
     */
    private void selectBackup(int position) {
        // The position is used as is, so with the header attached, backup index i sits at position
        // i + 1.
        Backup backup = (Backup) listView.getItemAtPosition(position);
        callbacks.onBackupChanged(backup);
        // The checked state is left to the ListView; only the stored position and the arrow change
        // here.
        activatedPosition = position;

        if (listView instanceof ArrowStickyListHeadersListView) {
            ((ArrowStickyListHeadersListView) listView).setArrowItem(position);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be given the 'activated' state when touched.
     *
     * @param value True to activate on click.
     */
    public void setSelectable(boolean value) {
        selectable = value;
        // The choice mode is set before the header is removed, so the list never stays in a mode
        // that does not match the flag.
        updateChoiceMode();

        if (selectable) {
            // Once removed, positions equal indexes in backups; a later setSelectable(false) does
            // not add the header back.
            listView.removeHeaderView(headerView);
        }
    }

    public void updateChoiceMode() {
        // In CHOICE_MODE_NONE, setItemChecked has no effect, so the activated state only shows in
        // selectable mode.
        listView.setChoiceMode(selectable ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    /**
     * Sets the activated item.
     *
     * @param position Position of the activated item.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            // Clearing unchecks the old row and points the arrow at it before the stored position
            // becomes INVALID_POSITION.
            listView.setItemChecked(activatedPosition, false);
            // Change arrow to default one.
            if (listView instanceof ArrowStickyListHeadersListView) {
                ((ArrowStickyListHeadersListView) listView).setArrowItem(activatedPosition);
            }
        } else {
            // In single-choice mode, checking this row unchecks the one checked before.
            listView.setItemChecked(position, true);
            // Move arrow to checked item.
            if (listView instanceof ArrowStickyListHeadersListView) {
                ((ArrowStickyListHeadersListView) listView).setArrowItem(position);
            }
        }
        activatedPosition = position;
    }

    /**
     * Launches the backup restoring.
     *
     * @param backup Backup to restore.
     */
    public void restoreBackup(final Backup backup) {
        // Runs inside a ProgressDialogTask. The version check comes first, so an incompatible
        // backup throws before anything is written. A non-system backup first saves the current
        // notebooks as a system backup, so they can be restored later; restoring a system backup
        // skips that step. The three checked exceptions are reported through errorHandler.
        new ProgressDialogTask(getActivity().getFragmentManager(), getString(R.string.fetching_backup)).execute(new BackgroundAction() {
            @Override
            public void run() {
                try {
                    backupController.checkVersion(backup);

                    if (!backup.isSystemBackup()) {
                        backupAll();
                    }

                    backupController.restoreBackup(backup);

                } catch (FileNotFoundException ex) {
                    errorHandler.reportError(ex);
                } catch (ExternalStorageException ex) {
                    errorHandler.reportError(ex);
                } catch (BackupException ex) {
                    errorHandler.reportError(ex);
                }
            }
        });
    }

    /**
     * Launches creation of system backup.
     */
    final void backupAll() throws BackupException, ExternalStorageException {
        // A system backup is made only when at least one notebook exists; the exceptions go to the
        // caller.
        final List nbs = backupStore.getNotebooks();
        if (!nbs.isEmpty()) {
            backupController.createSystemBackup(nbs);
        }
    }

    /**
     * Opens file chooser.
     */
    private void openFileChooser() {

        // Open chooser only if the current platform authorizes it
        final InAppManager inAppManager = InAppManager.getInstance();
        // File import depends on the current plan; without it the purchase dialog is shown
        // instead.
        if (inAppManager.getPlan().isFileImportEnabled()) {
            // Open the file chooser activity
            final Intent getContentIntent = new Intent(getActivity(), FileChooserActivity.class);
            // The choice comes back to onActivityResult with FILE_CHOOSER_REQUEST_CODE.
            startActivityForResult(getContentIntent, FILE_CHOOSER_REQUEST_CODE);
        } else {
            inAppManager.showPurchaseDialog(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Imports a backup file to current notebooks.
     *
     * @param file File to import.
     */
    private void importFile(final File file) {
        new ProgressDialogTask(getActivity().getFragmentManager(), getString(R.string.fetching_backup)).execute(new BackgroundAction() {
            @Override
            public void run() {
                try {
                    // When set, ".tar" files are not imported
                    final boolean tarImportDisabled = getActivity().getResources().getBoolean(R.bool.disable_tar_import);
                    // A file ending in .nmb is version-checked, the current notebooks are saved as
                    // a system backup, and the file is then restored.
                    if (file.getName().endsWith(".nmb")) {
                        backupController.checkFileVersion(file);
                        backupAll();
                        backupController.restoreFromFile(file);

                    } else if (!tarImportDisabled || !file.getName().endsWith(".tar")) {
                        backupController.validateImportFile(file);
                        backupAll();
                        backupController.importArchive(file);

                    }

                } catch (FileNotFoundException ex) {
                    errorHandler.reportError(ex);
                } catch (ExternalStorageException ex) {
                    errorHandler.reportError(ex);
                } catch (BackupException ex) {
                    errorHandler.reportError(ex);
                }
            }
        });
    }

    /**
     * Shows a dialog allowing the user to enter a backup name.
     */
    public void showNewBackupDialog() {
        final InputDialogBuilder dialogBuilder = new InputDialogBuilder();
        dialogBuilder.setTitle(R.string.menu_backup_new)
            .setHint(R.string.hint_backup_name)
            .setResultCode(RESULT_NEW_BACKUP_INPUT)
            .setEmptyValue(true);
        dialogBuilder.build().show(getFragmentManager(), "InputDialogFragmentBuilder:NewBackup");
    }

    /**
     * Creates a new backup.
     *
     * @param name Name of the new backup.
     */
    public void createBackup(final String name) {
        new ProgressDialogTask(getActivity().getFragmentManager(), getString(R.string.creating_backup)).execute(new BackgroundAction() {
            @Override
            public void run() {
                try {
                    // The backup covers every notebook returned by backupStore; the two checked
                    // exceptions are reported through errorHandler.
                    backupController.createBackup(name, backupStore.getNotebooks());
                } catch (ExternalStorageException ex) {
                    errorHandler.reportError(ex);
                } catch (BackupException ex) {
                    errorHandler.reportError(ex);
                }
            }
        });
    }

    /**
     * Deletes selected backups.
     */
    private void deleteSelected() {
        final List<Backup> backupsToDelete = new ArrayList<Backup>();
        // The positions are read on the calling thread before the action mode ends and clears
        // them, and the task works only on this copied list.
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                backupsToDelete.add((Backup) listView.getItemAtPosition(i));
            }
        }

        new ProgressDialogTask(getActivity().getFragmentManager(), getString(R.string.deleting_backup)).execute(new BackgroundAction() {
            @Override
            public void run() {
                // A failed delete is reported, and the loop goes on with the next backup.
                for (Backup backup : backupsToDelete) {
                    try {
                        backupController.deleteBackup(backup);
                    } catch (ExternalStorageException ex) {
                        errorHandler.reportError(ex);
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog allowing the user to enter a new backup name.
     */
    private void showRenameDialog() {
        final Backup backup = getCheckedBackup();
        final Bundle bundle = new Bundle();
        // The backup goes into the dialog's bundle as a Parcelable, and the current title is the
        // default text, so the rename answer can carry both.
        bundle.putParcelable("backup", backup);

        final InputDialogBuilder dialogBuilder = new InputDialogBuilder();
        dialogBuilder.setTitle(R.string.rename_backup_dialog_title)
                .setHint(R.string.hint_backup_name)
                .setDefaultText(backup.getTitle())
                .setBundle(bundle)
                .setResultCode(RESULT_RENAME_BACKUP_INPUT)
                .setEmptyValue(true);
        dialogBuilder.build().show(getFragmentManager(), "InputDialogFragmentBuilder:RenameBackup");
    }

    /**
     * Renames a backup.
     *
     * @param backup the backup to rename.
     * @param title  the new backup name.
     */
    public void renameBackup(Backup backup, String title) {
        // The title is changed on the object before applyBackup stores it; this runs on the
        // calling thread without a progress task.
        backup.setTitle(title);
        try {
            backupController.applyBackup(backup);
        } catch (ExternalStorageException ex) {
            errorHandler.reportError(ex);
        } catch (BackupException ex) {
            errorHandler.reportError(ex);
        }
    }

    /**
     * Shares the selected backup.
     */
    private void shareBackup() {
        final Backup backup = getCheckedBackup();

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/octet-stream");
        // The authority string must match a FileProvider declared for the app. The read-permission
        // flag lets the receiving app open the content URI.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.zensatro.notesmobile.provider.BackupsFileSharing", backup.getFile());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_backup)));
    }

    private Backup getCheckedBackup() {
        // The array can hold false entries for rows that were unchecked, so valueAt is tested.
        // Keys are in ascending order, so the lowest checked position wins, and null comes back
        // when none is checked.
        final SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                return (Backup) listView.getItemAtPosition(checked.keyAt(i));
            }
        }

        return null;
    }

    private void notifyAdapterChanged() {
        // The adapter is null until the first load finishes, so events that arrive earlier only
        // change the list.
        if (backupAdapter != null) {
            backupAdapter.notifyDataSetChanged();
        }
    }

    //**************************************************************************************************
    //	State Listener through BackupController
    //**************************************************************************************************

    private final BackupListener backupListener = new BackupListener(new Handler()) {

        @Override
        public void onDeleting(Backup bkp) {

            // The index is taken before removal. In selectable mode the header is gone, so it is
            // also the list position. It is then clamped to the last row left: with 3 backups,
            // deleting index 2 leaves 2 rows and selects index 1. A backup not in the list gives
            // -1, which is INVALID_POSITION, so the selection is cleared and the host gets null.
            int index = backups.indexOf(bkp);
            backups.remove(bkp);
            notifyAdapterChanged();

            // Select the next available backup.
            Backup backup = null;
            final Adapter adapter = listView.getAdapter();
            if (selectable) {
                if (adapter.getCount() > 0) {
                    index = Math.min(index, adapter.getCount() - 1);
                    setActivatedPosition(index);
                    if (index != ListView.INVALID_POSITION) {
                        backup = (Backup) adapter.getItem(index);
                    }
                }
            }

            // The host is always told, with null when nothing is selectable or nothing is left.
            callbacks.onBackupChanged(backup);

            emptyStateHelper.setVisible(backups.size() == 0);
        }

        @Override
        public void onCreated(Backup bkp) {
            // The new backup is appended and the list is re-sorted, so the adapter shows it in
            // comparator order.
            backups.add(bkp);
            // The list is sorted before indexOf, so the index is the new backup's sorted position;
            // the new backup row, while attached, puts it one list position lower.
            Collections.sort(backups, new BackupComparator());
            notifyAdapterChanged();

            // For example, sorted index 2 with the header attached gives list position 3, which is
            // both activated and scrolled to.
            int index = backups.indexOf(bkp) + listView.getHeaderViewsCount();
            setActivatedPosition(index);
            // The host is told only in selectable mode.
            if (selectable) {
                callbacks.onBackupChanged(bkp);
            }
            listView.smoothScrollToPosition(index);

            emptyStateHelper.setVisible(backups.size() == 0);

            // The toast appears only for backups the user created, not for the system backups made
            // before a restore or import.
            if (!bkp.isSystemBackup()) {
                Toast.makeText(getActivity(), getString(R.string.backup_created), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onRestored(Backup backup) {
            // A restore only redraws the rows; the list itself is not reloaded.
            notifyAdapterChanged();
        }

        @Override
        public void onFileEvent(int event) {
            // Restarting loader 0 reloads everything, and onLoadFinished then replaces backups and
            // the adapter.
            getLoaderManager().restartLoader(0, null, BackupListFragment.this);
        }
    };
}
