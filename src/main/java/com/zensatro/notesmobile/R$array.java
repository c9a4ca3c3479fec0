/*
 * Holds the integer IDs of the app's array resources, type byte 0x0f, which are turned into
 * contents through calls such as Resources.getStringArray, getIntArray or obtainTypedArray.
 */
package com.zensatro.notesmobile;

public final class R$array {
    public static final int backups_sections = 0x7f0f0012;
    public static final int blotting_view_alignment = 0x7f0f0005;
    public static final int blotting_view_alignment_str = 0x7f0f0004;
    public static final int colors = 0x7f0f0009;
    public static final int drag_drop_action = 0x7f0f0003;
    public static final int drag_drop_action_str = 0x7f0f0002;
    public static final int export_type_dialog_choice_items = 0x7f0f000e;
    public static final int export_type_dialog_for_notebooks = 0x7f0f0011;
    public static final int export_type_dialog_no_latex_choice_items = 0x7f0f000f;
    public static final int export_type_dialog_no_text_choice_items = 0x7f0f0010;
    public static final int font = 0x7f0f000a;
    public static final int font_str = 0x7f0f000b;
    public static final int import_source_dlg_items = 0x7f0f000d;
    public static final int line = 0x7f0f0006;
    public static final int line_str = 0x7f0f0007;
    public static final int pen_only = 0x7f0f0001;
    public static final int pen_only_str = 0x7f0f0000;
    public static final int pref_thickness = 0x7f0f0013;
    public static final int strokes_types_str = 0x7f0f000c;
    /**
     * The 20 fields use each index from 0x0000 to 0x0013 once, and thickness takes 0x0008.
     */
    public static final int thickness = 0x7f0f0008;
}
