/*
 * Shows a button whose label and tag follow the current conversion type, opens a ConversionDialog
 * seeded with that type when clicked, and passes the user's choice on to a registered
 * ConversionDialogCallback. setFlags picks the starting type from a kind value, and
 * onConversionSelected replaces it with the dialog's answer. Both keep the tag and the label in
 * step, and the tag is what the next dialog opens with.
 */
package com.zensatro.notesmobile.manager.view.conversion.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.dialog.ConversionDialog;
import com.zensatro.notesmobile.dialog.ConversionDialogCallback;

public class ConversionTypeButton extends PenModeItem implements View.OnClickListener, ConversionDialogCallback {

    private Button button;
    /**
     * Must be set before the dialog returns a choice, because onConversionSelected calls it
     * without a null check.
     */
    private ConversionDialogCallback listener;
    /**
     * Only the dialog's answer sets this. setFlags changes the tag and label but leaves this field
     * alone, so it stays null until the first selection.
     */
    private ConversionController.TypeConversion conversionType;

    public ConversionTypeButton(View root) {
        super(root);
        bindViews(getContext(), (ViewGroup) root);
    }

    public ConversionController.TypeConversion getConversionType() {
        return conversionType;
    }

    public void setListener(ConversionDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemCount() {
        return 5;
    }

    @Override
    protected boolean supportsPenMode(IPenController.PenMode in) {
        return in == null;
    }

    @Override
    public void setFlags(int kind) {
        super.setFlags(kind);

        // Kind 1 maps to handwriting and kind 4 to drawing; any other value, including 0, falls
        // back to mixed.
        if (kind == 1) {
            button.setTag(ConversionController.TypeConversion.HANDWRITING);
            button.setText(getContext().getString(R.string.conversion_button));
        } else if (kind == 4) {
            button.setTag(ConversionController.TypeConversion.DRAWING);
            button.setText(getContext().getString(R.string.conversion_back_to_drawing_button));
        } else {
            button.setTag(ConversionController.TypeConversion.MIXED);
            button.setText(getContext().getString(R.string.conversion_mix_button));
        }
    }

    private void bindViews(Context context, ViewGroup parent) {
        button = (Button) parent.findViewById(R.id.conversion_button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tag holds the type applied last, so the dialog opens on it.
        new ConversionDialog(getContext(), this).show((ConversionController.TypeConversion) button.getTag());
    }

    @Override
    public void onConversionSelected(ConversionController.TypeConversion conversionType) {
        this.conversionType = conversionType;

        // Starts at the mixed label, so a type without a case still gets valid text.
        int text = R.string.conversion_mix_button;
        switch (conversionType) {
            case DRAWING:
                text = R.string.conversion_back_to_drawing_button;
                break;
            case HANDWRITING:
                text = R.string.conversion_button;
                break;
            case FONT:
                text = R.string.conversion_font_button;
                break;
            case MIXED:
                text = R.string.conversion_mix_button;
                break;
        }

        button.setTag(conversionType);
        button.setText(getContext().getString(text));
        listener.onConversionSelected(conversionType);
    }

}
