/*
 * Builds the test tool's dialogs and handles their buttons through one listener. Each show method
 * stores its kind in dialogType just before showing, and onClick and onItemSelected switch on that
 * field, so clicks are routed by the most recently shown dialog. Text dialogs share inputText, and
 * the run and remove dialogs share two spinners: the first lists campaign directories under the
 * test directory, and selecting one refills the second with that campaign's sorted .itf files.
 * Confirmed choices turn into calls on the activity, its recorder, the campaign launcher, the sync
 * manager or FileUtils.
 */
package com.zensatro.test.bean;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.test.TestActivity;
import com.zensatro.test.motioncapture.R;
import com.zensatro.test.util.FileUtils;
import com.zensatro.test.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class TestUI implements DialogInterface.OnClickListener, AdapterView.OnItemSelectedListener
{

    /**
     * Overwritten by every show method; decides how the next button click or spinner selection is
     * handled.
     */
    private DialogType dialogType;
    /**
     * Input field of the last text dialog (add, save or coefficient); onClick reads it only for
     * that dialog's case.
     */
    private TextView   inputText;
    // Dialog spinner choices
    private Spinner    campaignSpinner;
    /**
     * Second spinner: test files in the run and remove dialogs, language modes in the LANG case.
     */
    private Spinner    testSpinner;
    private TestActivity app;

    public TestUI (TestActivity app)
    {
        this.app = app;
    }

    // Add campaign Dialog
    public void showAddCampaignDialog ()
    {
        AlertDialog.Builder buttonDialog = new AlertDialog.Builder(app
                .getContext());
        buttonDialog.setTitle(app.getContext().getResources().getString(R.string.vo_tw_addcampaign));
        buttonDialog.setMessage(app.getContext().getResources().getString(R.string.vo_tw_entercampaign));
        EditText input = new EditText(app.getContext());
        inputText = input;
        input.setText("");
        buttonDialog.setView(input);
        // Both buttons go to onClick; only the positive one creates the directory.
        buttonDialog.setPositiveButton(app.getContext().getResources().getString(R.string.vo_tw_add), this);
        buttonDialog.setNegativeButton(app.getContext().getResources().getString(R.string.vo_tw_cancel), this);
        dialogType = DialogType.ADD;
        buttonDialog.create().show();
    }
    
    // Display Save Dialog
    public void showSaveDialog ()
    {
        // Shown only while app.isReady() is false; otherwise the call does nothing.
        if (!app.isReady())
        {
            AlertDialog.Builder buttonDialog = new AlertDialog.Builder(app
                    .getContext());
            buttonDialog.setTitle(app.getContext().getResources().getString(R.string.vo_tw_save));
            buttonDialog.setMessage(app.getContext().getResources().getString(R.string.vo_tw_saveenter));
            EditText input = new EditText(app.getContext());
            inputText = input;
            input.setText("");
            buttonDialog.setView(input);
            buttonDialog.setPositiveButton(app.getContext().getResources().getString(R.string.vo_tw_save),
                    this);
            buttonDialog.setNegativeButton(app.getContext().getResources().getString(R.string.vo_tw_cancel), this);
            dialogType = DialogType.REC;
            buttonDialog.create().show();
        }
    }

    // Display run dialog
    // Dialog to run events sequence
    public void showRunDialog ()
    {
        // While the launcher reports a running campaign, no dialog is shown and the call does
        // nothing.
        if (!app.getCleaner().isRunning())
        {

            // Spinners for tests launching
            campaignSpinner = new Spinner(app.getContext());
            testSpinner = new Spinner(app.getContext());

            // Add campaign list to the first dialog spinner
            ArrayList<String> list = FileUtils.listSubdirectories(app
                    .getTestState().getTestDirectory());
            // With no campaign directories there is nothing to fill the spinners, so the user is
            // told and no dialog appears.
            if(list.size() == 0 )
            {
                UiUtils.showToast(app.getContext(), "No test campaign available", Toast.LENGTH_SHORT);
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(app
                    .getContext(), android.R.layout.simple_spinner_item, list);
            // The test list starts from the first campaign, matching the campaign spinner's
            // initial selection at 0.
            ArrayAdapter<String> secondAdapter = new ArrayAdapter<String>(app
                    .getContext(), android.R.layout.simple_spinner_item,
                    FileUtils.listSortedFilesWithSuffix(app.getTestState()
                            .getTestDirectory() + "/" + list.get(0), ".itf"));

            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            // Choosing another campaign calls onItemSelected, which swaps in a new adapter for the
            // test spinner.
            campaignSpinner.setOnItemSelectedListener(this);
            campaignSpinner.setAdapter(adapter);
            campaignSpinner.setSelection(0);

            // Add list of itf files in the second dialog spinner
            secondAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            testSpinner.setAdapter(secondAdapter);
            testSpinner.setSelection(0);

            // Construct and display run dialog
            AlertDialog.Builder buttonDialog = new AlertDialog.Builder(app
                    .getContext());
            buttonDialog.setTitle(app.getContext().getResources().getString(R.string.vo_tw_run));
            buttonDialog.setMessage(app.getContext().getResources().getString(R.string.vo_tw_runenter));

            // Add spinners to the layout
            LinearLayout linearTestSelection = new LinearLayout(app
                    .getContext());
            // 1 is LinearLayout.VERTICAL, stacking the campaign spinner above the test spinner.
            linearTestSelection.setOrientation(1);
            linearTestSelection.addView(campaignSpinner);
            linearTestSelection.addView(testSpinner);

            buttonDialog.setView(linearTestSelection);
            // Positive runs the selected test and neutral runs the whole campaign; onClick tells
            // them apart by which.
            buttonDialog.setPositiveButton(app.getContext().getResources().getString(R.string.vo_tw_runtest),
                    this);
            buttonDialog.setNeutralButton(app.getContext().getResources().getString(R.string.vo_tw_runcampaign),
                    this);
            buttonDialog.setNegativeButton(app.getContext().getResources().getString(R.string.vo_tw_cancel), this);
            dialogType = DialogType.RUN;
            buttonDialog.create().show();
        }
    }
    
    // Dialog to remove a campaign
    public void showRemoveDialog ()
    {
        if (!app.getCleaner().isRunning())
        {

            // Spinners for tests selection
            campaignSpinner = new Spinner(app.getContext());
            testSpinner = new Spinner(app.getContext());

            // Add campaign list to the first dialog spinner
            ArrayList<String> list = FileUtils.listSubdirectories(app
                    .getTestState().getTestDirectory());
            // Unlike the run dialog, an empty campaign list returns here without any message.
            if (list.size() == 0)
            {
                return;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(app
                    .getContext(), android.R.layout.simple_spinner_item, list);
            ArrayAdapter<String> secondAdapter = new ArrayAdapter<String>(app
                    .getContext(), android.R.layout.simple_spinner_item,
                    FileUtils.listSortedFilesWithSuffix(app.getTestState()
                            .getTestDirectory() + "/" + list.get(0), ".itf"));

            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            campaignSpinner.setOnItemSelectedListener(this);
            campaignSpinner.setAdapter(adapter);
            campaignSpinner.setSelection(0);

            // Add list of itf files in the second dialog spinner
            secondAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            testSpinner.setAdapter(secondAdapter);
            testSpinner.setSelection(0);

            // Construct and display remove dialog
            AlertDialog.Builder buttonDialog = new AlertDialog.Builder(app
                    .getContext());
            buttonDialog.setTitle(app.getContext().getResources().getString(R.string.vo_tw_remove));
            buttonDialog.setMessage(app.getContext().getResources().getString(R.string.vo_tw_enterremove));

            // Add spinners to the layout
            LinearLayout linearTestSelection = new LinearLayout(app
                    .getContext());
            linearTestSelection.setOrientation(1);
            linearTestSelection.addView(campaignSpinner);
            linearTestSelection.addView(testSpinner);

            buttonDialog.setView(linearTestSelection);
            // Positive deletes the selected test file, neutral the whole campaign directory.
            buttonDialog.setPositiveButton(
                    app.getContext().getResources().getString(R.string.vo_tw_removetest),
                    this);
            buttonDialog.setNeutralButton(
                    app.getContext().getResources().getString(R.string.vo_tw_removecampaign),
                    this);
            buttonDialog.setNegativeButton(app.getContext().getResources().getString(R.string.vo_tw_cancel), this);
            dialogType = DialogType.REM;
            buttonDialog.create().show();
        }
    }

    public void showCoeffDialog ()
    {
        if (!app.isReady())
        {
            AlertDialog.Builder buttonDialog = new AlertDialog.Builder(app
                    .getContext());
            buttonDialog.setTitle(app.getContext().getResources().getString(R.string.vo_tw_save));
            buttonDialog.setMessage(app.getContext().getResources().getString(R.string.vo_tw_savecoeff));
            EditText input = new EditText(app.getContext());
            inputText = input;
            // Prefilled with the current coefficient, so saving without editing keeps the same
            // value.
            input.setText(String.valueOf(app.getTimeCoefficient()));
            buttonDialog.setView(input);
            buttonDialog.setPositiveButton(app.getContext().getResources().getString(R.string.vo_tw_save),
                    this);
            buttonDialog.setNegativeButton(app.getContext().getResources().getString(R.string.vo_tw_cancel), this);
            dialogType = DialogType.COEFF;
            buttonDialog.create().show();
        }
    }

    /**
     * Shown for an upload request; confirming it makes onClick call sync(false).
     */
    public void showSyncDialog ()
    {
        AlertDialog.Builder buttonDialog = new AlertDialog.Builder(app
                .getContext());
        buttonDialog.setTitle(app.getContext().getResources().getString(R.string.vo_tw_serversync));
        buttonDialog.setMessage(app.getContext().getResources().getString(R.string.vo_tw_confirmationsync));
        buttonDialog.setPositiveButton(app.getContext().getResources().getString(R.string.vo_tw_yes), this);
        buttonDialog.setNegativeButton(app.getContext().getResources().getString(R.string.vo_tw_no), this);
        dialogType = DialogType.FTP;
        buttonDialog.show();
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        // which is a DialogInterface button constant: -1 is BUTTON_POSITIVE and -3 BUTTON_NEUTRAL;
        // the negative button (-2) matches no branch, so it only closes the dialog.
        switch (dialogType)
        {
            case REC:
                if (which == -1)
                {
                    // Saves the recording under the typed name, passed on exactly as entered,
                    // empty or not.
                    app.getRecorder().saveRecord(inputText.getText().toString());
                }
                break;
            case ADD:
                if (which == -1)
                {
                    // Creates a campaign directory under the test directory named by the typed
                    // text.
                    FileUtils.createDirectory(app.getTestState().getTestDirectory(),
                            inputText.getText().toString());
                }
                break;
            case REM:
                if (which == -1)
                {
                    // The path is test directory, campaign, test file, e.g. <test dir>/c1/a.itf;
                    // both spinners need a selection, and an empty test list leaves the second one
                    // null.
                    if (campaignSpinner.getSelectedItem() != null
                            && testSpinner.getSelectedItem() != null)
                        FileUtils.deleteRecursively(app.getTestState().getTestDirectory()
                                + "/"
                                + ((ArrayAdapter<String>) campaignSpinner
                                        .getAdapter())
                                        .getItem(campaignSpinner
                                                .getSelectedItemPosition())
                                + "/"
                                + ((ArrayAdapter<String>) testSpinner
                                        .getAdapter())
                                        .getItem(testSpinner
                                                .getSelectedItemPosition()));
                }
                else if (which == -3) // Remove the whole campaign
                {
                    // Deletes the campaign directory together with all its test files.
                    if (campaignSpinner.getSelectedItem() != null)
                        FileUtils
                                .deleteRecursively(app.getTestState().getTestDirectory()
                                        + "/"
                                        + ((ArrayAdapter<String>) campaignSpinner
                                                .getAdapter())
                                                .getItem(campaignSpinner
                                                        .getSelectedItemPosition()));
                }
                break;
            case FTP:
                if (which == -1)
                {
                    // Confirming passes false to sync, the download path, whatever the request
                    // that opened the dialog.
                    app.getSyncManager().sync(false);
                }
                break;
            case RUN:
                if (which == -1)
                {
                    if (campaignSpinner.getSelectedItem() != null
                            && testSpinner.getSelectedItem() != null)
                    {
                        // A one-path array runs just the chosen test.
                        app.getCleaner()
                                .launch(
                                        new String[] { app.getTestState().getTestDirectory()
                                                + "/"
                                                + ((ArrayAdapter<String>) campaignSpinner
                                                        .getAdapter())
                                                        .getItem(campaignSpinner
                                                                .getSelectedItemPosition())
                                                + "/"
                                                + ((ArrayAdapter<String>) testSpinner
                                                        .getAdapter())
                                                        .getItem(testSpinner
                                                                .getSelectedItemPosition()) });
                    }

                }
                else if (which == -3) // Start all the tests
                {
                    if (campaignSpinner.getSelectedItem() != null)
                    {
                        // Every file now in the test spinner runs in its sorted order; campaign c1
                        // with a.itf and b.itf gives <test dir>/c1/a.itf then <test dir>/c1/b.itf,
                        // and an empty campaign gives an empty array.
                        ArrayAdapter<String> adapter = ((ArrayAdapter<String>) testSpinner
                                .getAdapter());

                        // Create paths from adapter's items
                        String[] tab = new String[adapter.getCount()];
                        for (int i = 0; i < adapter.getCount(); i++)
                        {
                            tab[i] = app.getTestState().getTestDirectory()
                                    + "/"
                                    + ((ArrayAdapter<String>) campaignSpinner
                                            .getAdapter())
                                            .getItem(campaignSpinner
                                                    .getSelectedItemPosition())
                                    + "/" + adapter.getItem(i);
                        }

                        app.getCleaner().launch(tab);
                    }
                }
                break;
            case COEFF:
                if (which == -1)
                {
                    try
                    {
                        float f = Float.valueOf(inputText.getText().toString());
                        // Only positive values are kept: "0", "-2" or "NaN" leave the coefficient
                        // unchanged, and text that is not a number is logged and ignored.
                        if (f > 0)
                            app.setTimeCoefficient(f);
                    }
                    catch (NumberFormatException e)
                    {
                        TestLogs.exception(e);
                    }
                }
                break;
            case LANG:
                if (which == -1)
                {
                    if (campaignSpinner.getSelectedItem() != null
                            && testSpinner.getSelectedItem() != null)
                    {
                        // In this case the first spinner holds an application name and the second
                        // a language mode, not a campaign and a test.
                        app.setLanguageMode(((ArrayAdapter<String>) campaignSpinner
                                .getAdapter()).getItem(campaignSpinner
                                .getSelectedItemPosition()),
                                ((ArrayAdapter<String>) testSpinner.getAdapter())
                                        .getItem(testSpinner
                                                .getSelectedItemPosition()));
                    }
                }
                // Download last version of languages
                else if (which == -3)
                {
                    // The neutral button opens the screen for fetching languages.
                    new LanguageDownloader(app.getContext()).openLanguagesScreen();
                }
                break;
        }
    }

    @Override
    public void onItemSelected (AdapterView<?> parent, View view, int position,
            long id)
    {
        switch (dialogType)
        {
            case REM:
            case RUN:
                // REM and RUN share this refill, so the test list always follows the campaign at
                // position.
                ArrayAdapter<String> secondAdapter = new ArrayAdapter<String>(
                        app.getContext(),
                        android.R.layout.simple_spinner_item,
                        FileUtils.listSortedFilesWithSuffix(app.getTestState()
                                .getTestDirectory()
                                + "/"
                                + ((ArrayAdapter<String>) campaignSpinner
                                        .getAdapter()).getItem(position),
                                ".itf"));
                secondAdapter
                        .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                testSpinner.setAdapter(secondAdapter);
                testSpinner.setSelection(0);
                break;
            case LANG:
                // get selected application name
                String mAppSelection = ((ArrayAdapter<String>) campaignSpinner
                        .getAdapter()).getItem(position);
                // update language spinner according to selected application
                List<String> languageModes = new LanguageProvider(app.getContext())
                        .getLanguageModes(mAppSelection);
                // Sorted alphabetically so the modes appear in a stable order.
                Collections.sort(languageModes);
                ArrayAdapter<String> mlangAdapter = new ArrayAdapter<String>(
                        app.getContext(),
                        android.R.layout.simple_spinner_item, languageModes);
                mlangAdapter
                        .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                testSpinner.setAdapter(mlangAdapter);
                // Preselects the activity's current mode; getPosition returns -1 when that mode is
                // not in the list, which leaves the default selection.
                int languagePosition = mlangAdapter.getPosition(app.getMode());
                if (languagePosition != -1)
                    testSpinner.setSelection(languagePosition);
                break;
        }
    }

    /**
     * Nothing to clear; the previous test list stays in place.
     */
    @Override
    public void onNothingSelected (AdapterView<?> parent)
    {
        // Do nothing
    }

    /**
     * One value per dialog kind, each with a matching case in onClick.
     */
    public enum DialogType
    {
        RUN,
        REC,
        ADD,
        REM,
        COEFF,
        FTP,
        LANG
    }
}
