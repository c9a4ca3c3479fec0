/*
 * Dialog with the ink collection opt-in checkbox and a learn-more link, showing and changing the
 * setting kept by InkCollectionPreferences. Each checkbox click saves the new state at once and
 * reports it to analytics with the "startup screen" source, so the OK button has nothing left to
 * do. Creating the dialog also writes a marker preference, which InkCollectionTutorialFragment
 * checks before it shows the stored setting.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.network.InkCollectionPreferences;

public class InkCollectionInfoDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    /**
     * Kept as a field so onClick can read the checkbox state after the dialog has been built.
     */
    private CheckBox checkBox;

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.support.v4.app.FragmentActivity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.default_inkcollection_dialog, null);

        checkBox = (CheckBox) view.findViewById(R.id.ink_collection);
        // The checkbox starts from the stored setting, not from the layout's default.
        checkBox.setChecked(InkCollectionPreferences.isInkCollectionEnabled(activity));
        checkBox.setOnClickListener(this);
        ((TextView)view.findViewById(R.id.ink_collection_learn_more)).setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no op
            }
        });
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor editedPreferences = prefs.edit();
        editedPreferences.putBoolean("SHARED_PREF_INK_COLLECTION:info", true);
        // commit writes synchronously, so the marker is stored before the dialog is returned; it
        // is written on every creation, including when the dialog is recreated.
        editedPreferences.commit();
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not inspected, because the checkbox is the only view that uses this
        // listener.
        InkCollectionPreferences.setInkCollectionEnabled(getActivity(), checkBox.isChecked());
        FlurryReporter.reportInkCollection(getActivity(), checkBox.isChecked(), "startup screen");
    }
}
