/*
 * Dropdown panel for editing the current pen's style. show loads the pen's name, color, thickness,
 * font, bold flag and language from PenSettingsController into a TextStylePanel and registers this
 * popup as the panel's listener. The panel's callbacks then write color, thickness, font, bold
 * flag and language back to the same controller.
 */
package com.zensatro.notesmobile.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.TextListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ControlListener;
import com.zensatro.notesmobile.controller.ControllableView;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.VisibleItem;
import com.zensatro.notesmobile.manager.view.page.style.StyleListener;
import com.zensatro.notesmobile.manager.view.page.style.TextStylePanel;

public class PenStylePopup extends PopupWindow implements TextListener, ControllableView, VisibleItem, StyleListener {
    private final Context context;
    private final PenSettingsController penSettings;
    private final TextStylePanel stylePanel;

    public PenStylePopup(Context context, PenSettingsController penSettings) {
        super(context);
        // Views are inflated under the Holo theme, but the background drawable below is loaded
        // from the constructor's context parameter, not from this wrapper.
        this.context = new ContextThemeWrapper(context, android.R.style.Theme_Holo);
        this.penSettings = penSettings;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View content = LayoutInflater.from(this.context).inflate(R.layout.panel_extended_style, null);
        setContentView(content);
        stylePanel = new TextStylePanel(this.context, content);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_menu_bg));
    }

    public void show(View anchor, PenMode penMode) {
        // The panel is refreshed from the settings on every show, so it reflects changes made
        // while the popup was hidden.
        stylePanel.setPenMode(penMode);
        stylePanel.setLabelText(penSettings.getCurrentPenName());
        stylePanel.setColor(penSettings.getCurrentPenColor());
        stylePanel.setSize(penSettings.getCurrentPenThickness());
        stylePanel.setFont(penSettings.getCurrentFontName(), penSettings.isCurrentPenFlagSet());
        stylePanel.setLanguage(penSettings.getCurrentLanguage());
        stylePanel.addListener(this);
        // Dismissing and then reopening makes a repeat show re-anchor the popup.
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(anchor);
    }

    @Override
    public boolean isVisible() {
        return isShowing();
    }

    @Override
    public void setVisible(boolean show) {
        if (!show) {
            dismiss();
        }
    }

    /**
     * Updates only what the panel shows; unlike onLanguageChanged, it does not write to the
     * settings.
     */
    public void onLanguageUpdated(String action) {
        stylePanel.setLanguage(action);
    }

    /**
     * Clearing the style changes nothing here.
     */
    @Override
    public void onStyleCleared() {
    }

    @Override
    public void onColorSelected(int color) {
        penSettings.setPenColor(color);
    }

    /**
     * The panel's size change is stored as the pen thickness.
     */
    @Override
    public void notifyScale(float size) {
        penSettings.setPenThickness(size);
    }

    @Override
    public void onFontChanged(String fontName, Typeface fontFace) {
        penSettings.setFont(fontName, fontFace);
    }

    /**
     * This popup ignores conversion changes.
     */
    @Override
    public void onConversionChanged(TypeConversion conversionType, String languageCode) {
    }

    /**
     * The controller listener is ignored. Unlike BasePopup.showBelow, show never calls onControlChanged.
     */
    @Override
    public void addListener(ControlListener listener) {
        // Do nothing
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Do nothing
    }

    @Override
    public void setClickable(boolean isClickable) {
        // Do nothing
    }

    /**
     * Bold maps to the pen's single flag, which show reads back through isCurrentPenFlagSet.
     */
    @Override
    public void onBoldChanged(boolean isBold) {
        penSettings.setPenFlag(isBold);
    }

    /**
     * Writes the chosen language to the settings.
     */
    @Override
    public void onLanguageChanged(String languageCode) {
        penSettings.updateLanguage(languageCode);
    }
}
