/*
 * Converts pen settings and text-style panel state into Bundles and Intents under fixed string
 * keys, and applies them back. Every apply path first runs parseBundle to get a ToolSettings, then
 * pushes its fields into a PenSettingsController, a TextStylePanel or a ConversionResultHandler.
 * Optional values are left out when null, and parseBundle uses containsKey to turn a missing key
 * back into null. Enums travel as their ordinal, so the writer and the reader must share the same
 * enum constant order.
 */
package com.zensatro.notesmobile.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.manager.view.overlay.ConversionResultHandler;
import com.zensatro.notesmobile.manager.view.page.style.TextStylePanel;

public final class BundleHelper {

    /**
     * Writes every pen field, including the "description" label, but writes neither "elementsType"
     * nor "typeTo". A bundle from here therefore parses with elementsType 0 and a null typeTo.
     */
    public static Bundle toBundle(PenSettingsController penSettings) {
        Bundle bundle = new Bundle();
        
        bundle.putInt("color", penSettings.getCurrentPenColor());
        bundle.putFloat("thickness", penSettings.getCurrentPenThickness());
        bundle.putBoolean("beautification", penSettings.isCurrentPenFlagSet());
        bundle.putInt("penMode", penSettings.getPenMode().ordinal());
        bundle.putString("font", penSettings.getCurrentFontName());
        bundle.putString("language", penSettings.getCurrentLanguage());
        bundle.putString("description", penSettings.getCurrentPenName());
        
        return bundle;
    }
    
    /**
     * Only non-null panel values are written, so the reader can tell an unset value from a zero.
     * Unlike toBundle, this adds "elementsType" and the conversion "typeTo" and leaves out
     * "description".
     */
    public static Bundle toBundleFromView(TextStylePanel textStylePanel) {
        Bundle bundle = new Bundle();
        bundle.putInt("elementsType", textStylePanel.getStyleFlags());
        if (textStylePanel.getColor() != null) {
            bundle.putInt("color", textStylePanel.getColor());
        }
        if (textStylePanel.getSize() != null) {
            bundle.putFloat("thickness", textStylePanel.getSize());
        }
        bundle.putBoolean("beautification", textStylePanel.isFontChecked());
        if (textStylePanel.getPenMode() != null) {
            bundle.putInt("penMode", textStylePanel.getPenMode().ordinal());
        }
        if (textStylePanel.getFont() != null) {
            bundle.putString("font", textStylePanel.getFont());
        }
        if (textStylePanel.getLanguage() != null) {
            bundle.putString("language", textStylePanel.getLanguage());
        }
        if (textStylePanel.getConversion() != null) {
            bundle.putInt("typeTo", textStylePanel.getConversion().ordinal());
        }

        return bundle;
    }
    
    /**
     * Return a bundle with the given values; <code>null</code> values are left out.
     */
    public static Bundle createBundle(int elementsType, Integer color, Float size, boolean beautification,
        IPenController.PenMode penMode, String font, String language) {
        Bundle bundle = new Bundle();
        bundle.putInt("elementsType", elementsType);
        if (color != null) {
            bundle.putInt("color", color);
        }
        if (size != null) {
            bundle.putFloat("thickness", size);
        }
        bundle.putBoolean("beautification", beautification);
        if (penMode != null) {
            bundle.putInt("penMode", penMode.ordinal());
        }
        if (font != null) {
            bundle.putString("font", font);
        }
        if (language != null) {
            bundle.putString("language", language);
        }

        return bundle;
    }
    
    /**
     * Wraps the panel bundle under the "bundle" extra, which is the key that applyFromIntent and
     * applyViewFromIntent read back.
     */
    public static Intent toIntent(TextStylePanel textStylePanel) {
        Intent intent = new Intent();
        intent.putExtra("bundle", toBundleFromView(textStylePanel));
        return intent;
    }

    /**
     * Expects an Intent carrying the "bundle" extra, as written by toIntent.
     */
    public static void applyFromIntent(Context context, PenSettingsController penSettings, Intent data) {
        Bundle bundle = data.getBundleExtra("bundle");
        applyBundle(context, penSettings, bundle);
    }
    
    public static void applyViewFromIntent(Context context, ConversionResultHandler conversionResultHandler, Intent data) {
        Bundle bundle = data.getBundleExtra("bundle");
        applyViewBundle(context, conversionResultHandler, bundle);
    }

