/*
 * Positive-button handler of the share dialog: reads the radio choice, checks the in-app plan
 * limit, picks or creates the notebook, and passes it with the original intent to the share
 * target; a refused limit opens the purchase dialog instead.
 */
package com.zensatro.notesmobile.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.inapp.plan.IInAppPlan;

import java.util.List;

class ShareConfirmListener implements DialogInterface.OnClickListener {
    final RadioGroup radioGroup;

    final Spinner spinner;

    final ShareTarget target;

    final Intent intent;

    final ShareIntentHandler handler;

    ShareConfirmListener(final ShareIntentHandler handler, final RadioGroup group,
            final Spinner spinner, final ShareTarget target, final Intent intent) {
        this.handler = handler;
        this.radioGroup = group;
        this.spinner = spinner;
        this.target = target;
        this.intent = intent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        InAppManager iap = InAppManager.getInstance();
        IInAppPlan limits = iap.getPlan();

        List<NotebookHeader> notebooks = handler.notebookSource.getNotebooks();

        boolean permitted = true;
        NotebookHeader sharedNotebook = null;

        if (radioGroup.getCheckedRadioButtonId() == R.id.shareNewNoteBookRadio) {
            // New notebook: the limit is checked against the current notebook count before one is
            // created with a generated unique name.
            permitted = limits.canAddNotebook(notebooks.size());

            if (permitted) {
                sharedNotebook = handler.notebookSource.createNotebook(handler.generateUniqueName());
            } else {
                iap.showPurchaseDialog(handler.fragmentManager);
            }
        } else {
            // share to existing notebook
            sharedNotebook = (NotebookHeader) spinner.getSelectedItem();
            // Existing notebook: the limit is checked against the selected notebook's page count.
            permitted = limits.canAddPages(sharedNotebook.getPageCount());

            if (permitted) {
                // if permitted, switch to the existing notebook and its last page
                handler.notebookStore.notebookChanged(sharedNotebook);
                // Passes the page count itself, e.g. 5 for a five-page notebook, whereas the share
                // targets open count minus 1.
                handler.notebookStore.updatePage(sharedNotebook.getPageCount());
            } else {
                iap.showPurchaseDialog(handler.fragmentManager);
            }
        }

        // Shares only when allowed and a notebook was obtained, so a refused limit or a null
        // created notebook does nothing more.
        if (permitted && sharedNotebook != null) {
            target.shareTo(sharedNotebook, intent);
        }
    }
}
