/*
 * Shows the user's notebooks in a list and acts on them through single selection, multi-selection,
 * dialogs and drag-and-drop hovering. A NotebookLoader supplies the headers, sorted by the
 * comparator. onLoadFinished copies them into the shared headers list that backs the adapter, then
 * restores the current notebook from selectedId and any checked rows saved in selectedPositions.
 * The collaborators come in through setters and are used by the lifecycle methods, so controller
 * and menuHelper must be set before the fragment runs. Taps and long presses change the current
 * notebook in the controller or toggle checked rows. Selection changes start the action mode and
 * report the checked count to the host activity.
 */
package com.zensatro.notesmobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.PageActivity;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.comparators.NotebookHeaderComparator;
import com.zensatro.notesmobile.controller.ListDropCallbacks;
import com.zensatro.notesmobile.controller.ListViewNotebookDropController;
import com.zensatro.notesmobile.controller.NotebookDropListener;
import com.zensatro.notesmobile.controller.notebook.NotebookChangedListener;
import com.zensatro.notesmobile.controller.notebook.NotebookCountListener;
import com.zensatro.notesmobile.controller.notebook.NotebookCreatedListener;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.controller.page.PageUpdatedListener;
import com.zensatro.notesmobile.dialog.InputDialogBuilder;
import com.zensatro.notesmobile.feature.pdf.PdfExportManager;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.loader.NotebookLoader;
import com.zensatro.notesmobile.manager.view.notebook.PlainTextExportViewManager;
import com.zensatro.notesmobile.manager.view.notebook.TextExportViewManager;
import com.zensatro.notesmobile.manager.view.page.SearchViewManager;
import com.zensatro.notesmobile.validator.impl.LengthNameValidator;
import com.zensatro.notesmobile.validator.impl.UniqueNameValidator;
import com.zensatro.notesmobile.validator.impl.ValidNameValidator;
import com.zensatro.notesmobile.widget.AmazingSearchView;
import com.zensatro.notesmobile.widget.adapter.NotebookHeaderAdapter;
import com.zensatro.notesmobile.widget.adapter.NotebookHeaderSelectionListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Displays the list of {@link NotebookHeader} loaded by a {@link NotebookLoader}.
 */
