/*
 * Keeps one TextStyle per pen mode in a SparseArray keyed by the mode's ordinal, filled from the
 * default shared preferences during construction. Setters change the current mode's style in place
 * and pass that same object to every pen mode listener. setPenMode switches the mode and sends the
 * newly selected mode's stored style. updateLanguage caches the language, hands it to the
 * recognition controller, and tells language listeners and style popups. saveState and
 * restoreState carry the page id and the mode across a Bundle.
 */
package com.zensatro.notesmobile.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.FontListener;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.TextListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.popup.PenStylePopup;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.util.FontLoader;
import com.zensatro.test.TestActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible of keeping the different pen modes settings
 */
public class PenSettingsController implements IPenController, PageLoadingListener {

    /** Context used to load resources */
    private final Context context;

    /**
     * Starts at NONE. Every setter and current-mode getter uses its ordinal to find the style to
     * read or change.
     */
    private IPenController.PenMode currentPenMode;

    private final PenStyle modeHistory;

    /** List of listener for pen mode changes. */
    private final List penModeListeners;

    /** List of listener for language changes. */
    private final List languageListeners;
    /**
     * Popups registered through addPenStylePopup. Each is told of every language passed to
     * updateLanguage, whether or not recognition accepted it.
     */
    private final List stylePopups = new ArrayList(1);

    /** List of listener for font changes. */
    private final List fontListeners;

    /** Array of pen settings for handle change between different modes. */
    private final SparseArray penSettings;

    /** Pointer to recognition controller for set text recognition parameters. */
    private final RecognitionController recognitionController;

    /** Current page Identifier for check page change*/
    private long currentPageId;

    /**
     * Optional test recorder; when it is null, updateLanguage skips recording the language.
     */
    private final TestActivity languageBroadcaster;

    /**
     * context is assigned before loadPenSettings runs because the loader reads this.context to
     * load typefaces. When the constructor returns, every PenMode value already has a style, so
     * lookups by ordinal find an entry.
     */
    public PenSettingsController(Context context, RecognitionController recognitionController, TestActivity mTestRecorder) {
        this.currentPenMode= PenMode.NONE;
        this.context= context;
        this.recognitionController= recognitionController;
        this.languageBroadcaster= mTestRecorder;
        this.penModeListeners= new ArrayList(1);
        this.languageListeners= new ArrayList(1);
        this.fontListeners= new ArrayList(1);
        this.penSettings= new SparseArray();
        this.modeHistory= new PenStyle();
        loadPenSettings(context);
    }

    /**
     * Writes under the same two keys that restoreState reads; the mode is stored as a Serializable
     * enum.
     */
    public void saveState(Bundle bundle) {
        bundle.putLong("PenController:currentPageId", currentPageId);
        bundle.putSerializable("PenController:currentPenModeId", currentPenMode);
    }

