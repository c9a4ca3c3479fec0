/*
 * Names Android layout-resource identifiers as int constants. Unlike R$id, the values here rise by
 * exactly one in the listed order, from 2130903040 (0x7F030000) to 2130903156 (0x7F030074). A
 * field's entry number is therefore its position counted from zero: zoom_dialog, the 117th field,
 * is entry 116. Each is a constant variable, so compiled readers hold copies of these numbers.
 */
package com.zensatro.notesmobile;

public final class R$layout {
    /**
     * 2130903040 is exactly 0x7F030000, entry 0; every later field adds one.
     */
    public static final int about_section_follow_us = 2130903040;
    public static final int about_section_help_support = 2130903041;
    public static final int about_section_legal_credits = 2130903042;
    public static final int about_section_version = 2130903043;
    public static final int about_section_vision_objects = 2130903044;
    public static final int action_bar_search = 2130903045;
    public static final int actionbar_close_button = 2130903046;
    public static final int actionbar_custom_view_close = 2130903047;
    public static final int actionbar_custom_view_done_discard = 2130903048;
    public static final int actionbar_discard_button = 2130903049;
    public static final int actionbar_done_button = 2130903050;
    public static final int actionbar_readonly = 2130903051;
    public static final int actionbar_tools = 2130903052;
    public static final int activity_about = 2130903053;
    public static final int activity_backups_list = 2130903054;
    public static final int activity_backups_twopane = 2130903055;
    public static final int activity_define = 2130903056;
    public static final int activity_ink_collection = 2130903057;
    public static final int activity_math_widget = 2130903058;
    /**
     * R$menu.activity_notebooks (2131755008) shares this name; both are plain ints, so the
     * compiler cannot tell a layout id from a menu id.
     */
    public static final int activity_notebooks = 2130903059;
    public static final int activity_page = 2130903060;
    public static final int activity_pen = 2130903061;
    public static final int activity_settings_ink_collection = 2130903062;
    public static final int activity_tutorial = 2130903063;
    public static final int activity_webview = 2130903064;
    public static final int background_picker = 2130903065;
    public static final int backup_dialog = 2130903066;
    public static final int backup_list_header = 2130903067;
    public static final int backup_type_dialog = 2130903068;
    public static final int chooser = 2130903069;
    public static final int conversion_background = 2130903070;
    public static final int conversion_message = 2130903071;
    public static final int dialog_backup_detail = 2130903072;
    public static final int dialog_drag_drop = 2130903073;
    public static final int dialog_edittext = 2130903074;
    public static final int dialog_import_shared_content = 2130903075;
    public static final int dialog_import_text = 2130903076;
    public static final int dialog_in_app = 2130903077;
    public static final int dialog_pen_properties = 2130903078;
    public static final int dialog_tutorial = 2130903079;
    public static final int empty_backups = 2130903080;
    public static final int file = 2130903081;
    public static final int fragment_backup_detail = 2130903082;
    public static final int fragment_backups = 2130903083;
    public static final int fragment_backups_secondary = 2130903084;
    public static final int fragment_ink_collection = 2130903085;
    /**
     * Third use of the name fragment_notebooks, next to R$id (2131165206) and R$menu (2131755013);
     * here it is entry 46 (0x7F03002E).
     */
    public static final int fragment_notebooks = 2130903086;
    public static final int fragment_page = 2130903087;
    public static final int fragment_page_navigator_primary = 2130903088;
    public static final int fragment_page_navigator_secondary = 2130903089;
    public static final int fragment_tutorial_configuration = 2130903090;
    public static final int fragment_tutorial_gestures = 2130903091;
    public static final int fragment_tutorial_language = 2130903092;
    public static final int fragment_tutorial_paragraphs = 2130903093;
    public static final int fragment_tutorial_pen = 2130903094;
    public static final int fragment_tutorial_start = 2130903095;
    public static final int fragment_tutorial_streamline = 2130903096;
    public static final int fragment_tutorial_style = 2130903097;
    /**
     * Entry 58 (0x7F03003A), one below indexing_progress at entry 59, as the one-step rise
     * requires.
     */
    public static final int help = 2130903098;
    /**
     * R$id.indexing_progress (2131165402) has the same name but a different upper half, 0x7F07
     * against 0x7F03 here.
     */
    public static final int indexing_progress = 2130903099;
    public static final int input_dialog_edit_text = 2130903100;
    public static final int item_action_picker = 2130903101;
    public static final int item_background = 2130903102;
    public static final int item_candidate = 2130903103;
    public static final int item_navigation = 2130903104;
    public static final int item_notebook = 2130903105;
    public static final int item_page = 2130903106;
    public static final int item_page_add = 2130903107;
    public static final int list_archivebrowser = 2130903108;
    public static final int list_archivebrowser_item = 2130903109;
    public static final int list_content_with_empty_view = 2130903110;
    public static final int list_imgbrowser = 2130903111;
    public static final int list_imgbrowser_item = 2130903112;
    public static final int list_item_backup = 2130903113;
    public static final int list_item_backup_notebook = 2130903114;
    public static final int list_item_header = 2130903115;
    public static final int list_item_search_footer = 2130903116;
    public static final int list_item_search_result = 2130903117;
    public static final int list_item_search_status = 2130903118;
    /**
     * Matches R$id.math_widget_tools_bar by name only; this value, 2130903119, is entry 79
     * (0x7F03004F).
     */
    public static final int math_widget_tools_bar = 2130903119;
    public static final int message_list_item = 2130903120;
    public static final int message_multi_selection = 2130903121;
    public static final int notebookctrlview = 2130903122;
    public static final int page = 2130903123;
    public static final int page_sizer = 2130903124;
    public static final int page_sizer_actionbar = 2130903125;
    public static final int pagefullmessage = 2130903126;
    /**
     * Entry 87 (0x7F030057); R$id.pdf_progress_bar (2131165437) is a different number under the
     * same name.
     */
    public static final int pdf_progress_bar = 2130903127;
    public static final int pdf_settings_notebook_dialog = 2130903128;
    public static final int pen_no_common_properties = 2130903129;
    public static final int pen_section_colors = 2130903130;
    public static final int pen_section_font = 2130903131;
    public static final int pen_section_language = 2130903132;
    public static final int pen_section_thickness = 2130903133;
    public static final int pen_section_type = 2130903134;
    public static final int pentool_action_menu = 2130903135;
    public static final int popup_eraser_properties = 2130903136;
    public static final int popup_pen_properties = 2130903137;
    public static final int popup_selector_properties = 2130903138;
    public static final int progress_list_item = 2130903139;
    /**
     * An app layout in the 0x7F package range, entry 100 (0x7F030064); it is distinct from the
     * platform's android.R.layout.simple_list_item_2, whose ids sit in the 0x01 range.
     */
    public static final int simple_list_item_2 = 2130903140;
    public static final int simple_list_item_single_choice = 2130903141;
    public static final int text_edit_suggestion_item = 2130903142;
    public static final int toast_backup = 2130903143;
    public static final int toast_language = 2130903144;
    public static final int tools_bar = 2130903145;
    public static final int tuto_add_notebook = 2130903146;
    public static final int tuto_add_page = 2130903147;
    /**
     * undobar here (2130903148, entry 108) and R$id._undobar (2131165452) are different resources;
     * the underscore is the only visible difference in name.
     */
    public static final int undobar = 2130903148;
    public static final int vo_rm_ui_dialog_about = 2130903149;
    public static final int vo_rm_ui_fragment_language_content = 2130903150;
    public static final int vo_rm_ui_fragment_languages = 2130903151;
    public static final int vo_rm_ui_list_item_header = 2130903152;
    public static final int vo_rm_ui_list_item_language = 2130903153;
    public static final int vo_rm_ui_list_item_language_tips = 2130903154;
    /**
     * R$raw.whats_new (2131099652) reuses this name in another class; this is the layout, entry
     * 115 (0x7F030073).
     */
    public static final int whats_new = 2130903155;
    /**
     * The last and largest value: 2130903156 minus 2130903040 is 116, or 0x74, matching its
     * position as the 117th field.
     */
    public static final int zoom_dialog = 2130903156;
}
