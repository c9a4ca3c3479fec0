/*
 * Enables the notebook spinner in the share dialog only while the existing-notebook radio is
 * checked.
 */
package com.zensatro.notesmobile.controller;

import android.widget.RadioGroup;
import android.widget.Spinner;

import com.zensatro.notesmobile.R;

class SpinnerEnableListener implements RadioGroup.OnCheckedChangeListener {

    final ShareIntentHandler handler;

    final Spinner spinner;

    SpinnerEnableListener(final ShareIntentHandler handler, final Spinner spinner) {
        this.handler = handler;
        this.spinner = spinner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean useExistingNotebook = checkedId == R.id.shareNotebooksRadio;
        // Any other choice, such as a new notebook, leaves the spinner disabled.
        this.spinner.setEnabled(useExistingNotebook);
    }

}
