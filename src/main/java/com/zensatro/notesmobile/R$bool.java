/*
 * Holds the integer IDs of the app's boolean resources, type byte 0x0b; the true or false value
 * comes from Resources.getBoolean, which picks among any configuration-qualified values for the
 * current device.
 */
package com.zensatro.notesmobile;

public final class R$bool {
    /**
     * The 23 fields use each index from 0x0000 to 0x0016 exactly once; this one is 0x0013, and
     * vo_rm_ui_show_about, last in the list, is 0x0000.
     */
    public static final int blockUpgradeFromNotesmobile2SmartNote = 0x7f0b0013;
    public static final int blottingPaperViewEnabled = 0x7f0b000e;
    public static final int default_circle_indicator_centered = 0x7f0b0001;
    public static final int default_circle_indicator_snap = 0x7f0b0002;
    public static final int default_line_indicator_centered = 0x7f0b0003;
    public static final int default_number_indicator_centered = 0x7f0b0004;
    public static final int default_title_indicator_selected_bold = 0x7f0b0005;
    public static final int default_underline_indicator_fades = 0x7f0b0006;
    public static final int fontify = 0x7f0b000d;
    public static final int isAtLeast10Inches = 0x7f0b0010;
    public static final int isAtLeast7Inches = 0x7f0b000f;
    public static final int isFlurryActivated = 0x7f0b0014;
    public static final int isInkCollectionActivated = 0x7f0b0015;
    /**
     * is_landscape holds 0x7f0b0016, the highest index of the 23.
     */
    public static final int is_landscape = 0x7f0b0016;
    public static final int pref_bg_margin_default = 0x7f0b000b;
    public static final int pref_check_penonly_default = 0x7f0b000c;
    public static final int pref_palm_default = 0x7f0b0008;
    public static final int pref_palm_lefthanded_default = 0x7f0b0009;
    public static final int pref_pen_beautification_default = 0x7f0b000a;
    public static final int pref_pen_only_default = 0x7f0b0007;
    public static final int showDebugPref = 0x7f0b0012;
    public static final int showMenuDC = 0x7f0b0011;
    public static final int vo_rm_ui_show_about = 0x7f0b0000;
}
