/*
 * Int constants for drawables: undo bar and toast frame pieces, retry and undo icons, and action
 * icons, several of them in dark, light and disabled forms. The values increase but have gaps, so
 * a number between two declared ones, such as 2130837690, belongs to no constant here. Each static
 * final int with a constant initializer is copied into callers when they compile, so a changed
 * value reaches them only after they are rebuilt.
 */
package com.zensatro.resourcemanager.ui;

public final class R$drawable {
    public static final int ic_retry = 2130837689;
    public static final int ic_undobar_undo = 2130837693;
    public static final int toast_frame_holo = 2130837766;
    public static final int toast_frame_holo_button = 2130837767;
    public static final int toast_frame_holo_button_pressed = 2130837768;
    public static final int undobar = 2130837774;
    public static final int undobar_background = 2130837775;
    public static final int undobar_button = 2130837776;
    public static final int undobar_button_focused = 2130837777;
    public static final int undobar_button_pressed = 2130837778;
    public static final int undobar_divider = 2130837779;
    /**
     * The vo_rm_ui_ constants from here on run without gaps from 2130837786 to 2130837800, fifteen
     * values.
     */
    public static final int vo_rm_ui_ic_action_discard_dark = 2130837786;
    public static final int vo_rm_ui_ic_action_download_dark = 2130837787;
    public static final int vo_rm_ui_ic_action_download_dark_disabled = 2130837788;
    public static final int vo_rm_ui_ic_action_download_light = 2130837789;
    public static final int vo_rm_ui_ic_action_download_light_disabled = 2130837790;
    public static final int vo_rm_ui_ic_action_remove_dark = 2130837791;
    public static final int vo_rm_ui_ic_action_remove_dark_disabled = 2130837792;
    public static final int vo_rm_ui_ic_action_remove_light = 2130837793;
    public static final int vo_rm_ui_ic_action_remove_light_disabled = 2130837794;
    public static final int vo_rm_ui_ic_arrow = 2130837795;
    public static final int vo_rm_ui_logo = 2130837796;
    public static final int vo_rm_ui_selector_download_dark = 2130837797;
    public static final int vo_rm_ui_selector_download_light = 2130837798;
    public static final int vo_rm_ui_selector_remove_dark = 2130837799;
    public static final int vo_rm_ui_selector_remove_light = 2130837800;
}
