/*
 * Handles content shared in from other apps: the intent's top-level MIME type picks a share
 * target, and a dialog lets the user share into a new notebook or an existing one, plus any
 * options the target supplies. Confirming hands control to ShareConfirmListener, which calls back
 * into this handler for the notebook source, page store, fragment manager and a unique
 * new-notebook name.
 */
package com.zensatro.notesmobile.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.notebook.NotebookManager;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.validator.impl.UniqueNameValidator;
import com.zensatro.notesmobile.widget.adapter.NotebookSpinnerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handle requests from other apps to share to the notebook app.
 */
public class ShareIntentHandler {

    final NotebookManager notebookSource;

    final PageController notebookStore;

    final android.support.v4.app.FragmentManager fragmentManager;

    private final Context context;

    /**
     * Share targets keyed by top-level MIME type; only image and text are registered.
     */
    private final Map handlers;

    public ShareIntentHandler(final Context context, final android.support.v4.app.FragmentManager fragmentManager,
            final NotebookManager notebookSource, final PageController notebookStore) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.notebookSource = notebookSource;
        this.notebookStore = notebookStore;

        handlers = new HashMap();
        handlers.put("image", new ImageShareHandler(context));
        handlers.put("text", new TextShareHandler(context));
    }

    /**
     * The intent must carry a type; e.g. text/plain selects the text target, while video/mp4 has
     * no target and no dialog is shown.
     */
    public void handleIntent(final Intent intent) {
        // Get mime type by getting first part of the string. For example: "image/jpg" > "image"
        String mime = intent.getType().split("/")[0];

        ShareTarget handler = (ShareTarget) handlers.get(mime);
        if (handler != null) {
            showShareDialog(intent, handler);
        }
    }

    @SuppressLint("InflateParams")
    private void showShareDialog(final Intent intent, final ShareTarget target) {
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewGroup dialogRoot = (ViewGroup) inflater.inflate(R.layout.share_dialog, null);

        final Spinner spinner = (Spinner) dialogRoot.findViewById(R.id.sharedNoteBooks);
        // Starts disabled; SpinnerEnableListener enables it only while the existing-notebook radio
        // is checked.
        spinner.setEnabled(false);

        final RadioGroup group = (RadioGroup) dialogRoot.findViewById(R.id.shareGroup);
        group.setOnCheckedChangeListener(new SpinnerEnableListener(this, spinner));

        List notebooks = notebookSource.getNotebooks();
        if (notebooks.size() > 0) {
            SpinnerAdapter adapter = new NotebookSpinnerAdapter(context, notebooks);
            spinner.setAdapter(adapter);
        } else {
            // With no notebooks, the existing-notebook option is disabled and the spinner hidden,
            // leaving only a new notebook.
            group.findViewById(R.id.shareNotebooksRadio).setEnabled(false);
            spinner.setVisibility(View.GONE);
        }

        // A layout id of 0 means the target has no extra options; otherwise the options view is
        // prepared by the target before being appended to the dialog root.
        if (target.getLayoutResId() != 0) {
            View shareOptions = inflater.inflate(target.getLayoutResId(), dialogRoot, false);
            target.prepareView(shareOptions, intent);
            dialogRoot.addView(shareOptions);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogRoot);
        builder.setTitle(target.getTitleResId());
        builder.setNegativeButton(R.string.cancel, null);
        // The listener reads the radio group and spinner when OK is pressed, not now.
        builder.setPositiveButton(R.string.okay,
                new ShareConfirmListener(this, group, spinner, target, intent));
        builder.show();
    }

    /**
     * Tries the default name, then appends 1, 2 and so on until the validator accepts; e.g. if
     * base and base 1 are taken, it returns base 2.
     */
    final String generateUniqueName() {
        UniqueNameValidator validator = new UniqueNameValidator(null);
        validator.initialize(context);

        String baseName = context.getResources().getString(R.string.new_notebook_default_name);
        // Let's copy baseName into our name.
        String name = new String(baseName);

        int i = 1;
        while (!validator.isValid(name)) {
            // Append an index, starting from 1.
            name = baseName + ' ' + i;
            i++;
        }

        return name;
    }

}
