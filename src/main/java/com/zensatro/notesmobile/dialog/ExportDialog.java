/*
 * Collects the options for a PDF export: a filename, and whether to include the page background
 * and page numbers. The caller's arguments supply the title, default filename, notebook header and
 * page positions. The export button packs the form values, plus the untouched header and
 * positions, into an Intent for the host's IntentCallback, after reporting the two flags to
 * analytics. A NameInputWatcher is given the dialog and the filename field.
 */
package com.zensatro.notesmobile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;

import java.util.ArrayList;

public class ExportDialog extends DialogFragment {

    IntentCallback callback;

    // Lifecycle
    // =========================================================================================

    @Override
    public void onAttach(Activity activity) {
        // The check runs before super.onAttach, so a host that does not implement IntentCallback
        // fails before the fragment is attached.
        if (!(activity instanceof IntentCallback)) {
            throw new IllegalStateException("Activity must implement Callback.");
        }
        this.callback = (IntentCallback)activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int title = args.getInt("title");
        final String defaultFilename = args.getString("defaultFilename");
        final NotebookHeader notebookHeader = args.getParcelable("notebookHeader");
        // Header and positions are never shown to the user. They pass through unchanged so the
        // receiver knows which notebook and pages to export.
        final ArrayList<Integer> pagePositions = args.getIntegerArrayList("pagePositions");

        final View view = createContentView();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.btn_export, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Values are read from the view at click time, so any edits made while the dialog
                // was open are what gets exported.
                final String filename = getFilename(view);
                final boolean pdfIncludeBackground = isBackgroundIncluded(view);
                final boolean pdfIncludePageNumber = isPageNumberIncluded(view);

                // These extra keys are the contract with the Intent's receiver: "filename",
                // "includeBackground", "includePageNumber", "notebookHeader" and "pagePositions".
                final Intent data = new Intent();
                data.putExtra("filename", filename);
                data.putExtra("includeBackground", pdfIncludeBackground);
                data.putExtra("includePageNumber", pdfIncludePageNumber);
                data.putExtra("notebookHeader", notebookHeader);
                data.putIntegerArrayListExtra("pagePositions", pagePositions);

                FlurryReporter.reportPdfExportConfig(getActivity(), pdfIncludeBackground, pdfIncludePageNumber);

                callback.onIntentReceived(data);
            }
        });

        final AlertDialog dialog = builder.create();
        final NameInputWatcher watcher = new NameInputWatcher(dialog, (EditText) view.findViewById(R.id.input_filename));

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // createContentView set the text before the dialog existed, so the watcher is fed
                // the default name here by hand once the dialog shows, with the whole name counted
                // as inserted. defaultFilename must be non-null, or length() throws.
                watcher.onTextChanged(defaultFilename, 0, defaultFilename.length(), 0);
                final EditText editText = (EditText) view.findViewById(R.id.input_filename);
                // Puts the cursor after the prefilled name, so typing appends to it.
                editText.setSelection(editText.getText().length());
            }
        });

        return dialog;
    }

    private String getFilename(View view) {
        final EditText filenameInput = (EditText) view.findViewById(R.id.input_filename);
        return filenameInput.getText().toString();
    }

    private boolean isBackgroundIncluded(View view) {
        final CheckBox pdfIncludeBackground = (CheckBox) view.findViewById(R.id.chk_background);
        return pdfIncludeBackground.isChecked();
    }

    private boolean isPageNumberIncluded(View view) {
        final CheckBox pdfIncludePageNumbers = (CheckBox) view.findViewById(R.id.chk_page_number);
        return pdfIncludePageNumbers.isChecked();
    }

    /**
     * Prefills the filename field from the "defaultFilename" argument. The layout is inflated
     * without a parent because the AlertDialog builder hosts it.
     */
    private View createContentView() {
        final String defaultFilename = getArguments().getString("defaultFilename");
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_export, null);
        final EditText fileNameInput = (EditText) view.findViewById(R.id.input_filename);
        fileNameInput.setText(defaultFilename);
        return view;
    }
}
