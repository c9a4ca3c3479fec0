package com.zensatro.test.motioncapture;

public final class R {
    public static final class anim {
        public static final int quick_fade_in = 0x7f040004;
        public static final int quick_fade_out = 0x7f040005;
    }
    public static final class attr {
        public static final int arrowDrawable = 0x7f010014;
        public static final int vo_rm_ui_icon_delete = 0x7f010016;
        public static final int vo_rm_ui_icon_download = 0x7f010017;
        public static final int vo_rm_ui_icon_download_cancel = 0x7f010018;
        public static final int vo_rm_ui_icon_select_all = 0x7f010015;
        public static final int vo_rm_ui_logo = 0x7f010019;
    }
    public static final class bool {
        public static final int vo_rm_ui_show_about = 0x7f0b0000;
    }
    public static final class dimen {
        public static final int marginBottom = 0x7f080002;
        public static final int marginLeft = 0x7f080000;
        public static final int marginRight = 0x7f080001;
        public static final int vo_rm_ui_default_padding = 0x7f080003;
        public static final int vo_rm_ui_progressbar_height = 0x7f080004;
        public static final int vo_rm_ui_preference_panel_padding = 0x7f080005;
        public static final int vo_rm_ui_preference_fragment_padding_side = 0x7f080006;
        public static final int vo_rm_ui_undo_padding_side = 0x7f080007;
        public static final int vo_rm_ui_preference_panel_margin = 0x7f080008;
    }
    public static final class drawable {
        public static final int ic_retry = 0x7f0200b9;
        public static final int ic_undobar_undo = 0x7f0200bd;
        public static final int toast_frame_holo = 0x7f020106;
        public static final int toast_frame_holo_button = 0x7f020107;
        public static final int toast_frame_holo_button_pressed = 0x7f020108;
        public static final int undobar = 0x7f02010e;
        public static final int undobar_background = 0x7f02010f;
        public static final int undobar_button = 0x7f020110;
        public static final int undobar_button_focused = 0x7f020111;
        public static final int undobar_button_pressed = 0x7f020112;
        public static final int undobar_divider = 0x7f020113;
        public static final int vo_rm_ui_ic_action_discard_dark = 0x7f02011a;
        public static final int vo_rm_ui_ic_action_download_dark = 0x7f02011b;
        public static final int vo_rm_ui_ic_action_download_dark_disabled = 0x7f02011c;
        public static final int vo_rm_ui_ic_action_download_light = 0x7f02011d;
        public static final int vo_rm_ui_ic_action_download_light_disabled = 0x7f02011e;
        public static final int vo_rm_ui_ic_action_remove_dark = 0x7f02011f;
        public static final int vo_rm_ui_ic_action_remove_dark_disabled = 0x7f020120;
        public static final int vo_rm_ui_ic_action_remove_light = 0x7f020121;
        public static final int vo_rm_ui_ic_action_remove_light_disabled = 0x7f020122;
        public static final int vo_rm_ui_ic_arrow = 0x7f020123;
        public static final int vo_rm_ui_logo = 0x7f020124;
        public static final int vo_rm_ui_selector_download_dark = 0x7f020125;
        public static final int vo_rm_ui_selector_download_light = 0x7f020126;
        public static final int vo_rm_ui_selector_remove_dark = 0x7f020127;
        public static final int vo_rm_ui_selector_remove_light = 0x7f020128;
    }
    public static final class id {
        public static final int _undobar = 0x7f07010c;
        public static final int arrow = 0x7f070113;
        public static final int headerTitle = 0x7f0700e4;
        public static final int undobar_button = 0x7f07010f;
        public static final int undobar_divider = 0x7f07010e;
        public static final int undobar_message = 0x7f07010d;
        public static final int vo_rm_ui_about_menu = 0x7f070127;
        public static final int vo_rm_ui_actions = 0x7f07000e;
        public static final int vo_rm_ui_cancel = 0x7f07000c;
        public static final int vo_rm_ui_download = 0x7f07000a;
        public static final int vo_rm_ui_menu_delete = 0x7f07000f;
        public static final int vo_rm_ui_menu_select_all = 0x7f070010;
        public static final int vo_rm_ui_progress = 0x7f070009;
        public static final int vo_rm_ui_radio = 0x7f07000d;
        public static final int vo_rm_ui_summary = 0x7f070008;
        public static final int vo_rm_ui_title = 0x7f070007;
        public static final int vo_rm_ui_update = 0x7f07000b;
        public static final int vo_rm_ui_app_name = 0x7f070111;
        public static final int vo_rm_ui_logo = 0x7f070110;
        public static final int vo_rm_ui_version = 0x7f070112;
        public static final int vo_tw_optionAddCampaign = 0x7f070124;
        public static final int vo_tw_optionAddInk = 0x7f07011b;
        public static final int vo_tw_optionCleanAll = 0x7f070116;
        public static final int vo_tw_optionDeleteCampaign = 0x7f070126;
        public static final int vo_tw_optionDeleteInk = 0x7f070125;
        public static final int vo_tw_optionDownloadTests = 0x7f07011d;
        public static final int vo_tw_optionFastRecord = 0x7f07011a;
        public static final int vo_tw_option_ResourceManager = 0x7f070117;
        public static final int vo_tw_optionRun = 0x7f070118;
        public static final int vo_tw_optionSetDebug = 0x7f070122;
        public static final int vo_tw_optionSetPalmRejection = 0x7f070121;
        public static final int vo_tw_optionSetTimeCoefficient = 0x7f070120;
        public static final int vo_tw_test = 0x7f070115;
        public static final int vo_tw_optionUploadTests = 0x7f07011e;
        public static final int vo_tw_optionFileSystem = 0x7f070123;
        public static final int vo_tw_optionInkServer = 0x7f07011c;
        public static final int vo_tw_optionMisc = 0x7f07011f;
        public static final int vo_tw_optionRecord = 0x7f070119;
    }
    public static final class integer {
        public static final int fontFamily_condensed = 0x7f0d0001;
        public static final int fontFamily_light = 0x7f0d0000;
    }
    public static final class layout {
        public static final int undobar = 0x7f03006c;
        public static final int vo_rm_ui_dialog_about = 0x7f03006d;
        public static final int vo_rm_ui_fragment_language_content = 0x7f03006e;
        public static final int vo_rm_ui_fragment_languages = 0x7f03006f;
        public static final int vo_rm_ui_list_item_header = 0x7f030070;
        public static final int vo_rm_ui_list_item_language = 0x7f030071;
        public static final int vo_rm_ui_list_item_language_tips = 0x7f030072;
    }
    public static final class menu {
        public static final int menu = 0x7f10000b;
        public static final int vo_rm_ui_activity_languages = 0x7f10000c;
        public static final int vo_rm_ui_fragment_languages_contextual = 0x7f10000d;
    }
    public static final class plurals {
        public static final int vo_rm_ui_deleted_languages = 0x7f0c0002;
        public static final int vo_rm_ui_selected_label = 0x7f0c0001;
        public static final int vo_rm_ui_update_all_languages = 0x7f0c0000;
    }
    public static final class string {
        public static final int retry = 0x7f090001;
        public static final int undo = 0x7f090000;
        public static final int vo_rm_app_name = 0x7f090002;
        public static final int vo_rm_authority = 0x7f090003;
        public static final int vo_rm_local_path = 0x7f090004;
        public static final int vo_rm_preload_path = 0x7f090005;
        public static final int vo_rm_server = 0x7f090006;
        public static final int vo_rm_ui_about_menu_title = 0x7f090015;
        public static final int vo_rm_ui_alertconnect_cancel = 0x7f09001d;
        public static final int vo_rm_ui_alertconnect_msg = 0x7f09001c;
        public static final int vo_rm_ui_alertconnect_proceed = 0x7f09001f;
        public static final int vo_rm_ui_alertconnect_setup = 0x7f09001e;
        public static final int vo_rm_ui_alertconnect_title = 0x7f09001b;
        public static final int vo_rm_ui_alertnodata_cancel = 0x7f090013;
        public static final int vo_rm_ui_alertnodata_msg = 0x7f090021;
        public static final int vo_rm_ui_alertnodata_title = 0x7f090020;
        public static final int vo_rm_ui_alertnoexternal_msg = 0x7f090024;
        public static final int vo_rm_ui_alertnoexternal_ok = 0x7f090023;
        public static final int vo_rm_ui_alertnoexternal_title = 0x7f090022;
        public static final int vo_rm_ui_app_name = 0x7f090007;
        public static final int vo_rm_ui_available_section_title = 0x7f090009;
        public static final int vo_rm_ui_btn_more_lang = 0x7f09002b;
        public static final int vo_rm_ui_delete_menu_title = 0x7f090010;
        public static final int vo_rm_ui_delete_menu_title_cancel = 0x7f090011;
        public static final int vo_rm_ui_download_enqueued = 0x7f090030;
        public static final int vo_rm_ui_download_required = 0x7f09002f;
        public static final int vo_rm_ui_download_summary = 0x7f090036;
        public static final int vo_rm_ui_downloadfailure_msg = 0x7f090026;
        public static final int vo_rm_ui_downloadfailure_title = 0x7f090025;
        public static final int vo_rm_ui_hwr_gesture_guide_dont_show = 0x7f09001a;
        public static final int vo_rm_ui_installed_section_title = 0x7f090008;
        public static final int vo_rm_ui_language_deleted = 0x7f090017;
        public static final int vo_rm_ui_language_no_deleted = 0x7f090018;
        public static final int vo_rm_ui_language_tips = 0x7f090039;
        public static final int vo_rm_ui_languages_list_deleted = 0x7f090016;
        public static final int vo_rm_ui_load_in_progress_languages = 0x7f09000b;
        public static final int vo_rm_ui_low_storage_downloading = 0x7f090032;
        public static final int vo_rm_ui_low_storage_notification = 0x7f090031;
        public static final int vo_rm_ui_module_name = 0x7f090034;
        public static final int vo_rm_ui_no_available_languages = 0x7f09000c;
        public static final int vo_rm_ui_no_installed_languages = 0x7f09000a;
        public static final int vo_rm_ui_ok_delete_menu_title = 0x7f09000f;
        public static final int vo_rm_ui_select_all_menu_title = 0x7f09000d;
        public static final int vo_rm_ui_selected_label = 0x7f090035;
        public static final int vo_rm_ui_subtitle_active_lang = 0x7f090028;
        public static final int vo_rm_ui_subtitle_more_lang = 0x7f09002c;
        public static final int vo_rm_ui_subtitle_noactive_lang = 0x7f090029;
        public static final int vo_rm_ui_title_active_lang = 0x7f090027;
        public static final int vo_rm_ui_title_more_lang = 0x7f09002a;
        public static final int vo_rm_ui_title_update = 0x7f09002d;
        public static final int vo_rm_ui_undo = 0x7f090037;
        public static final int vo_rm_ui_uninstall_action_bar = 0x7f090014;
        public static final int vo_rm_ui_unselect_all_menu_title = 0x7f09000e;
        public static final int vo_rm_ui_update = 0x7f090038;
        public static final int vo_rm_ui_update_cancel_desc = 0x7f09002e;
        public static final int vo_rm_ui_version = 0x7f090033;
        public static final int vo_rm_ui_words_list_delete = 0x7f090019;
        public static final int vo_rm_ui_words_list_delete_cancel = 0x7f090012;
        public static final int vo_tw_add = 0x7f090041;
        public static final int vo_tw_addcampaign = 0x7f090042;
        public static final int vo_tw_cancel = 0x7f09003a;
        public static final int vo_tw_confirmationsync = 0x7f090050;
        public static final int vo_tw_downloadtests = 0x7f09004b;
        public static final int vo_tw_enddownload = 0x7f09004d;
        public static final int vo_tw_endtest = 0x7f09004c;
        public static final int vo_tw_endupload = 0x7f09004e;
        public static final int vo_tw_entercampaign = 0x7f090043;
        public static final int vo_tw_enterremove = 0x7f09003e;
        public static final int vo_tw_no = 0x7f09003c;
        public static final int vo_tw_remove = 0x7f09003d;
        public static final int vo_tw_removecampaign = 0x7f090040;
        public static final int vo_tw_removetest = 0x7f09003f;
        public static final int vo_tw_run = 0x7f090047;
        public static final int vo_tw_runcampaign = 0x7f09004a;
        public static final int vo_tw_runenter = 0x7f090048;
        public static final int vo_tw_runtest = 0x7f090049;
        public static final int vo_tw_save = 0x7f090044;
        public static final int vo_tw_savecoeff = 0x7f090046;
        public static final int vo_tw_saveenter = 0x7f090045;
        public static final int vo_tw_serversync = 0x7f09004f;
        public static final int vo_tw_yes = 0x7f09003b;
        public static final int vo_tw_option_Record = 0x7f090057;
        public static final int vo_tw_option_addCampaign = 0x7f09005e;
        public static final int vo_tw_option_addInk = 0x7f090059;
        public static final int vo_tw_option_cleanAll = 0x7f090056;
        public static final int vo_tw_option_deleteCampaign = 0x7f09005f;
        public static final int vo_tw_option_deleteInk = 0x7f09005d;
        public static final int vo_tw_option_downloadTests = 0x7f090054;
        public static final int vo_tw_option_fastRecord = 0x7f090058;
        public static final int vo_tw_option_filesystem = 0x7f09005c;
        public static final int vo_tw_option_inkServer = 0x7f09005a;
        public static final int vo_tw_option_misc = 0x7f09005b;
        public static final int vo_tw_option_resourcemanager = 0x7f090053;
        public static final int vo_tw_option_run = 0x7f090061;
        public static final int vo_tw_option_setDebug = 0x7f090051;
        public static final int vo_tw_option_setPalmRejection = 0x7f090062;
        public static final int vo_tw_option_setTimeCoefficient = 0x7f090060;
        public static final int vo_tw_option_test = 0x7f090052;
        public static final int vo_tw_option_uploadTests = 0x7f090055;
    }
    public static final class style {
        public static final int AppNameLabel = 0x7f0a000a;
        public static final int MessageDescription = 0x7f0a000e;
        public static final int MessageTitle = 0x7f0a000d;
        public static final int PreferencePanelStyle = 0x7f0a000c;
        public static final int ResourceManager = 0x7f0a000f;
        public static final int ResourceManager_Light = 0x7f0a0010;
        public static final int UndoBar = 0x7f0a0000;
        public static final int UndoBarButton = 0x7f0a0002;
        public static final int UndoBarButtonClassic = 0x7f0a0005;
        public static final int UndoBarButtonKitKat = 0x7f0a0007;
        public static final int UndoBarClassic = 0x7f0a0003;
        public static final int UndoBarDivider = 0x7f0a0009;
        public static final int UndoBarKitKat = 0x7f0a0006;
        public static final int UndoBarMessage = 0x7f0a0001;
        public static final int UndoBarMessageClassic = 0x7f0a0004;
        public static final int UndoBarMessageKitKat = 0x7f0a0008;
        public static final int VersionLabel = 0x7f0a000b;
    }
    public static final class styleable {
        public static final int[] ArrowStickyListHeadersListView = {
			0x7f010014
		};
        public static final int ArrowStickyListHeadersListView_arrowDrawable = 0;
    }
}
