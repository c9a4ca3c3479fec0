/*
 * Resource-manager activity that also owns an in-app purchase helper. It builds and starts an
 * InAppPurchaser on creation, lets it claim activity results first, and hands it to dialogs
 * through getPurchaser. The onSetupDone hook records setup completion, and onContentReady runs at
 * post-create before the superclass call.
 */
package com.zensatro.notesmobile.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zensatro.notesmobile.dialog.InAppDialogHost;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.inapp.InAppPurchaser;

/**
 * In-App activity.
 * <p>
 * {@link InAppDialogHost#getPurchaser()} provides the {@link InAppPurchaser} of this activity
 */
public class InAppActivity extends ResourceActivity implements InAppDialogHost {

    private InAppPurchaser billingHelper;
    private boolean setupDone;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built only while setupDone is false, and getPurchaser and onActivityResult
        // both read billingHelper.
        if (!setupDone) {
            billingHelper = new InAppPurchaser(getApplicationContext());
            // Sets the billing manager
            billingHelper.setManager(InAppManager.getInstance());
            billingHelper.setup();
        }
    }

    @Override
    protected void onSetupDone() {
        setupDone = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        onContentReady();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A true return means the purchaser consumed the result; only otherwise does the
        // superclass receive it.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public InAppPurchaser getPurchaser() {
        return billingHelper;
    }
}
