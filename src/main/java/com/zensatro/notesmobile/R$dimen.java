/*
 * Holds the integer IDs of the app's dimension resources, type byte 0x08; an ID is not a size, and
 * the size comes from Resources.getDimension, which returns float pixels for the current display
 * density.
 */
package com.zensatro.notesmobile;

/**
 * getDimensionPixelSize rounds that float and lifts any non-zero size under one pixel to 1, while
 * getDimensionPixelOffset truncates, so a 0.4 px result gives 1 and 0 respectively.
 */
public final class R$dimen {
    public static final int about_social_space = 0x7f080060;
    public static final int action_button_min_width = 0x7f08002a;
    public static final int action_item_height = 0x7f080026;
    public static final int action_item_margin = 0x7f080029;
    public static final int action_item_width = 0x7f080027;
    public static final int action_items_bar_height = 0x7f080028;
    /**
     * app_defaultsize_w 0x0061, app_defaultsize_h 0x0062, app_minimumsize_w 0x0063 and
     * app_minimumsize_h 0x0064 are the four highest IDs, each width one index below its height.
     */
    public static final int app_defaultsize_h = 0x7f080062;
    public static final int app_defaultsize_w = 0x7f080061;
    public static final int app_minimumsize_h = 0x7f080064;
    public static final int app_minimumsize_w = 0x7f080063;
    public static final int blotting_view_minHeight = 0x7f08005b;
    public static final int blotting_view_strokeMargin = 0x7f08005c;
    /**
     * button_thickness_line 0x002b and button_thickness_line_border 0x002c are adjacent, right
     * after action_button_min_width at 0x002a.
     */
    public static final int button_thickness_line = 0x7f08002b;
    public static final int button_thickness_line_border = 0x7f08002c;
    public static final int candidate_separator_height = 0x7f080049;
    public static final int candidate_separator_width = 0x7f08004a;
    public static final int color_picker_border_size = 0x7f08004b;
    public static final int color_picker_size = 0x7f08004c;
    /**
     * The default_*_indicator_* dimensions run from 0x0009 to 0x0019 in circle, line, number,
     * title order; unlike the matching colours and bools, they include no underline entry.
     */
    public static final int default_circle_indicator_radius = 0x7f080009;
    public static final int default_circle_indicator_stroke_width = 0x7f08000a;
    public static final int default_item_height = 0x7f080021;
    public static final int default_line_indicator_gap_width = 0x7f08000c;
    public static final int default_line_indicator_line_width = 0x7f08000b;
    public static final int default_line_indicator_stroke_width = 0x7f08000d;
    public static final int default_number_indicator_gap_width = 0x7f080010;
    public static final int default_number_indicator_line_width = 0x7f08000e;
    public static final int default_number_indicator_stroke_width = 0x7f080011;
    public static final int default_number_indicator_text_size = 0x7f08000f;
    public static final int default_padding = 0x7f080023;
    public static final int default_title_indicator_clip_padding = 0x7f080012;
    public static final int default_title_indicator_footer_indicator_height = 0x7f080014;
    public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f080015;
    public static final int default_title_indicator_footer_line_height = 0x7f080013;
    public static final int default_title_indicator_footer_padding = 0x7f080016;
    public static final int default_title_indicator_text_size = 0x7f080017;
    public static final int default_title_indicator_title_padding = 0x7f080018;
    public static final int default_title_indicator_top_padding = 0x7f080019;
    public static final int dialog_padding = 0x7f080047;
    public static final int double_padding = 0x7f080024;
    /**
     * drag_scroll_trigger_margin 0x0035 comes before drag_scroll_by 0x0036, followed by the two
     * drag_shadow_ IDs at 0x0037 and 0x0038.
     */
    public static final int drag_scroll_by = 0x7f080036;
    public static final int drag_scroll_trigger_margin = 0x7f080035;
    public static final int drag_shadow_border_width = 0x7f080037;
    public static final int drag_shadow_text_size = 0x7f080038;
    public static final int fragment_notebooks_width = 0x7f08001c;
    public static final int fragment_pagenavigator_width = 0x7f08001d;
    public static final int fragment_tutorial_height = 0x7f08001e;
    public static final int fragment_what_new_height = 0x7f08001f;
    /**
     * half_padding, default_padding, double_padding and quadruple_padding take consecutive IDs
     * 0x0022 to 0x0025; their ratio in pixels depends on the values behind the IDs, not on the
     * names.
     */
    public static final int half_padding = 0x7f080022;
    public static final int imgbrowser_icon_height = 0x7f080045;
    public static final int imgbrowser_icon_width = 0x7f080044;
    public static final int imgbrowser_item_txt_size = 0x7f080042;
    public static final int imgbrowser_padding = 0x7f080046;
    public static final int imgbrowser_path_txt_size = 0x7f080043;
    /**
     * jogdial_width 0x004e and jogdial_height 0x004f come before eight border-padding IDs,
     * horizontal at 0x0050 to 0x0053 and vertical at 0x0054 to 0x0057, each group ordered bottom,
     * left, right, top.
     */
    public static final int jogdial_height = 0x7f08004f;
    public static final int jogdial_horizontal_borderPaddingBottom = 0x7f080050;
    public static final int jogdial_horizontal_borderPaddingLeft = 0x7f080051;
    public static final int jogdial_horizontal_borderPaddingRight = 0x7f080052;
    public static final int jogdial_horizontal_borderPaddingTop = 0x7f080053;
    public static final int jogdial_vertical_borderPaddingBottom = 0x7f080054;
    public static final int jogdial_vertical_borderPaddingLeft = 0x7f080055;
    public static final int jogdial_vertical_borderPaddingRight = 0x7f080056;
    public static final int jogdial_vertical_borderPaddingTop = 0x7f080057;
    public static final int jogdial_width = 0x7f08004e;
    public static final int list_item_padding = 0x7f08001b;
    public static final int list_padding = 0x7f08001a;
    /**
     * marginLeft 0x0000, marginRight 0x0001 and marginBottom 0x0002 hold the lowest indexes, and
     * no marginTop field exists here.
     */
    public static final int marginBottom = 0x7f080002;
    public static final int marginLeft = 0x7f080000;
    public static final int marginRight = 0x7f080001;
    public static final int navigation_bar_height = 0x7f08003d;
    public static final int navigation_item_width = 0x7f08003f;
    public static final int navigation_zoom_width = 0x7f08003e;
    public static final int padding_page_info_bar = 0x7f080041;
    public static final int page_margin_for_paragraph_reflow = 0x7f08005f;
    public static final int pen_group_tab_width = 0x7f08005d;
    public static final int popup_picker_shadow = 0x7f080048;
    public static final int popup_vertical_offset = 0x7f08005a;
    public static final int quadruple_padding = 0x7f080025;
    public static final int section_title_min_height = 0x7f080020;
    public static final int selection_gap = 0x7f080039;
    public static final int selection_handle_size = 0x7f08003a;
    public static final int selection_layout_handle_max_offset = 0x7f08003b;
    public static final int text_size_page_info_bar = 0x7f080040;
    public static final int thickness_picker_button_size = 0x7f08004d;
    public static final int threshold_scroll = 0x7f08005e;
    /**
     * The thumbnail_ IDs are spread out: the width, padding, page-index and column entries run
     * 0x002d to 0x0034, while thumbnail_zoom_width is 0x003c, thumbnail_search_width 0x0058 and
     * thumbnail_bottom_padding 0x0059.
     */
    public static final int thumbnail_bottom_padding = 0x7f080059;
    public static final int thumbnail_col_primary_width = 0x7f080033;
    public static final int thumbnail_col_secondary_width = 0x7f080034;
    public static final int thumbnail_double_padding = 0x7f080031;
    public static final int thumbnail_largest_width = 0x7f08002d;
    public static final int thumbnail_padding = 0x7f080030;
    public static final int thumbnail_page_index_height = 0x7f080032;
    public static final int thumbnail_primary_width = 0x7f08002e;
    public static final int thumbnail_search_width = 0x7f080058;
    public static final int thumbnail_secondary_width = 0x7f08002f;
    public static final int thumbnail_zoom_width = 0x7f08003c;
    /**
     * The six vo_rm_ui_ dimensions take 0x0003 to 0x0008, straight after the three margin IDs.
     */
    public static final int vo_rm_ui_default_padding = 0x7f080003;
    public static final int vo_rm_ui_preference_fragment_padding_side = 0x7f080006;
    public static final int vo_rm_ui_preference_panel_margin = 0x7f080008;
    public static final int vo_rm_ui_preference_panel_padding = 0x7f080005;
    public static final int vo_rm_ui_progressbar_height = 0x7f080004;
    /**
     * vo_rm_ui_undo_padding_side is 0x7f080007: package 0x7f, type 0x08 and entry 7, or 2131230727
     * as a Java int.
     */
    public static final int vo_rm_ui_undo_padding_side = 0x7f080007;
}
