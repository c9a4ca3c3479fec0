/*
 * Moves settings between the default shared preferences and registered listeners in both
 * directions. loadAllSettings and loadPenSettingsForMode read stored values, falling back to
 * resource defaults, and push them to the matching listener lists. The callback methods write
 * changed values back with commit, and setPenModes and onTextExported then forward them to
 * listeners. onLanguageChanged goes to the LanguageManager instance instead. Per-mode pen keys are
 * a resource prefix followed by the mode ordinal, the same scheme PenSettingsController reads.
 */
package com.zensatro.notesmobile.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.FontListener;
import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.PenModeListener;
import com.zensatro.msat.controller.TextListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.manager.view.notebook.TextExportCallback;
import com.zensatro.notesmobile.manager.view.page.PageModeListener;
import com.zensatro.notesmobile.manager.view.page.SelectionListener;
import com.zensatro.notesmobile.util.FontLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller to update settins preferences
 */
public class SettingsPreferenceNotifier implements PenModeListener, FontListener, TextListener, SelectionListener, PageModeListener, TextExportCallback{

    /** Context used to get resources. */
    private final Context context;

    /** listener's list for changes in recognition settings */
    private final List<OptionsListener> recognitionSettingsListeners;

    /** listener's list for changes in recognition pen mode */
    private final List<PenModeListener> penSettingListeners;

    /** listener's list for changes in recognition font */
    private final List<FontListener> fontListeners;

    /** listener's list for changes in selection mode */
    private final List<ToggleListener> toggleListeners;

    /** listener's list for strokes style changes */
    private final List<StrokeStyleListener> strokeStyleListeners;

    /** listener's list for text parameters changes */
    private final List<TextSettingListener> textSettingListeners;

    /** listener's list for changes in recognition language */
    private final List<LanguageListener> languageListeners;

    /**
     * Every list is a CopyOnWriteArrayList, so listeners may be added while a broadcast loop is
     * running.
     */
    public SettingsPreferenceNotifier(Context context) {
        this.context= context;
        this.recognitionSettingsListeners= new CopyOnWriteArrayList();
        this.penSettingListeners= new CopyOnWriteArrayList();
        this.fontListeners= new CopyOnWriteArrayList();
        this.toggleListeners= new CopyOnWriteArrayList();
        this.strokeStyleListeners= new CopyOnWriteArrayList();
        this.textSettingListeners= new CopyOnWriteArrayList();
        this.languageListeners= new CopyOnWriteArrayList();
    }

    /** Add a listener for changes in recognition settings */
    public void addRecognitionSettingsListener(OptionsListener optionsListener) {
        // Each add method skips a listener already in its list, compared with equals.
        if (!this.recognitionSettingsListeners.contains(optionsListener))
            this.recognitionSettingsListeners.add(optionsListener);
    }

    /** Add a listener for changes in pen mode */
    public void addPenSettingListener(PenModeListener penSettingsListener) {
        if (!this.penSettingListeners.contains(penSettingsListener))
            this.penSettingListeners.add(penSettingsListener);
    }

    /** Add a listener for changes in selection mode */
    public void addToggleListener(ToggleListener toggleListener) {
        if(!this.toggleListeners.contains(toggleListener))
            this.toggleListeners.add(toggleListener);
    }

    /** Add a listener for strokes style changes */
    public void addStrokeStyleListener(StrokeStyleListener strokeStyleListener) {
        if(!this.strokeStyleListeners.contains(strokeStyleListener))
            this.strokeStyleListeners.add(strokeStyleListener);
    }

    /** Add a listener for text parameters changes **/
    public void addTextSettingListener(TextSettingListener textStyleListener) {
        if(!this.textSettingListeners.contains(textStyleListener))
            this.textSettingListeners.add(textStyleListener);
    }

    /** Add a listener for changes in recognition language */
    public void addLanguageListener(LanguageListener languageListener) {
        if(!this.languageListeners.contains(languageListener))
            this.languageListeners.add(languageListener);
    }

    /**
     * mode is a PenMode ordinal; a value outside the enum's range throws
     * ArrayIndexOutOfBoundsException in notifyPenModeSettings.
     */
    public void loadPenSettingsForMode(int mode) {

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        this.notifyPenModeSettings(preferences, mode);
    }

