/*
 * Offers the conversion targets other than the note's current type in a list dialog and hands the
 * chosen one to a callback. show builds two parallel arrays: labels for display, and
 * TypeConversion values stored in the options field. This lets the shared click listener map a
 * tapped row index straight to its value.
 */
package com.zensatro.notesmobile.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ConversionController;

public class ConversionDialog {

    final ConversionDialogCallback callback;
    /**
     * Replaced on each show call; the click listener reads whatever array the latest call stored.
     */
    ConversionController.TypeConversion[] options;

    private final Context context;

    public ConversionDialog(Context context, ConversionDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show(ConversionController.TypeConversion type) {

        final String[] strings;

        // MIXED offers three targets. HANDWRITING and DRAWING offer two each.
        if (type == ConversionController.TypeConversion.MIXED) {
            strings = new String[3];
        } else {
            strings = new String[2];
        }

        if (type == ConversionController.TypeConversion.MIXED) {
            options = new ConversionController.TypeConversion[3];
        } else {
            options = new ConversionController.TypeConversion[2];
        }

        // Index i in strings and options must describe the same target, because the listener
        // returns options[which]. For HANDWRITING the rows are FONT then DRAWING, so tapping row 1
        // yields DRAWING. Every branch uses the conversion_mixed label for FONT.
        if (type == ConversionController.TypeConversion.MIXED) {
            strings[0] = context.getString(R.string.conversion_mixed);
            options[0] = ConversionController.TypeConversion.FONT;
            strings[1] = context.getString(R.string.conversion_ink);
            options[1] = ConversionController.TypeConversion.HANDWRITING;
            strings[2] = context.getString(R.string.conversion_drawing);
            options[2] = ConversionController.TypeConversion.DRAWING;
        } else if (type == ConversionController.TypeConversion.HANDWRITING) {
            strings[0] = context.getString(R.string.conversion_mixed);
            options[0] = ConversionController.TypeConversion.FONT;
            strings[1] = context.getString(R.string.conversion_drawing);
            options[1] = ConversionController.TypeConversion.DRAWING;
        } else if (type == ConversionController.TypeConversion.DRAWING) {
            strings[0] = context.getString(R.string.conversion_mixed);
            options[0] = ConversionController.TypeConversion.FONT;
            strings[1] = context.getString(R.string.conversion_ink);
            options[1] = ConversionController.TypeConversion.HANDWRITING;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_conversion_title);
        // Cancel has no listener, so it only closes the dialog and the callback is never called.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setItems(strings, clickListener);
        builder.create().show();
    }

    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            callback.onConversionSelected(options[which]);
        }
    };
}
