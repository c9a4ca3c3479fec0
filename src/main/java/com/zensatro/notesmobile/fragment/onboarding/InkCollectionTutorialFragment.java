/*
 * Tutorial page that offers the same ink collection opt-in as InkCollectionInfoDialog, using the
 * dialog layout when a resource boolean asks for the logo and title. The checkbox shows the stored
 * setting only once the info dialog's marker preference exists; until then it keeps the layout's
 * default state. Each click stores the new state and reports it to analytics tagged "tutorial".
 * Its SelectionPage methods setCallback and confirm are empty, so this page does nothing with the
 * tutorial controller.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;
import com.zensatro.notesmobile.network.InkCollectionPreferences;
import com.zensatro.notesmobile.util.PreferenceStyler;

/**
 * Tutorial page with the ink collection opt-in checkbox.
 */
public class InkCollectionTutorialFragment extends Fragment implements View.OnClickListener, SelectionPage {
    private CheckBox checkBox;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final boolean showLogoAndTitle = getResources().getBoolean(R.bool.pref_show_logo_and_title);
    	// Both layouts must contain the ink_collection checkbox and the ink_collection_learn_more
    	// text, because both ids are looked up below.
    	final int layoutId = (showLogoAndTitle) ? R.layout.default_inkcollection_dialog : R.layout.default_inkcollection;
        final View v = inflater.inflate(layoutId, container, false);
        PreferenceStyler.stylePreferenceTitle(getActivity(), v);
        ((TextView)v.findViewById(R.id.ink_collection_learn_more)).setMovementMethod(LinkMovementMethod.getInstance());

        // The checkbox is kept in a field so onClick can read its state.
        checkBox = (CheckBox) v.findViewById(R.id.ink_collection);
        checkBox.setOnClickListener(this);
        
        final SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        
        // Example: before the info dialog has ever been created the key is missing, so the
        // checkbox keeps its XML state even if the stored setting says enabled.
        if (defaultSharedPrefs.contains("SHARED_PREF_INK_COLLECTION:info")) {
            checkBox.setChecked(InkCollectionPreferences.isInkCollectionEnabled(getActivity()));
        }
        return v;
    }

    @Override
    public void setCallback( TutorialViewManager callback ) {
    }

    @Override
    public void confirm() {
    }

    
    // UI Events
    
    @Override
    public void onClick(View v) {
        // As in the info dialog, the view argument is not inspected and the checkbox state is
        // saved right away.
        InkCollectionPreferences.setInkCollectionEnabled(getActivity(), checkBox.isChecked());
        FlurryReporter.reportInkCollection(getActivity(), checkBox.isChecked(), "tutorial");
    }
    
}