    /** Update state with shared preferences values*/
    public void loadAllSettings() {
        Resources resources= context.getResources();
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        //toggle selection mode
        boolean readOnlyValue= preferences.getBoolean(resources.getString(R.string.settings_read_only),resources.getBoolean(R.bool.settings_read_only_default));
        // Settings are pushed in a fixed order: read-only to toggle listeners, then stroke style,
        // text mode, language, recognition options and font.
        for(ToggleListener listener: this.toggleListeners){
            listener.onToggled(readOnlyValue);
        }

        //strokes style
        int strokeValue= preferences.getInt(resources.getString(R.string.settings_stroke_style_id), resources.getInteger(R.integer.settings_stroke_style_id_default));
        // The stroke style id and smoothness go out together in one onStyleChanged call, the same
        // pair that onStyleChanged below writes back.
        boolean smoothness= preferences.getBoolean(resources.getString(R.string.settings_smoothness), resources.getBoolean(R.bool.settings_smoothness_default));;
        for(StrokeStyleListener listener: this.strokeStyleListeners){
            listener.onStyleChanged(strokeValue, smoothness);
        }

        //text parameterization
        String textMode= preferences.getString(resources.getString(R.string.settings_text_style_id), resources.getString(R.string.settings_text_style_id_default));
        for(TextSettingListener listener: this.textSettingListeners){
            listener.onTextSettingChanged(textMode);
        }

        //text language
        String recogLanguage= preferences.getString(resources.getString(R.string.settings_recognition_language_id),resources.getString(R.string.settings_recognition_language_id_default));
        // Language listeners receive the recognition language here, while onTextExported sends the
        // drop action string to the same list.
        for(LanguageListener listener: this.languageListeners){
            listener.onLanguageChanged(recogLanguage);
        }

        //text settings
        boolean textValue= "true".equals(preferences.getString(resources.getString(R.string.settings_recognition_on_id), String.valueOf(resources.getBoolean(R.bool.settings_recognition_on_id_default))));
        // The recognition flag above is kept as a string, as setPenModes writes it, so only the
        // exact text true counts; its default is the boolean resource turned into a string. The
        // drawing and smart display flags are plain booleans.
        boolean drawValue= preferences.getBoolean(resources.getString(R.string.settings_drawing_on_id), resources.getBoolean(R.bool.settings_drawing_on_id_default));
        boolean displayValue= preferences.getBoolean(resources.getString(R.string.settings_smart_display_on_id), resources.getBoolean(R.bool.settings_smart_display_on_id_default));
        for(OptionsListener listener: this.recognitionSettingsListeners){
            listener.onOptionsChanged(textValue, drawValue, displayValue);
        }

        //fonts settings
        String font_id = resources.getString(R.string.settings_pen_font_name);
        String default_font_name = resources.getString(R.string.settings_pen_font_name_default);
        // The font key has no mode suffix and is the one onFontChanged writes and
        // PenSettingsController reads.
        String font_name = preferences.getString(font_id, default_font_name);
        Typeface font = FontLoader.loadTypeface(this.context, font_name );
        for(FontListener listener: this.fontListeners)
            listener.onFontChanged(font_name, font);
    }

    /**
     * Builds a fresh style holding only the flag, color and thickness; font, size and label are
     * not set here before the style is sent to pen setting listeners.
     */
    private void notifyPenModeSettings(SharedPreferences preferences, int mode) {
        Resources resources= context.getResources();
        IPenController.PenMode penMode = IPenController.PenMode.values()[mode];
        int res_pen_thickness;
        // Drawing and recognition modes fall to the default branch and share the general thickness
        // resource.
        switch (penMode) {
            case SELECTIONPEN:
                res_pen_thickness= R.string.settings_pen_thickness_selection_default;
                break;
            case ERASEPEN:
                res_pen_thickness= R.string.settings_pen_thickness_erase_default;
                break;
            default:
                res_pen_thickness= R.string.settings_pen_thickness_default;
        }
        int res_pen_color= penMode==IPenController.PenMode.SELECTIONPEN  ? R.color.settings_pen_color_off_result : R.color.settings_pen_color_default;
        int factor=context.getResources().getInteger(R.integer.settings_thickness_factor_id);
        int pen_color_value= preferences.getInt(resources.getString(R.string.settings_pen_key_color)+mode, resources.getColor(res_pen_color));
        // Unlike PenSettingsController, this default thickness is scaled by a factor resource: a
        // default of 2 with a factor of 3 gives 6. A stored value is returned as it is.
        float pen_thickness_value= preferences.getFloat(resources.getString(R.string.settings_pen_key_thickness)+mode, Float.parseFloat(resources.getString(res_pen_thickness))*factor);
        boolean pen_flag_value= preferences.getBoolean(resources.getString(R.string.settings_pen_key_flag)+mode, resources.getBoolean(R.bool.settings_pen_flag_default));

        TextStyle penStyle= new TextStyle();
        penStyle.setBold(pen_flag_value);
        penStyle.setColor(pen_color_value);
        penStyle.setLineSpacing(pen_thickness_value);

        for(PenModeListener listener : this.penSettingListeners)
            listener.onPenModeChanged(penMode, penStyle);
    }