public class NotebooksFragment
    extends Fragment
    implements LoaderCallbacks<List<NotebookHeader>>, NotebookCreatedListener, NotebookChangedListener, NotebookSelectedListener, NotebookCountListener,
    PageUpdatedListener, ListDropCallbacks, NotebookHeaderSelectionListener
{

    /**
     * The loaded headers.
     */
    final List<NotebookHeader> headers = new ArrayList<NotebookHeader>();
    /**
     * The fragment listener.
     */
    PageCountListener listener;
    /**
     * The presentation controller.
     */
    private NotebookManager controller;
    /**
     * The notebook export feature.
     */
    PdfExportManager pdfFeature;
    /**
     * The notebook view.
     */
    PlainTextExportViewManager plainTextExportViewManager;
    /**
     * The notebook feature.
     */
    TextExportViewManager textExportViewManager;
    /**
     * The filter for drop event.
     */
    private NotebookDropListener filter;
    /**
     * The selected notebook ID.
     */
    long selectedId;
    /**
     * The save selected notebooks positions.
     */
    int[] selectedPositions;
    /**
     * The menu helper.
     */
    private SearchViewManager menuHelper;

    /**
     * The ListView that displays the notebook headers.
     */
    ListView listView;
    /**
     * The adapter for the {@link #listView}.
     */
    NotebookHeaderAdapter adapter;
    /**
     * The button for adding a new notebook.
     */
    private ImageView addButton;
    /**
     * The progress bar shown during the loading.
     */
    ProgressBar progressBar;

    /**
     * The current action mode.
     */
    ActionMode actionMode;
    /**
     * The notebook header comparator.
     */
    private final Comparator<NotebookHeader> comparator = new NotebookHeaderComparator();
    /**
     * The cached context.
     */
    Context context;

    /**
     * Creates a default fragment.
     */
    public NotebooksFragment()
    {
    }

    /**
     * Inflates the layout and wires the list's tap and long-press listeners. It also caches the
     * context and the two highlight colors that the drag callbacks and dialogs use later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notebooks, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // The drop controller gets whatever filter is held now; a filter set later through
        // setFilter is forwarded to it there.
        listPresenter = new ListViewNotebookDropController(listView, filter, this);
        addButton = (ImageView) view.findViewById(R.id.add);
        addButton.setOnClickListener(addClickListener);

        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);

        // The context is cached here because showOptionsDialog, showDeleteDialog and the analytics
        // calls in onStop and deleteNotebooks all read this field.
        context = getActivity();
        LoaderManager.enableDebugLogging(false);

        // checkedColor restores a checked row's background in onDragExited, and pressedColor marks
        // a hovered row in onDragEntered.
        Resources resources = getActivity().getResources();
        checkedColor = resources.getColor(R.color.list_selector_background_focus_holo_dark);
        pressedColor = resources.getColor(R.color.list_selector_background_pressed_holo_dark);
        return view;
    }

    /**
     * The host activity must implement PageCountListener, or the cast throws ClassCastException.
     * The adapter wraps the headers list itself, so refilling that list in onLoadFinished is
     * enough to update the rows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null)
        {
            listener = (PageCountListener) activity;

            adapter = new NotebookHeaderAdapter(activity, this, headers);
            listView.setAdapter(adapter);

            // These keys are the ones written by onSaveInstanceState. The saved positions are
            // applied to the rows once the first load finishes.
            if (savedInstanceState != null)
            {
                if (savedInstanceState.containsKey("notebook:id"))
                    selectedId = savedInstanceState.getLong("notebook:id");

                if (savedInstanceState.containsKey("notebook:selected"))
                    selectedPositions = savedInstanceState.getIntArray("notebook:selected");
            }

            // Loader id 0 is the same id that every restartLoader call in this class uses, so each
            // reload replaces this loader rather than adding another.
            getLoaderManager().initLoader(0, null, this);
        }

        // menuHelper is dereferenced without a check here, so setMenuHelper must have been called
        // before the activity is created.
        menuHelper.restoreState(savedInstanceState, null, false);
    }

    /**
     * When the controller already has a current notebook, its id becomes selectedId and the list
     * reloads. onLoadFinished then makes that same notebook current against the fresh data.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (controller.getCurrentNotebook() != null)
        {
            selectedId = controller.getCurrentNotebookId();
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * The notebook count, taken from the adapter, is reported each time the fragment stops.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        FlurryReporter.reportNotebookCount(context, adapter);
    }

    /**
     * The current notebook id is saved only when a controller exists and has a current notebook.
     * The checked ids are saved as list positions.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (controller != null)
            if (controller.getCurrentNotebook() != null) outState.putLong("notebook:id", controller.getCurrentNotebookId());

        menuHelper.saveState(outState);

        Set<Long> selectedPages = adapter.getSelectedItems();
        if (selectedPages != null && !selectedPages.isEmpty())
        {
            final int length = selectedPages.size();
            selectedPositions = new int[length];
            // The positions are filled from the last slot backward. For example, with ids iterated
            // as 7 then 3 and length 2, the position of 7 goes to index 1 and the position of 3 to
            // index 0. An id no longer in the adapter maps to position 0.
            int i = length - 1;

            for (long id : selectedPages)
                selectedPositions[i--] = findPositionById(id);

            outState.putIntArray("notebook:selected", selectedPositions);
            // The field is cleared after saving because onLoadFinished toggles every position it
            // holds. A stale array would flip those rows again on the next reload.
            selectedPositions = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The search item's action view must be an AmazingSearchView for the cast below, and the
        // menu helper is bound to it.
        inflater.inflate(R.menu.pages, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        AmazingSearchView searchView = (AmazingSearchView) searchItem.getActionView();

        menuHelper.bindView(searchView);
        menuHelper.setMenuItem(searchItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        int id = item.getItemId();

        // Selecting search opens PageActivity's missing-language dialog; any other item goes to
        // the default handling.
        if (id == R.id.search)
            PageActivity.showMissingLanguageDialog(getActivity(), getChildFragmentManager());
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    /**
     * Makes the item at the given position the current notebook and toggles its selection when the action mode is
     * active.
     *
     * @param position
     *         the item position.
     */
    private void selectItem(int position)
    {
        // getHeaderAt makes the header current in the controller, so a tap always changes the
        // current notebook. The checked state is toggled only while an action mode is open.
        NotebookHeader header = getHeaderAt(position);

        if (header != null && actionMode != null) adapter.toggleSelection(header);
    }

    /**
     * Gets and sets the current {@link NotebookHeader}.
     *
     * @param position
     *         the item's position.
     * @return the {@link NotebookHeader} instance, null if not found or if {@link #controller} is null.
     */
    private NotebookHeader getHeaderAt(int position)
    {
        NotebookHeader result = null;

        // Only the upper bound is checked. With no controller this returns null and changes
        // nothing.
        if (controller != null && listView.getCount() > position)
        {
            result = (NotebookHeader) listView.getItemAtPosition(position);
            controller.setCurrentNotebook(result);
        }

        return result;
    }

    /**
     * Shows the add notebook dialog, or the purchase dialog if the license does not allow another notebook.
     */
    final void showAddDialog()
    {
        // Any open action mode is finished first, so the add dialog never appears over an active
        // multi-selection.
        if (actionMode != null) actionMode.finish();

        final InAppManager manager = InAppManager.getInstance();
        // The plan decides from the current header count whether one more notebook is allowed.
        // Otherwise the purchase dialog is shown instead.
        if (manager.getPlan().canAddNotebook(headers.size()))
        {
            final InputDialogBuilder builder = new InputDialogBuilder();
            // Result code 1 marks this dialog as an add; rename uses 2. The unique-name validator
            // receives null here, whereas rename passes the notebook's current name.
            builder.setTitle(R.string.title_add_notebook)
                .setHint(R.string.hint_dialog)
                .setResultCode(1)
                .addValidators(new LengthNameValidator(), new ValidNameValidator(), new UniqueNameValidator(null));
            builder.build().show(getChildFragmentManager(), "InputDialogFragmentBuilder:Add");
        }
        else
        {
            manager.showPurchaseDialog(getFragmentManager());
        }
    }

    /**
     * Sets the {@link NotebookManager}.
     *
     * @param controller
     *         the manager instance.
     */
    public void setController(NotebookManager controller)
    {
        this.controller = controller;
    }

    /**
     * Sets the pdf export feature.
     *
     * @param pdfFeature
     *         the text export view manager.
     */
    public void setPdfFeature(PdfExportManager pdfFeature)
    {
        this.pdfFeature = pdfFeature;
    }

    /**
     * Sets the plain text export.
     *
     * @param plainTextExportViewManager
     *         the plain text export view manager.
     */
    public void setPlainTextExportViewManager(PlainTextExportViewManager plainTextExportViewManager)
    {
        this.plainTextExportViewManager = plainTextExportViewManager;
    }

    /**
     * Sets the text (LaTeX) export.
     *
     * @param textExportViewManager
     *         the text export view manager.
     */
    public void setTextExportViewManager(TextExportViewManager textExportViewManager)
    {
        this.textExportViewManager = textExportViewManager;
    }

    /**
     * Sets the notebook drop listener and passes it to the list drop controller if it exists.
     *
     * @param filter
     *         the filter.
     */
    public void setFilter(NotebookDropListener filter)
    {
        // The filter is stored so onCreateView can pass it to a drop controller created later. It
        // is forwarded immediately if that controller already exists.
        this.filter = filter;
        if (listPresenter != null)
        {
            listPresenter.setDropListener(filter);
        }
    }
    /**
     * @see com.zensatro.notesmobile.controller.page.NotebookSelectedListener#notebookSelected(com.zensatro.notesmobile.bean.NotebookHeader)
     */
    @Override
    public void notebookSelected(NotebookHeader header)
    {
        // An external selection is handled exactly like a notebook change.
        notebookChanged(header);
    }

    /**
     * @see com.zensatro.notesmobile.controller.notebook.NotebookChangedListener#notebookChanged(com.zensatro.notesmobile.bean.NotebookHeader)
     */
    @Override
    public void notebookChanged(NotebookHeader header)
    {
        // A null header is ignored. Otherwise its id is remembered in selectedId so later loads
        // reselect it, and the row is checked and scrolled to now.
        if(header != null)
        {
            selectedId = header.getId();
            selectById(header.getId());
        }
    }
    /**
     * @see com.zensatro.notesmobile.controller.notebook.NotebookCreatedListener#notebookCreated(com.zensatro.notesmobile.bean.NotebookHeader)
     */
    @Override
    public void notebookCreated(NotebookHeader header)
    {
        // Only the id is recorded. The new row gets selected when the next load finishes and
        // getHeaderAt makes it current.
        selectedId = header.getId();
    }

    @Override
    public void countChanged(int total)
    {
        // Nothing happens once the fragment is detached. A positive total reloads the list.
        Activity activity = getActivity();
        if (activity != null)
            if (total > 0)
            {
                getLoaderManager().restartLoader(0, null, this);
            }
            else
            {
                // With zero notebooks the adapter is cleared and detached and the controller loses
                // its current notebook. The detached adapter makes onCreateLoader show the
                // progress bar, and onLoadFinished reattaches the adapter on the next load.
                adapter.clear();
                listView.setAdapter(null);
                controller.setCurrentNotebook((NotebookHeader) null);
            }
    }

    @Override
    public android.support.v4.content.Loader<List<NotebookHeader>> onCreateLoader(int id, Bundle args)
    {
        // The loader gets the controller and the comparator, so the data arrives already ordered.
        // The progress bar shows only while no adapter is attached, which is on the first load or
        // after an empty count.
        NotebookLoader loader = new NotebookLoader(getActivity(), controller, comparator);
        if(listView.getAdapter() == null)
            progressBar.setVisibility(View.VISIBLE);
        return loader;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<List<NotebookHeader>> loader, final List<NotebookHeader> data)
    {
        // The update is posted to the UI thread, and it is skipped when the fragment has no
        // activity.
        final Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setVisibility(View.GONE);
                    // The list is refilled in place rather than replaced, because the adapter
                    // holds this same instance.
                    headers.clear();
                    headers.addAll(data);
                    adapter.notifyDataSetChanged();

                    if (listView.getAdapter() == null) listView.setAdapter(adapter);
                    // A remembered id becomes current again. For example, id 12 found at position
                    // 3 calls getHeaderAt(3), which sets it in the controller. An id that is not
                    // found falls back to position 0 through findPositionById. When selectedId is
                    // not above -1, the first row is selected instead.
                    if (selectedId > -1) getHeaderAt(findPositionById(selectedId));
                    else selectItem(0);

                    // The positions saved by onSaveInstanceState are toggled once and then
                    // cleared, so later reloads leave the selection alone.
                    if (selectedPositions != null)
                    {
                        for (int position : selectedPositions)
                            adapter.toggleSelection((NotebookHeader)adapter.getItem(position));
                        selectedPositions = null;
                    }
                }
            });
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<List<NotebookHeader>> loader)
    {
    }

    /**
     * Reloads the loader.
     */
    public void reloadNotebooks()
    {
        // Restarting loader id 0 discards the previous result and goes through onCreateLoader and
        // onLoadFinished again.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Selects a and scroll to the given item given its ID.
     *
     * @param id
     *         the item ID.
     */
    private void selectById(long id)
    {
        // An unknown id resolves to position 0, so the first row gets checked instead.
        selectPosition(findPositionById(id));
    }

    /**
     * Selects the given item and scroll to it.
     *
     * @param position
     *         the item position.
     */
    private void selectPosition(int position)
    {
        // Nothing happens while the adapter is detached, as after a zero count. Otherwise the
        // adapter's current position, the list's checked row and the scroll position are all moved
        // to the same row.
        if (listView.getAdapter() != null)
        {
            adapter.setCurrentPosition(position);
            listView.setItemChecked(position, true);
            listView.smoothScrollToPosition(position);
        }
    }

    /**
     * Returns the corresponding {@link NotebookHeader} position to the given ID.
     *
     * @param id
     *         given ID.
     * @return the {@link NotebookHeader} position (0 if not found).
     */
    private int findPositionById(long id)
    {
        // The scan is linear over the adapter's items. For example, with ids [4, 9, 2], id 9 gives
        // 1, while id 5 logs a warning and gives 0, the same as the first row.
        final NotebookHeaderAdapter adapter = this.adapter;
        if (adapter != null)
        {
            for (int i = 0; i < adapter.getCount(); i++)
                if (((NotebookHeader) adapter.getItem(i)).getId() == id) return i;
            Log.w("NotebooksFragment", "getNotebookPositionById : Aucun notebook trouv\u00e9 avec l'id " + id + ".");
        }
        return 0;
    }

    /**
     * Shows the options dialog if the license is unlocked, the purchase dialog otherwise.
     */
    final void addNotebook()
    {
        // With an unlocked plan this opens the options dialog for the checked notebook; otherwise
        // it opens the purchase dialog.
        final InAppManager manager = InAppManager.getInstance();
        if (manager.getPlan().isUnlocked())
        {
            showOptionsDialog(getFragmentManager());
        }
        else
        {
            manager.showPurchaseDialog(getFragmentManager());
        }
    }

    /**
     * Shows the options dialog for the checked notebook.
     *
     * @param fragmentManager
     *         the fragment manager instance.
     */
    private void showOptionsDialog(final FragmentManager fragmentManager)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_dialog_options);

        // The position and header are captured when the dialog is built. The click handler does
        // nothing when no row was checked and the position is -1.
        final int position = findCheckedPosition();
        final NotebookHeader itemAtPosition = (NotebookHeader) listView.getItemAtPosition(position);

        builder.setItems(R.array.options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (position != -1)
                {
                    List<Integer> pagesIndices = new ArrayList<Integer>();
                    // which is the index into R.array.options. Index 0 runs the plain text export,
                    // 1 reports analytics and opens the PDF export dialog, and any other index
                    // runs the text export.
                    switch (which)
                    {
                        case 0:
                            // Every page is exported, so pageCount 3 yields the indices [0, 1, 2].
                            for (int i = 0; i < itemAtPosition.getPageCount(); i++)
                                pagesIndices.add(i);
                            plainTextExportViewManager.startExport(itemAtPosition, pagesIndices);
                            break;

                        case 1:
                            FlurryReporter.reportExportMode(context, "Notebook");
                            FlurryReporter.reportExportPageCount(context, itemAtPosition.getPageCount());
                            pdfFeature.showExportDialog(fragmentManager, itemAtPosition);
                            break;
                        default:
                            for (int i = 0; i < itemAtPosition.getPageCount(); i++)
                                pagesIndices.add(i);
                            textExportViewManager.startExport(itemAtPosition, pagesIndices);
                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the rename dialog with the checked notebook, if any.
     */
    final void showRenameDialog()
    {
        // Rename uses the first checked row in list order and does nothing when none is checked.
        final int position = findCheckedPosition();

        if (position != -1)
        {
            final NotebookHeader itemAtPosition = (NotebookHeader) listView.getItemAtPosition(position);

            Bundle arguments = new Bundle();
            // The header travels in the dialog's bundle under "notebookHeader", and result code 2
            // marks the dialog as a rename, so whoever handles the result knows which notebook to
            // rename.
            arguments.putParcelable("notebookHeader", itemAtPosition);

            final InputDialogBuilder builder = new InputDialogBuilder();
            builder.setTitle(R.string.title_rename_notebook)
                .setHint(R.string.hint_dialog)
                .setResultCode(2)
                .setBundle(arguments)
                .setDefaultText(itemAtPosition.getName())
                .addValidators(new LengthNameValidator(), new ValidNameValidator(), new UniqueNameValidator(itemAtPosition.getName()));
            builder.build().show(getFragmentManager(), "InputDialogFragmentBuilder:Rename");
        }
    }

    /**
     * Displays a confirm dialog to delete the selected notebooks.
     */
    final void showDeleteDialog()
    {
        // The selected set is captured when the dialog is built, and confirming deletes exactly
        // that set. Its size picks the plural title, so 3 selected gives the plural form filled
        // with 3.
        final Set<Long> set = adapter.getSelectedItems();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getQuantityString(R.plurals.title_deletion_confirmation_notebooks, set.size(),
            set.size()));
        builder.setMessage(context.getString(R.string.message_delete_confirmation));
        builder.setIcon(R.drawable.ic_delete);

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                deleteNotebooks(set);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }

    /**
     * Request the {@link #controller} for notebook deletion.
     *
     * @param selected
     *         the selected notebooks to delete.
     */
    private void deleteNotebooks(Set<Long> selected)
    {
        // After the controller starts deletion, the first row becomes current if the adapter still
        // has rows. The adapter count still reflects the list as loaded before the deletion. The
        // action mode is then finished.
        controller.startDeletion(selected);
        FlurryReporter.reportNotebookDeletions(context, selected);

        if (adapter.getCount() > 0) getHeaderAt(0);
        if (actionMode != null) actionMode.finish();
    }

    /**
     * Finds the checked {@link NotebookHeader}'s position.
     *
     * @return the position on the {@link #listView} of the checked notebook, -1 otherwise.
     */
    final int findCheckedPosition()
    {
        // Rows are scanned in list order, and the first whose id is in the selection wins. For
        // example, with rows [4, 9, 2] and selection {2, 9}, the result is 1.
        int position = -1;
        Set<Long> selectedItems = adapter.getSelectedItems();

        for (int i = 0; i < listView.getCount(); i++)
        {
            long id = ((NotebookHeader) listView.getItemAtPosition(i)).getId();
            if (selectedItems.contains(id))
            {
                position = i;
                break;
            }
        }

        return position;
    }
    /**
     * The action mode callback.
     */
    private final NotebooksActionModeCallback actionModeCallback = new NotebooksActionModeCallback(this);

    /**
     * @see NotebookHeaderSelectionListener#onSelectionChanged(NotebookHeader, boolean, int)
     */
    @Override
    public void onSelectionChanged(NotebookHeader notebook, boolean checked, int count)
    {
        // An action mode is started when none is recorded, using the callback that holds a
        // reference to this fragment.
        if (actionMode == null)
        {
            Activity activity = getActivity();
            if (activity != null) activity.startActionMode(actionModeCallback);
        }

        // The action mode is invalidated on every change so its menu can match the new count.
        actionMode.invalidate();
        // With exactly one checked notebook, that notebook becomes current in the controller
        // unless its id equals selectedId.
        if (count == 1)
        {
            NotebookHeader header = (NotebookHeader) listView.getItemAtPosition(findCheckedPosition());
            if (selectedId != header.getId()) controller.setCurrentNotebook(header);
        }
        // The host activity receives the checked count through onPageCountChanged.
        listener.onPageCountChanged(count);
    }
    /**
     * Dismisses the action mode and close the search view.
     */
    public void dismissActionMode()
    {
        // The action mode and the search view are both checked for null, so this can run at any
        // point in the lifecycle.
        if (actionMode != null) actionMode.finish();
        if (menuHelper != null) menuHelper.close();
    }
    /**
     * Sets the custom menu helper.
     *
     * @param menuHelper
     *         the menu helper instance.
     */
    public void setMenuHelper(SearchViewManager menuHelper)
    {
        this.menuHelper = menuHelper;
    }
    /**
     * The notebook drop list controller.
     */
    private ListViewNotebookDropController listPresenter;
    /**
     * The background color of the selected item.
     */
    private int checkedColor;
    /**
     * The background color of the item hover.
     */
    private int pressedColor;

    @Override
    public void onDragEntered(View view)
    {
        // A hovered row takes the pressed color only when it is not checked, so a checked row
        // keeps its own highlight.
        int position = listView.getPositionForView(view);
        if (!listView.isItemChecked(position)) view.setBackgroundColor(pressedColor);
    }

    @Override
    public void onDragExited(View view)
    {
        int position = listView.getPositionForView(view);
        // Leaving a row restores its background: transparent when unchecked, the checked color
        // otherwise.
        if (!listView.isItemChecked(position)) view.setBackgroundColor(Color.TRANSPARENT);
        else view.setBackgroundColor(checkedColor);
    }

    @Override
    public void onHoverExpired(View view)
    {
        // Hovering over a row long enough during a drag selects it like a tap, making that
        // notebook current.
        selectItem(listView.getPositionForView(view));
    }

    /**
     * @see PageUpdatedListener#pageUpdated(PageHeader)
     */
    @Override
    public void pageUpdated(PageHeader pageState)
    {
        // Any page update finishes the open action mode, which ends the multi-selection.
        if (actionMode != null) actionMode.finish();
    }
    /**
     * The view's click listener used for adding a {@link com.zensatro.notesmobile.bean.NotebookHeader}.
     */
    private final View.OnClickListener addClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The add button defers to showAddDialog, which enforces the plan limit.
            showAddDialog();
        }
    };
    /**
     * The list view click listener.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
            // Outside an action mode a tap makes the row current. Inside one, the tap only toggles
            // the row's checked state, and the current notebook stays as it was.
            if (actionMode == null) selectItem(position);
            else
            {
                NotebookHeader header = (NotebookHeader) adapter.getItem(position);
                adapter.toggleSelection(header);
            }
        }
    };
    /**
     * The list view long click listener.
     */
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener()
    {

        @SuppressWarnings("rawtypes")
        @Override
        public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
        {
            // A long press always toggles the row's checked state. Outside an action mode it also
            // makes the row current.
            NotebookHeader header = (NotebookHeader) adapter.getItem(position);
            adapter.toggleSelection(header);

            if (actionMode == null) selectItem(position);
            // Returning true consumes the long press, so the tap listener does not also fire for
            // it.
            return true;
        }
    };
}