    /**
     * A missing color, thickness, pen mode, font or language leaves that pen setting unchanged.
     * The flag is always set, and it becomes false when "beautification" is absent. The font name
     * goes through FontLoader so that the name and its Typeface are set together.
     */
    public static void applyBundle(Context context, PenSettingsController penSettings, Bundle bundle) {
        ToolSettings settings = parseBundle(bundle);

        if (settings.color != null) {
            penSettings.setPenColor(settings.color);
        }
        if (settings.thickness != null) {
            penSettings.setPenThickness(settings.thickness);
        }
        
        penSettings.setPenFlag(settings.beautification);
        if (settings.penMode != null) {
            penSettings.setPenMode(settings.penMode);
        }
        if (settings.font != null) {
            final Typeface typeface = FontLoader.loadTypeface(context, settings.font);
            penSettings.setFont(settings.font, typeface);
        }
        if (settings.language != null) {
            penSettings.updateLanguage(settings.language);
        }
    }
    
    /**
     * Unlike applyBundle, this passes missing values through to the panel setters as null instead
     * of skipping them. The "description" string becomes the panel's label text.
     */
    public static void applyBundleToView(TextStylePanel textStylePanel, Bundle bundle) {
        ToolSettings settings = parseBundle(bundle);
        
        textStylePanel.setStyleFlags(settings.elementsType);
        textStylePanel.setColor(settings.color);
        textStylePanel.setSize(settings.thickness);
        textStylePanel.setPenMode(settings.penMode);
        textStylePanel.setFont(settings.font, settings.beautification);
        textStylePanel.setLanguage(settings.language);
        textStylePanel.setLabelText(settings.description);
    }
    
    /**
     * Fires one handler callback per value present, then commits.
     */
    private static void applyViewBundle(Context context, ConversionResultHandler conversionResultHandler, Bundle bundle) {
        ToolSettings settings = parseBundle(bundle);

        if (settings.color != null) {
            conversionResultHandler.onColorSelected(settings.color);
        }
        
        if (settings.thickness != null) {
            conversionResultHandler.notifyScale(settings.thickness);
        }
        
        conversionResultHandler.onBoldChanged(settings.beautification);
        if (settings.font != null) {
            final Typeface typeface = FontLoader.loadTypeface(context, settings.font);
            conversionResultHandler.onFontChanged(settings.font, typeface);
        }
        
        // A language alone, with no conversion type, is reported as a plain language change.
        if (settings.language != null && settings.typeTo == null) {
            conversionResultHandler.onLanguageChanged(settings.language);
        }
        
        // The && pairs bind before ||. Example: typeTo set with language "en" takes the first
        // pair. DRAWING with no language takes the second pair and passes a null language. Any
        // other typeTo without a language triggers no conversion callback.
        if (settings.typeTo != null && settings.language != null
                || (ConversionController.TypeConversion.DRAWING).equals(settings.typeTo) && settings.language == null) {
            conversionResultHandler.onConversionChanged(settings.typeTo, settings.language);
        }

        // Runs after all callbacks, whichever of them fired.
        conversionResultHandler.commit();
    }
    
    /**
     * containsKey turns an absent int or float into null, and getString returns null when its key
     * is missing. elementsType and beautification are primitives, so a missing key reads as 0 and
     * false.
     */
    private static ToolSettings parseBundle(Bundle bundle) {
        ToolSettings settings = new ToolSettings();
        settings.elementsType = bundle.getInt("elementsType");
        settings.color = bundle.containsKey("color") ? bundle.getInt("color") : null;
        settings.thickness = bundle.containsKey("thickness") ? bundle.getFloat("thickness") : null;
        settings.beautification = bundle.getBoolean("beautification");
        if (bundle.containsKey("penMode")) {
            settings.penMode = toPenMode(bundle.getInt("penMode"));
        }
        if (bundle.containsKey("typeTo")) {
            settings.typeTo = toTypeConversion(bundle.getInt("typeTo"));
        }
        settings.font = bundle.getString("font");
        settings.language = bundle.getString("language");
        settings.description = bundle.getString("description");
        return settings;
    }
    
    /**
     * Reverses ordinal(): for example, 1 yields the second declared constant. An ordinal outside
     * the enum's range throws ArrayIndexOutOfBoundsException.
     */
    private static IPenController.PenMode toPenMode(int ordinal) {
        return IPenController.PenMode.values()[ordinal];
    }

    private static ConversionController.TypeConversion toTypeConversion(int ordinal) {
        return ConversionController.TypeConversion.values()[ordinal];
    }
    
}
