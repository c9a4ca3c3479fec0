package com.zensatro.notesmobile.pen;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.PenActivity;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.selection.CancelSelectionListener;
import com.zensatro.notesmobile.dialog.PenDialog;
import com.zensatro.notesmobile.popup.PenStylePopup;
import com.zensatro.notesmobile.util.BundleHelper;

/**
 * Allows to select a pen.
 */
public class PenLauncher implements CancelSelectionListener {

    private final FragmentActivity activity;

    private final PenStylePopup popupHost;

    private final boolean useDialog;

    private PenDialog penDialog;

    private final PenSettingsController penSettings;

    private View anchorView;

    /**
     * Class constructor.
     *
     * @param activity Hosting activity
     * @param popupHost Popup view to be used to change the pen settings
     * @param penSettings Current pen settings
     */
    public PenLauncher(FragmentActivity activity, PenStylePopup popupHost,
            PenSettingsController penSettings) {
        this.activity = activity;
        this.popupHost = popupHost;
        this.penSettings = penSettings;
        // Read once here, so the choice between dialog and activity stays fixed for this
        // launcher's lifetime.
        this.useDialog = activity.getResources()
                .getBoolean(R.bool.use_pen_dialog);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancelSelection() {
        // penDialog stays null until open() runs in dialog mode; only a dialog still on screen is
        // dismissed.
        if (penDialog != null && penDialog.isVisible()) {
            penDialog.dismiss();
        }
    }

    /**
     * Opens the pen settings selection by showing the popup view on a view.
     *
     * @param view The view
     */
    public void showForView(View view) {
        // In dialog mode the popup is anchored on the view; otherwise the pen activity starts and
        // the view is not used.
        if (useDialog) {
            showPopup(view);
        } else {
            startPenActivity();
        }
    }

    /**
     * Opens the pen settings selection window, keeping the current selection.
     *
     * @param state Saved state
     */
    public void open(Bundle state) {
        // In dialog mode the state goes to a new PenDialog; otherwise it is passed unchanged as
        // the "penSettings" extra.
        if (useDialog) {
            showDialog(state);
        } else {
            startPenActivityWith(state);
        }
    }

    private void showPopup(View view) {
        // Kept so isPopupShownFor can compare against it; it is not cleared when the popup hides.
        anchorView = view;
        popupHost.show(view, penSettings.getPenMode());
    }

    private void showDialog(Bundle state) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Each call replaces the reference, so onCancelSelection can only dismiss the most
        // recently opened dialog.
        penDialog = new PenDialog();
        penDialog.setSavedState(state);
        penDialog.show(fragmentManager, "PenDialogFrament");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startPenActivity() {
        Intent intent = new Intent(activity, PenActivity.class);
        intent.putExtra("penSettings", BundleHelper.toBundle(penSettings));
        // ActivityOptions.makeCustomAnimation needs API 16. Older devices get the same animations
        // through overridePendingTransition, which must follow the start call directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    activity, R.anim.pen_anim_show, R.anim.pen_anim_hide);
            // Request code 1 marks a fresh selection, while 2 marks one reopened from saved state,
            // so results can be told apart.
            activity.startActivityForResult(intent,
                    1, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.pen_anim_show,
                    R.anim.pen_anim_hide);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startPenActivityWith(Bundle state) {
        Intent intent = new Intent(activity, PenActivity.class);
        intent.putExtra("penSettings", state);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    activity, R.anim.pen_anim_show, R.anim.pen_anim_hide);
            activity.startActivityForResult(intent,
                    2, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 2);
            activity.overridePendingTransition(R.anim.pen_anim_show,
                    R.anim.pen_anim_hide);
        }
    }

    /**
     * Indicates wether or not the popup is visible and anchored on a given view.<br>
     * If no view is provided, the test will be performed only on the popup visibility.
     *
     * @param view The view (optional)
     * @return <code>true</code> if the popup is visible <b>and</b> if the view parameter, if provided, is
     * the view on which the popup is anchored; <code>false</code> otherwise
     */
    public boolean isPopupShownFor(View view) {
        if (view == null) {
            return popupHost.isShowing();
        }
        // When no anchor has been recorded yet, equals fails and this returns false even if the
        // popup is showing.
        return view.equals(anchorView) && popupHost.isShowing();
    }

}
