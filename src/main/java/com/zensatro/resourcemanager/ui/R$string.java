/*
 * Int constants for text entries: language section titles, empty-list and progress messages,
 * delete and select menu labels, alert texts for connection, missing data, storage and download
 * failure, and a few path, server and authority entries. The 58 values run without gaps from
 * 2131296256 to 2131296313 but are not declared in value order. As compile-time constants they are
 * inlined into the classes that refer to them, so a renumbered value takes effect there only after
 * those classes recompile.
 */
package com.zensatro.resourcemanager.ui;

public final class R$string {
    public static final int retry = 2131296257;
    public static final int undo = 2131296256;
    /**
     * vo_rm_app_name and vo_rm_ui_app_name (2131296258 and 2131296263) are separate constants;
     * choosing one does not select the other.
     */
    public static final int vo_rm_app_name = 2131296258;
    public static final int vo_rm_local_path = 2131296260;
    public static final int vo_rm_preload_path = 2131296261;
    public static final int vo_rm_server = 2131296262;
    public static final int vo_rm_ui_app_name = 2131296263;
    public static final int vo_rm_ui_available_section_title = 2131296265;
    public static final int vo_rm_ui_installed_section_title = 2131296264;
    public static final int vo_rm_ui_load_in_progress_languages = 2131296267;
    public static final int vo_rm_ui_no_available_languages = 2131296268;
    public static final int vo_rm_ui_no_installed_languages = 2131296266;
    /**
     * These six menu labels occupy 2131296269 to 2131296274; ok_delete, declared first, is
     * 2131296271, in the middle of that range.
     */
    public static final int vo_rm_ui_ok_delete_menu_title = 2131296271;
    public static final int vo_rm_ui_select_all_menu_title = 2131296269;
    public static final int vo_rm_ui_unselect_all_menu_title = 2131296270;
    public static final int vo_rm_ui_words_list_delete_cancel = 2131296274;
    public static final int vo_rm_ui_delete_menu_title = 2131296272;
    public static final int vo_rm_ui_delete_menu_title_cancel = 2131296273;
    public static final int vo_rm_ui_alertnodata_cancel = 2131296275;
    public static final int vo_rm_ui_uninstall_action_bar = 2131296276;
    public static final int vo_rm_ui_about_menu_title = 2131296277;
    public static final int vo_rm_ui_languages_list_deleted = 2131296278;
    public static final int vo_rm_ui_language_deleted = 2131296279;
    public static final int vo_rm_ui_language_no_deleted = 2131296280;
    public static final int vo_rm_ui_words_list_delete = 2131296281;
    public static final int vo_rm_ui_hwr_gesture_guide_dont_show = 2131296282;
    /**
     * The five alertconnect entries hold the consecutive values 2131296283 to 2131296287 in
     * declaration order.
     */
    public static final int vo_rm_ui_alertconnect_title = 2131296283;
    public static final int vo_rm_ui_alertconnect_msg = 2131296284;
    public static final int vo_rm_ui_alertconnect_cancel = 2131296285;
    public static final int vo_rm_ui_alertconnect_setup = 2131296286;
    public static final int vo_rm_ui_alertconnect_proceed = 2131296287;
    public static final int vo_rm_ui_alertnodata_title = 2131296288;
    public static final int vo_rm_ui_alertnodata_msg = 2131296289;
    public static final int vo_rm_ui_alertnoexternal_title = 2131296290;
    /**
     * alertnoexternal_msg (2131296292) is declared before alertnoexternal_ok (2131296291) yet
     * holds the higher value.
     */
    public static final int vo_rm_ui_alertnoexternal_msg = 2131296292;
    public static final int vo_rm_ui_alertnoexternal_ok = 2131296291;
    public static final int vo_rm_ui_downloadfailure_title = 2131296293;
    public static final int vo_rm_ui_downloadfailure_msg = 2131296294;
    public static final int vo_rm_ui_title_active_lang = 2131296295;
    public static final int vo_rm_ui_subtitle_active_lang = 2131296296;
    public static final int vo_rm_ui_subtitle_noactive_lang = 2131296297;
    public static final int vo_rm_ui_title_more_lang = 2131296298;
    public static final int vo_rm_ui_btn_more_lang = 2131296299;
    public static final int vo_rm_ui_subtitle_more_lang = 2131296300;
    public static final int vo_rm_ui_title_update = 2131296301;
    public static final int vo_rm_ui_update_cancel_desc = 2131296302;
    public static final int vo_rm_ui_download_required = 2131296303;
    public static final int vo_rm_ui_download_enqueued = 2131296304;
    /**
     * low_storage_downloading is 2131296306 and low_storage_notification is 2131296305, the
     * reverse of their declaration order.
     */
    public static final int vo_rm_ui_low_storage_downloading = 2131296306;
    public static final int vo_rm_ui_low_storage_notification = 2131296305;
    public static final int vo_rm_ui_version = 2131296307;
    public static final int vo_rm_ui_module_name = 2131296308;
    /**
     * Separate from R$plurals.vo_rm_ui_selected_label, which holds 2131492865.
     */
    public static final int vo_rm_ui_selected_label = 2131296309;
    public static final int vo_rm_ui_download_summary = 2131296310;
    /**
     * vo_rm_ui_undo (2131296311) is distinct from undo (2131296256) at the top of the class.
     */
    public static final int vo_rm_ui_undo = 2131296311;
    public static final int vo_rm_ui_update = 2131296312;
    public static final int vo_rm_ui_language_tips = 2131296313;
    /**
     * Declared last but numbered 2131296259, the fourth lowest value, between vo_rm_app_name and
     * vo_rm_local_path.
     */
    public static final int vo_rm_authority = 2131296259;
}
