/*
 * Builds an about dialog with one OK button that closes it. The dialog inflates a layout and fills
 * its app name and version text from the AppVersionInfo returned by
 * LanguageProvider.getCompanyInfo.
 */
package com.zensatro.resourcemanager.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zensatro.resourcemanager.ui.R;
import com.zensatro.resourcemanager.ui.bean.AppVersionInfo;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

public class AboutDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With a null listener the button only dismisses the dialog.
        builder.setNegativeButton(android.R.string.ok, null);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The parent is null because the view is handed to the dialog builder through setView and
        // has no container yet.
        View view = inflater.inflate(R.layout.vo_rm_ui_dialog_about, null);

        AppVersionInfo appInfo = new LanguageProvider(getActivity()).getCompanyInfo();
        // The company name is put into the module name format string. The version name and code
        // are put into the version string.
        String appName = getResources().getString(R.string.vo_rm_ui_module_name, appInfo.companyName);
        String version = getString(R.string.vo_rm_ui_version, appInfo.versionName, appInfo.versionCode);

        ((TextView) view.findViewById(R.id.vo_rm_ui_app_name)).setText(appName);
        ((TextView) view.findViewById(R.id.vo_rm_ui_version)).setText(version);
        builder.setView(view);
        
        return builder.create();
    }
}
