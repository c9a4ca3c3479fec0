/*
 * Shows a dialog for choosing a page background from a grid of seven paper styles with an
 * apply-to-all checkbox, and passes the choice on to registered SelectionListeners. The chosen
 * index and the checkbox state live in two fields. Those fields are set from a selected notebook
 * header, from onStyleChanged, or from the validate button, and showDialog reads them to preselect
 * the grid and the box. Listeners are kept in a copy-on-write list, so a listener added during
 * notification does not disturb the running loop.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.IntTriple;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.controller.StrokeStyleListener;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.widget.adapter.ImageChoiceAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GridPickerDialog implements NotebookSelectedListener, StrokeStyleListener {

    /**
     * Each array position is a grid position and matches selectedIndex and the header's background
     * value.
     */
    private static final int[] labelIds = new int[] { R.id.paper_dlg_none,
        R.id.paper_dlg_squared, R.id.paper_dlg_lined, R.id.paper_dlg_narrow,
        R.id.paper_dlg_punched, R.id.paper_dlg_compute, R.id.paper_dlg_music };
    // First half: normal icons; second half: alternate icons, in the same order as labelIds.
    private static final int[] iconIds = new int[] { R.drawable.paper_dialog_1_1,
        R.drawable.paper_dialog_square, R.drawable.paper_dialog_lined,
        R.drawable.paper_dialog_narrowed, R.drawable.paper_dialog_holes,
        R.drawable.paper_dialog_compute, R.drawable.paper_dialog_music, R.drawable.paper_dialog_1,
        R.drawable.paper_dialog_squared, R.drawable.paper_dialog_ruled,
        R.drawable.paper_dialog_narrow, R.drawable.paper_dialog_hole,
        R.drawable.paper_dialog_compute_rule, R.drawable.paper_dialog_rule_music };

    private final Context context;
    private final List listeners;

    /**
     * Holds the grid position to preselect and the last validated choice; applyToAll holds the
     * checkbox state in the same way.
     */
    int selectedIndex;
    boolean applyToAll;

    public GridPickerDialog(Context context) {
        this.context = context;
        this.listeners = new CopyOnWriteArrayList();
    }

    @Override
    public void notebookSelected(NotebookHeader header) {
        // The checkbox starts from the notebook's locked flag, and the grid starts from its stored
        // background index.
        applyToAll = header.isLocked();
        selectedIndex = header.getBackground();
    }

    @Override
    public void onStyleChanged(int index, boolean toAll) {
        selectedIndex = index;
        applyToAll = toAll;
    }

    @SuppressLint("InflateParams")
    public void showDialog() {
        final List data = new ArrayList();
        for (int i = 0; i < labelIds.length; i++) {
            // Each cell pairs a label with its normal icon at i and its alternate icon at i plus
            // seven. For example, i = 2 uses iconIds[2] and iconIds[9].
            data.add(new IntTriple(labelIds[i], iconIds[i], iconIds[labelIds.length + i]));
        }
        final ImageChoiceAdapter adapter = new ImageChoiceAdapter(context, data);

        final View content = LayoutInflater.from(context).inflate(R.layout.dialog_grid, null);
        final CheckBox box = (CheckBox) content.findViewById(R.id.check_box);
        // The listener is registered before setChecked, so a preset that changes the box also
        // switches the adapter to alternate icons.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.setShowAlternate(isChecked);
            }
        });
        box.setChecked(applyToAll);

        final GridView gridView = (GridView) content.findViewById(android.R.id.list);
        gridView.setAdapter(adapter);
        gridView.setSelection(selectedIndex);
        gridView.setItemChecked(selectedIndex, true);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);
        builder.setTitle(R.string.txt_page_background_choice);
        // Cancel changes neither field and notifies no one.
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.setPositiveButton(R.string.button_validate, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both fields are updated before notifying, so the next showDialog preselects what
                // was just validated. getCheckedItemPosition returns -1 when no cell is checked,
                // and that value is stored and sent on.
                selectedIndex = gridView.getCheckedItemPosition();
                applyToAll = box.isChecked();
                notifyListeners(selectedIndex, applyToAll);
            }
        });
        builder.create().show();
    }

    /**
     * Duplicates are rejected by equals, so a listener registered twice is still called only once
     * per choice.
     */
    public void addListener(SelectionListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Calls every listener in registration order with the same index and flag.
     */
    final void notifyListeners(int index, boolean toAll) {
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
            final SelectionListener listener = (SelectionListener) iterator.next();
            listener.onStyleChanged(index, toAll);
        }
    }

}
