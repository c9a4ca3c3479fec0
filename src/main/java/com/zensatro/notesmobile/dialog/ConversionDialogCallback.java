package com.zensatro.notesmobile.dialog;

import com.zensatro.notesmobile.controller.ConversionController;

/**
 * Receives the conversion type the user picked in ConversionDialog.
 */
public interface ConversionDialogCallback {
    public void onConversionSelected(ConversionController.TypeConversion type);
}
