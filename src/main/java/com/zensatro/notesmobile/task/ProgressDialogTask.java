package com.zensatro.notesmobile.task;

import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zensatro.notesmobile.dialog.ProgressDialogFragment;

/**
 * Task showing a progress dialog while running background actions.
 */
public class ProgressDialogTask extends AsyncTask<BackgroundAction, Integer, Void> {

    /** Fragment manager used to create the dialog fragment. Release when the task is finished. **/
    private FragmentManager fragmentManager;
    /** Fragment showing the progress dialog. Dismiss when the task is finished. **/
    private ProgressDialogFragment progressFragment;
    /** Message displayed to the user in the progress dialog. **/
    private final String message;

    /**
     * Create a task that will show a progress dialog with the given message, and run the provided BackgroundAction.
     *
     * @param fragmentManager Fragment manager, used to create the dialog fragment.
     * @param message Message shown to the dialog.
     */
    public ProgressDialogTask(FragmentManager fragmentManager, String message) {
        this.fragmentManager = fragmentManager;
        this.message = message;
    }

    /**
     * Runs on the UI thread before any action, so the dialog is visible for the whole background
     * run. The fragment manager must still accept transactions at this point.
     */
    @Override
    protected void onPreExecute() {
        Bundle args = new Bundle();
        // The message travels in the fragment arguments, which the framework keeps when it
        // recreates the fragment.
        args.putString("message", this.message);
        progressFragment = new ProgressDialogFragment();
        progressFragment.setArguments(args);
        progressFragment.show(fragmentManager, "ProgressDialogFragment");
    }

    @Override
    protected Void doInBackground(BackgroundAction... actions) {
        // Actions run in the given order on one background thread. Null entries are skipped, and
        // an action that throws ends the loop.
        for (BackgroundAction action : actions) {
            if (action != null) {
                action.run();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (progressFragment != null) {
            progressFragment.dismiss();
        }

        // References are dropped so a finished task holds neither the fragment manager nor the
        // dialog fragment.
        fragmentManager = null;
        progressFragment = null;
    }

}