    public void restoreState(Bundle bundle) {
        // Nothing is restored unless the page id key is present. The mode goes through setPenMode,
        // so listeners hear of it only if it differs from the current mode, which is NONE right
        // after construction.
        if (bundle != null && bundle.containsKey("PenController:currentPageId")) {
            this.currentPageId= bundle.getLong("PenController:currentPageId");
            this.setPenMode((PenMode) bundle.getSerializable("PenController:currentPenModeId"));
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it records the mode and sends it, with
     * its stored style, to each pen mode listener.
     */
    public void setPenMode(IPenController.PenMode penMode) {
        if(!currentPenMode.equals(penMode)) {
            currentPenMode= penMode;

            modeHistory.setMode(currentPenMode);
            FontInfo settings= (FontInfo) penSettings.get(penMode.ordinal());
            for (Object penModeListener : penModeListeners)
                ((PenModeListener) penModeListener).onPenModeChanged(penMode, settings);
        }
    }

    /**
     * Like the other setters, this changes the current mode's stored style in place and notifies
     * listeners with that same object, so they receive the stored object itself. The color is also
     * reported to analytics.
     */
    public void setPenColor(int color) {
        TextStyle penStyle = (TextStyle)penSettings.get(currentPenMode.ordinal());
        penStyle.setColor(color);
        FlurryReporter.reportInkColor(context, currentPenMode.ordinal(), color);
        notifyPenSettingsChanged(penStyle);
    }

    public void setPenThickness(float thickness) {
        TextStyle penStyle = (TextStyle)penSettings.get(currentPenMode.ordinal());
        // Thickness is kept in the style's line spacing field; getCurrentPenThickness reads it
        // back from there.
        penStyle.setLineSpacing(thickness);
        FlurryReporter.reportInkThickness(context, currentPenMode.ordinal(), thickness);
        notifyPenSettingsChanged(penStyle);
    }

    public void setPenFlag(boolean bold) {
        TextStyle penStyle = (TextStyle)penSettings.get(currentPenMode.ordinal());
        // The pen flag is stored as the style's bold setting.
        penStyle.setBold(bold);
        notifyPenSettingsChanged(penStyle);
    }

    public void setFont(String font, Typeface typeface) {
        TextStyle penStyle= (TextStyle) penSettings.get(currentPenMode.ordinal());
        // Only font listeners hear of a font change; pen mode listeners are not notified here.
        penStyle.setFont(font, typeface);
        for (Object fontListener : fontListeners)
            ((FontListener) fontListener).onFontChanged(font, typeface);
    }

    public void setPenWidth(int width) {
        TextStyle penStyle = (TextStyle)penSettings.get(currentPenMode.ordinal());
        // Width is kept in the style's size field.
        penStyle.setSize(width);
        notifyPenSettingsChanged(penStyle);
    }

    /**
     * The parameter shadows the penSettings field. It is the single style to broadcast, paired
     * with the current mode.
     */
    private void notifyPenSettingsChanged(FontInfo penSettings) {
        for(Object listener : penModeListeners)
            ((PenModeListener)listener).onPenModeChanged(currentPenMode, penSettings);
    }

    public IPenController.PenMode getPenMode() {
        return currentPenMode;
    }

    public int getPenColor(IPenController.PenMode penMode) {
        FontInfo styleSettings= (FontInfo) penSettings.get(penMode.ordinal());
        // Reading a color also reports it to analytics, so each call, including each call through
        // getCurrentPenColor, produces a report.
        FlurryReporter.reportInkColor(context, penMode.ordinal(), styleSettings.getColor());
        return styleSettings.getColor();
    }

    public int getCurrentPenColor() {
        return getPenColor(currentPenMode);
    }

    public float getCurrentPenThickness() {
        FontInfo styleSettings= (FontInfo) penSettings.get(currentPenMode.ordinal());
        // Like getPenColor, this getter reports the value to analytics on each call.
        FlurryReporter.reportInkThickness(context, currentPenMode.ordinal(), styleSettings.getLineSpacing());
        return styleSettings.getLineSpacing();
    }

    public String getCurrentFontName() {
        FontInfo penStyle= (FontInfo) penSettings.get(currentPenMode.ordinal());
        return penStyle.getFontName();
    }

    public boolean isCurrentPenFlagSet() {
        FontInfo penStyle= (FontInfo) penSettings.get(currentPenMode.ordinal());
        return penStyle.isBold();
    }

    public String getCurrentLanguage() {
        // Returns the last value passed to updateLanguage, or null before the first call.
        return cachedLanguage;
    }

    private String cachedLanguage;

    public void updateLanguage(String language) {
        if (languageBroadcaster != null)
            languageBroadcaster.getRecorder().recordCommand(new Object[]{ language });
        // The language is cached before recognition is attempted, so getCurrentLanguage reports
        // the requested language even if recognition rejects it.
        this.cachedLanguage= language;

        // Language listeners are told only when a recognition controller exists and
        // recognizeTextWithDefaults returns true. recognizeText returns false only for a null page
        // manager or a null language. It returns true even when the language is already applied or
        // pending, so listeners may hear the same language again.
        if (null != this.recognitionController && this.recognitionController.recognizeTextWithDefaults(language))
            for(Object object : this.languageListeners)
                ((TextListener)object).onLanguageChanged(language);
        // The style popup only shows the language: its own onLanguageChanged sets it here.
        for (Object popup : this.stylePopups)
            ((PenStylePopup) popup).onLanguageUpdated(language);

    }

    public String getCurrentPenName() {
        return getPenName(currentPenMode);
    }

    /**
     * Only DRAWPEN and RECOPEN get a label from resources in loadPenSettings. Other modes return
     * whatever label a new TextStyle starts with.
     */
    public String getPenName(PenMode penMode) {
        FontInfo styleSettings= (FontInfo) penSettings.get(penMode.ordinal());
        return styleSettings.getLabel();
    }

    public void setPenName(String name) {
        TextStyle penStyle = (TextStyle)penSettings.get(currentPenMode.ordinal());
        penStyle.setLabel(name);
        notifyPenSettingsChanged(penStyle);
    }

    /**
     * Restore settings from shared preferences manager
     */
    private void loadPenSettings(Context context) {
        Resources resources= context.getResources();
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        String key_font_name = resources.getString(R.string.settings_pen_font_name);
        String default_font_name = resources.getString(R.string.settings_pen_font_name_default);
        String key_pen_color = resources.getString(R.string.settings_pen_key_color);
        String key_pen_thickness = resources.getString(R.string.settings_pen_key_thickness);
        String key_pen_flag = resources.getString(R.string.settings_pen_key_flag);
        boolean def_pen_flag = resources.getBoolean(R.bool.settings_pen_flag_default);

        // Builds one style per PenMode value, NONE included, which falls into the default branch
        // below.
        for(IPenController.PenMode mode : IPenController.PenMode.values()) {
            TextStyle fontSettings= new TextStyle();
            // The ordinal is both the SparseArray key and the suffix on each per-mode preference
            // key. For a mode with ordinal 2, the color is read from the color key followed by 2.
            int key= mode.ordinal();

            //restore current pen settings
            int res_pen_thickness;
            int def_pen_color;
            // Picks per-mode defaults. Selection and eraser have their own thickness resources,
            // and labels are set only for the drawing and recognition modes.
            switch (mode) {
                case DRAWPEN:
                    res_pen_thickness= R.string.settings_pen_thickness_default;
                    // The value chosen here in each branch does not become the color; it is passed
                    // to setSize at the end of the loop.
                    def_pen_color= 0x0C;
                    fontSettings.setLabel(resources.getString(R.string.label_draw_mode));
                    break;
                case RECOPEN:
                    res_pen_thickness= R.string.settings_pen_thickness_default;
                    def_pen_color= 0xFB;
                    fontSettings.setLabel(resources.getString(R.string.label_recopen_mode));
                    break;
                case SELECTIONPEN:
                    res_pen_thickness= R.string.settings_pen_thickness_selection_default;
                    def_pen_color= 0xFF;
                    break;
                case ERASEPEN:
                    res_pen_thickness= R.string.settings_pen_thickness_erase_default;
                    def_pen_color= 0xFF;
                    break;
                default:
                    res_pen_thickness=  R.string.settings_pen_thickness_default;
                    def_pen_color= 0xFF;
            }
            // SELECTIONPEN takes its default color from a separate resource; every other mode
            // shares one.
            int res_pen_color= mode==IPenController.PenMode.SELECTIONPEN  ?
                    R.color.settings_pen_color_off_result:
                    R.color.settings_pen_color_default;

            int pen_color_value= preferences.getInt(key_pen_color + key, resources.getColor(res_pen_color));
            // The default thickness is a string resource parsed as a float, so a non-numeric value
            // there throws NumberFormatException during construction.
            float pen_thickness_value= preferences.getFloat(key_pen_thickness + key, Float.parseFloat(resources.getString(res_pen_thickness)));
            boolean pen_flag_value= preferences.getBoolean(key_pen_flag + key, def_pen_flag);
            // The font key carries no ordinal suffix, so all modes load the same font.
            String  pen_font_name= preferences.getString(key_font_name, default_font_name);;
            Typeface pen_font = FontLoader.loadTypeface(this.context, pen_font_name);

            fontSettings.setColor(pen_color_value);
            fontSettings.setLineSpacing(pen_thickness_value);
            fontSettings.setBold(pen_flag_value);
            fontSettings.setFont(pen_font_name, pen_font);
            fontSettings.setSize(def_pen_color);

            penSettings.append(key, fontSettings);
        }
    }

    @Override
    public void pageLoading(PageHeader header) {
        // Only the page id is tracked; pen settings are not reloaded when the page changes.
        if(this.currentPageId != header.getId()){
            this.currentPageId= header.getId();
        }
    }

    @Override
    public void addPenModeListener(PenModeListener listener) {
        // Registration ignores a listener already present, judged by equals, so no listener is
        // added twice.
        if(!penModeListeners.contains(listener)){
            penModeListeners.add(listener);
        }
    }

    public void addPenStylePopup(PenStylePopup popup) {
        if (!stylePopups.contains(popup))
            stylePopups.add(popup);
    }

    @Override
    public void addLanguageListener(TextListener listener) {
        if(!languageListeners.contains(listener)){
            languageListeners.add(listener);
        }
    }

    public void addFontListener(FontListener listener) {
        // A newly added font listener is sent the current mode's font at once. A repeated
        // registration is ignored and is not sent the font again.
        if(!fontListeners.contains(listener)){
            fontListeners.add(listener);
            TextStyle style= (TextStyle) penSettings.get(currentPenMode.ordinal());
            listener.onFontChanged(style.getFontName(), style.getTypeface());
        }
    }
}
