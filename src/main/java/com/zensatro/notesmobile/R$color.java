/*
 * Holds the integer IDs of the app's colour resources, type byte 0x0e, each a lookup key rather
 * than an ARGB value; Resources.getColor or getColorStateList turns an ID into the colour to draw.
 */
package com.zensatro.notesmobile;

/**
 * Passing a field straight to a setter that expects a colour, such as Paint.setColor, paints with
 * the ID's own bits: black's 0x7f0e002a read as ARGB gives alpha 0x7f, red 0x0e, green 0x00 and
 * blue 0x2a.
 */
public final class R$color {
    public static final int add_action_background = 0x7f0e0025;
    public static final int add_action_background_light = 0x7f0e0026;
    public static final int background_primary_line_color = 0x7f0e0061;
    public static final int background_secondary_line_color = 0x7f0e0062;
    /**
     * black is entry 0x002a, or 42; white at 0x0029 and transparent at 0x002b sit on either side
     * of it numerically, although the list is alphabetical.
     */
    public static final int black = 0x7f0e002a;
    public static final int blottingBackground = 0x7f0e0038;
    public static final int blue = 0x7f0e0033;
    public static final int burgundy = 0x7f0e0030;
    public static final int button_blue = 0x7f0e0047;
    public static final int button_blue_dark = 0x7f0e0048;
    public static final int button_gray = 0x7f0e004d;
    public static final int button_gray_dark = 0x7f0e004e;
    public static final int button_green = 0x7f0e0049;
    public static final int button_green_dark = 0x7f0e004a;
    public static final int button_red = 0x7f0e0045;
    public static final int button_red_dark = 0x7f0e0046;
    /**
     * button_thickness_border_selector is 0x006b, the first of the top block 0x006b to 0x0075 that
     * also holds flat_button_text_color, flat_button_yellow_background, the three
     * pen_*_action_selector entries, pen_tabs_text, primary_text_light, secondary_text_light and
     * the two vpi__ theme entries.
     */
    public static final int button_thickness_border_selector = 0x7f0e006b;
    public static final int button_thickness_line_border = 0x7f0e001e;
    public static final int button_thickness_line_border_activated = 0x7f0e001f;
    public static final int button_yellow = 0x7f0e004b;
    public static final int button_yellow_dark = 0x7f0e004c;
    public static final int classic_line_color = 0x7f0e005b;
    /**
     * colorActivatedHighlight and the four colorMultiSelectHighlight IDs run 0x004f to 0x0053,
     * with the From and To variants at 0x0052 and 0x0053.
     */
    public static final int colorActivatedHighlight = 0x7f0e004f;
    public static final int colorMultiSelectHighlight = 0x7f0e0050;
    public static final int colorMultiSelectHighlightForeground = 0x7f0e0051;
    public static final int colorMultiSelectHighlightFrom = 0x7f0e0052;
    public static final int colorMultiSelectHighlightTo = 0x7f0e0053;
    public static final int dark_grey = 0x7f0e002c;
    /**
     * The default_*_indicator_* colours take 0x0008 to 0x0012 in circle, line, number, title,
     * underline order, the same order as the default_ bool IDs.
     */
    public static final int default_circle_indicator_fill_color = 0x7f0e0008;
    public static final int default_circle_indicator_page_color = 0x7f0e0009;
    public static final int default_circle_indicator_stroke_color = 0x7f0e000a;
    public static final int default_line_indicator_selected_color = 0x7f0e000b;
    public static final int default_line_indicator_unselected_color = 0x7f0e000c;
    public static final int default_number_indicator_selected_color = 0x7f0e000d;
    public static final int default_number_indicator_unselected_color = 0x7f0e000e;
    public static final int default_title_indicator_footer_color = 0x7f0e000f;
    public static final int default_title_indicator_selected_color = 0x7f0e0010;
    public static final int default_title_indicator_text_color = 0x7f0e0011;
    public static final int default_underline_indicator_selected_color = 0x7f0e0012;
    public static final int dim_foreground_light = 0x7f0e0039;
    /**
     * dragAndDropShadow is 0x0054 and dragAndDropBorder 0x0055, so numeric order puts Shadow first
     * while the alphabetical listing puts Border first.
     */
    public static final int dragAndDropBorder = 0x7f0e0055;
    public static final int dragAndDropShadow = 0x7f0e0054;
    public static final int dragAndDropText = 0x7f0e0056;
    public static final int flat_button_text_color = 0x7f0e006c;
    public static final int flat_button_yellow_background = 0x7f0e006d;
    public static final int foreground_curacao = 0x7f0e0020;
    public static final int fragment_background_primary = 0x7f0e0014;
    public static final int fragment_background_secondary = 0x7f0e0015;
    public static final int fragment_background_secondary_light = 0x7f0e0016;
    public static final int green = 0x7f0e0031;
    public static final int grey = 0x7f0e002d;
    public static final int holo_blue_dark = 0x7f0e0035;
    public static final int horizontal_lines_bkg_color = 0x7f0e0058;
    public static final int in_app_description = 0x7f0e0044;
    public static final int left_margin_color = 0x7f0e005c;
    public static final int light_grey = 0x7f0e002e;
    public static final int light_yellow = 0x7f0e0034;
    public static final int myscript_branding_color = 0x7f0e0013;
    /**
     * The bkg, line and margin colours fill 0x0057 to 0x0062 as one run, from none_bkg_color up to
     * background_secondary_line_color.
     */
    public static final int none_bkg_color = 0x7f0e0057;
    public static final int orange = 0x7f0e0027;
    public static final int page_index_background = 0x7f0e0022;
    public static final int page_index_background_light = 0x7f0e0023;
    public static final int page_index_foreground = 0x7f0e0024;
    public static final int pen_all_action_selector = 0x7f0e006e;
    public static final int pen_draw_action_selector = 0x7f0e006f;
    /**
     * pen_group_all, pen_group_write and pen_group_draw each pair with a _pressed variant one
     * index higher: 0x0063 and 0x0064, 0x0065 and 0x0066, 0x0067 and 0x0068.
     */
    public static final int pen_group_all = 0x7f0e0063;
    public static final int pen_group_all_pressed = 0x7f0e0064;
    public static final int pen_group_draw = 0x7f0e0067;
    public static final int pen_group_draw_pressed = 0x7f0e0068;
    public static final int pen_group_write = 0x7f0e0065;
    public static final int pen_group_write_pressed = 0x7f0e0066;
    public static final int pen_menu_border = 0x7f0e0043;
    public static final int pen_tabs_text = 0x7f0e0070;
    public static final int pen_write_action_selector = 0x7f0e0071;
    public static final int pref_color_default = 0x7f0e0069;
    public static final int pref_selectionpen_color = 0x7f0e006a;
    public static final int primary_text_light = 0x7f0e0072;
    public static final int red = 0x7f0e0032;
    public static final int right_margin_color = 0x7f0e005d;
    public static final int secondary_text_light = 0x7f0e0073;
    public static final int section_title = 0x7f0e0017;
    public static final int seyes_bkg_color = 0x7f0e0060;
    public static final int small_square_bkg_color = 0x7f0e0059;
    /**
     * text_primary 0x003a and text_primary_color 0x0018 are unrelated IDs despite the shared stem,
     * as are text_secondary 0x003d and text_secondary_color 0x001a; using the wrong one compiles
     * but loads a different resource.
     */
    public static final int text_primary = 0x7f0e003a;
    public static final int text_primary_activated = 0x7f0e003b;
    public static final int text_primary_color = 0x7f0e0018;
    public static final int text_primary_color_disabled = 0x7f0e0019;
    public static final int text_primary_disabled = 0x7f0e003c;
    public static final int text_secondary = 0x7f0e003d;
    public static final int text_secondary_activated = 0x7f0e003e;
    public static final int text_secondary_color = 0x7f0e001a;
    public static final int text_secondary_color_disabled = 0x7f0e001b;
    public static final int text_secondary_disabled = 0x7f0e003f;
    public static final int text_tuto_colo = 0x7f0e001c;
    public static final int thumbnail_text_background = 0x7f0e0037;
    public static final int thumbnail_text_foreground = 0x7f0e0036;
    public static final int title_color = 0x7f0e0021;
    public static final int transparent = 0x7f0e002b;
    public static final int transparent_orange = 0x7f0e0028;
    public static final int tuto_background = 0x7f0e001d;
    public static final int tutorial_indicator_background = 0x7f0e0041;
    public static final int tutorial_title = 0x7f0e0040;
    public static final int us_grid_bkg_color = 0x7f0e005a;
    public static final int very_light_grey = 0x7f0e002f;
    public static final int very_small_square_bkg_color = 0x7f0e005e;
    public static final int very_small_square_complex_bkg_color = 0x7f0e005f;
    /**
     * The eight vpi__ holo entries hold the lowest indexes, 0x0000 to 0x0007, and the two vpi__
     * theme entries the highest, 0x0074 and 0x0075.
     */
    public static final int vpi__background_holo_dark = 0x7f0e0000;
    public static final int vpi__background_holo_light = 0x7f0e0001;
    public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0e0004;
    public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0e0005;
    public static final int vpi__bright_foreground_holo_dark = 0x7f0e0002;
    public static final int vpi__bright_foreground_holo_light = 0x7f0e0003;
    public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0e0006;
    public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0e0007;
    public static final int vpi__dark_theme = 0x7f0e0074;
    public static final int vpi__light_theme = 0x7f0e0075;
    public static final int what_new_indicator_background = 0x7f0e0042;
    /**
     * white is 0x7f0e0029, which as a Java int is 2131623977; it is the last of the 118 fields
     * even though its index is not the highest.
     */
    public static final int white = 0x7f0e0029;
}