    @Override
    public void onStyleChanged(int strokeValue, boolean smoothValue) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked; the same holds for every write in this class.
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor= preferences.edit();
        editor.putBoolean(context.getString(R.string.settings_smoothness), smoothValue);
        editor.putInt(context.getString(R.string.settings_stroke_style_id), strokeValue);

        editor.commit();
    }

    @Override
    public void onPenModeChanged(IPenController.PenMode mode, FontInfo penSettings) {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor= preferences.edit();
        int key=  mode.ordinal();
        // The remembered mode is saved only for the drawing and recognition modes, so switching to
        // selection or eraser keeps the last of those two. Every mode's flag, color and thickness
        // are still saved.
        if(mode == IPenController.PenMode.DRAWPEN || mode == IPenController.PenMode.RECOPEN)
            editor.putInt(context.getString(R.string.settings_mode_key), key);

        // Keys are the prefix plus the ordinal, matching what notifyPenModeSettings and
        // PenSettingsController read.
        editor.putBoolean(context.getString(R.string.settings_pen_key_flag)+key, penSettings.isBold());
        editor.putInt(context.getString(R.string.settings_pen_key_color)+key, penSettings.getColor());
        editor.putFloat(context.getString(R.string.settings_pen_key_thickness)+key, penSettings.getLineSpacing());
        editor.commit();
    }

    @Override
    public void onFontChanged(String font_name, Typeface typeface) {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor= preferences.edit();
        // Only the font name is saved; FontLoader loads the typeface again from the name when
        // settings are read.
        editor.putString( context.getString( R.string.settings_pen_font_name), font_name);
        editor.commit();
    }

    @Override
    public void setPenModes(boolean recognitionOn, boolean drawingOn, boolean smartDisplayOn) {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor= preferences.edit();
        // Saved as a string, which loadAllSettings compares with true.
        editor.putString( context.getString( R.string.settings_recognition_on_id), String.valueOf(recognitionOn));
        editor.putBoolean(context.getString(R.string.settings_drawing_on_id), drawingOn);
        editor.putBoolean( context.getString( R.string.settings_smart_display_on_id), smartDisplayOn);
        editor.commit();

        // Listeners are told after the commit, with the values just saved.
        for(OptionsListener listener: this.recognitionSettingsListeners){
            listener.onOptionsChanged(recognitionOn, drawingOn, smartDisplayOn);
        }
    }

    @Override
    public void setReadOnly(boolean mode) {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor= preferences.edit();
        // Toggle listeners are not told here; they get the value only from loadAllSettings.
        editor.putBoolean(context.getString(R.string.settings_read_only), mode);
        editor.commit();
    }

    @Override
    public void onLanguageChanged(String text) {
        // The language is not written to these preferences. It goes to the LanguageManager
        // instance, and this context is used only if that instance has not been created yet.
        LanguageManager.getInstance(context).setLanguage(text);
    }

    @Override
    public void onTextExported(String text) {
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor= preferences.edit();
        // The drop action picked "always" is saved under the key that each drop and the settings
        // screen read, and then sent to every language listener (the drop managers).
        editor.putString(context.getString(R.string.pref_key_notebook_drop_action), text);
        editor.commit();

        // Sent after the commit, so a listener that reads the preference sees the new value.
        for(LanguageListener listener: this.languageListeners){
            listener.onLanguageChanged(text);
        }
    }

}
