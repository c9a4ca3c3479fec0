/*
 * Shows a simple alert whose title and message are string resource ids. newInstance stores the ids
 * in the fragment arguments, and onCreateDialog reads them back.
 */
package com.zensatro.resourcemanager.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Keeping the ids in the arguments instead of fields lets them survive when the framework
     * recreates the fragment through its no-argument constructor.
     */
    public static AlertDialogFragment newInstance(int title, int message) {
        Bundle params = new Bundle();
        params.putInt("title", title);
        params.putInt("message", message);

        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        alertDialogFragment.setArguments(params);

        return alertDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Instances must come from newInstance, because the "title" and "message" keys read here
        // are only written there.
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // With a null listener the OK button only dismisses the dialog.
        builder.setNegativeButton(android.R.string.ok, null);
        return builder.create();
    }
}
