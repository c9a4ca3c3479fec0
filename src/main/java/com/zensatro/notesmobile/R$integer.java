/*
 * Names Android integer-resource identifiers as constants; each field holds the id used to look a
 * value up, not the integer value itself. The 25 fields take every number from 2131558400 to
 * 2131558424 (0x7F0D0000 to 0x7F0D0018) once, listed by name rather than by value.
 */
package com.zensatro.notesmobile;

public final class R$integer {
    public static final int default_circle_indicator_orientation = 2131558402;
    public static final int default_title_indicator_footer_indicator_style = 2131558403;
    public static final int default_title_indicator_line_position = 2131558404;
    public static final int default_underline_indicator_fade_delay = 2131558405;
    public static final int default_underline_indicator_fade_length = 2131558406;
    /**
     * This is id 0x7F0D0011 (entry 17), not the factor it names, so the literal is not meant for
     * arithmetic.
     */
    public static final int detectionLeftFactor = 2131558417;
    public static final int detectionRightFactor = 2131558418;
    public static final int fontFamily_condensed = 2131558401;
    public static final int fontFamily_light = 2131558400;
    public static final int item_alpha = 2131558410;
    public static final int item_no_alpha = 2131558411;
    public static final int max_pages_per_notebook = 2131558415;
    public static final int navigator_toggle_visiblility = 2131558423;
    public static final int page_factor = 2131558412;
    public static final int pen_tool_menu_style = 2131558424;
    public static final int pref_bg_default = 2131558409;
    public static final int pref_jogdial_spacing = 2131558407;
    public static final int pref_penmode_default = 2131558408;
    public static final int simulatedPressureServicePointRange = 2131558416;
    public static final int textStyle_bold = 2131558422;
    public static final int textStyle_normal = 2131558421;
    /**
     * view_gone and view_visible are resource ids near 2131558420, not the small visibility flags
     * Android views accept, so they cannot be passed to setVisibility as they are.
     */
    public static final int view_gone = 2131558420;
    public static final int view_visible = 2131558419;
    public static final int zoomPreview_fadingDuration = 2131558413;
    public static final int zoomPreview_timeoutPreview = 2131558414;
}
