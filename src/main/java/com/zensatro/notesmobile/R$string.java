/*
 * Holds a flat table of named int constants and nothing else: no methods, no mutable state, and no
 * call order to respect. Each field is a compile-time constant, so the Java compiler copies its
 * value into every class that reads it instead of reading this class at run time. Values cluster
 * by name prefix into runs of consecutive numbers, but the declaration order is close to
 * alphabetical and does not follow the numeric order. Editing a value here takes effect in a
 * caller only once that caller is recompiled.
 */
package com.zensatro.notesmobile;

/**
 * Being final with no declared constructor, the class cannot be subclassed, and the compiler
 * supplies a public no-argument constructor whose instances carry no fields. Because every member
 * is static, callers reach values through the class name. Any expression built from these fields,
 * such as R$string.ok, is a constant expression, so it may serve as a switch case label. Two
 * labels in one switch must not evaluate to the same number.
 */
public final class R$string
{
  /**
   * The about_ values are spread across separate runs. about_category through about_version sit at
   * 2131296485 to 2131296487, and about_copyright is 2131296488. The about_section_ entries and
   * the items listed beside them occupy 2131296602 to 2131296614 with no gap. about_key, at
   * 2131296833, falls inside the pref_ key run instead. Moving a declaration within the file
   * therefore never changes which number it carries.
   */
  public static final int about_blog = 2131296604;

  public static final int about_key = 2131296833;

  public static final int about_category = 2131296485;

  public static final int about_copyright = 2131296488;

  public static final int about_credits = 2131296613;

  public static final int about_facebook = 2131296609;

  public static final int about_faq = 2131296607;

  public static final int about_licence = 2131296614;

  /**
   * Within 2131296602 to 2131296614, each about_section_ value is one below the first non-section
   * entry that follows it numerically. For example, about_section_follow_us is 2131296608, and the
   * next values, 2131296609 to 2131296611, belong to three about_ items. The class itself enforces
   * none of this grouping.
   */
  public static final int about_section_about_us = 2131296602;

  public static final int about_section_follow_us = 2131296608;

  public static final int about_section_help_support = 2131296605;

  public static final int about_section_legal_credits = 2131296612;

  public static final int about_support = 2131296606;

  public static final int about_title = 2131296486;

  public static final int about_twitter = 2131296610;

  public static final int about_version = 2131296487;

  public static final int about_web_demos = 2131296603;

  public static final int about_youtube = 2131296611;

  /**
   * These three run backward against their declaration order: forward is 2131296641, back is
   * 2131296642 and add is 2131296643. Code that iterates or compares them by value cannot rely on
   * their textual order.
   */
  public static final int action_navigation_add = 2131296643;

  public static final int action_navigation_back = 2131296642;

  public static final int action_navigation_forward = 2131296641;

  public static final int activity_title_backups = 2131296666;

  public static final int and = 2131296655;

  public static final int app_fullname = 2131296360;

  public static final int app_name = 2131296355;

  public static final int append_to_notebook = 2131296647;

  public static final int apply = 2131296551;

  public static final int archive_browser_backup_title = 2131296426;

  public static final int archive_browser_restore_title = 2131296425;

  public static final int archive_location_msg = 2131296505;

  public static final int archive_location_title = 2131296504;

  public static final int archive_not_selected = 2131296526;

  /**
   * The authority_ values form one consecutive run from 2131296364 (data) to 2131296368 (archive),
   * sitting just after app_fullname and pkg_name at 2131296360 and 2131296361.
   */
  public static final int authority_archive = 2131296368;

  public static final int authority_data = 2131296364;

  public static final int authority_imageexport = 2131296366;

  public static final int authority_pdf = 2131296367;

  public static final int authority_suggestion = 2131296365;

  /**
   * The backup-related names mostly share one run. activity_title_backups is 2131296666 and
   * menu_backups is 2131296667; the backup_ entries then continue through backup_notebooks_title
   * at 2131296702. The exceptions are backup_action_backup (2131296509), backup_action_restore
   * (2131296515), backup_dialog_title (2131296510) and the backup_title_ pair (2131296782 and
   * 2131296783).
   */
  public static final int backup_action_backup = 2131296509;

  public static final int backup_action_restore = 2131296515;

  public static final int backup_create_toast_message = 2131296685;

  public static final int backup_dialog_backing_up = 2131296673;

  public static final int backup_dialog_deleting = 2131296674;

  public static final int backup_dialog_edit_title = 2131296671;

  public static final int backup_dialog_restoring = 2131296672;

  public static final int backup_dialog_title = 2131296510;

  public static final int backup_empty_list = 2131296669;

  /**
   * The backup_error_ values fill 2131296686 to 2131296699 without a gap. In each title and
   * summary pair, the title is one below its summary. For example, restore_title is 2131296692 and
   * restore_summary is 2131296693. The compatibility title at 2131296694 is followed by two
   * summaries, 2131296695 and 2131296696, and file_not_found closes the run at 2131296699.
   */
  public static final int backup_error_backup_summary = 2131296691;

  public static final int backup_error_backup_title = 2131296690;

  public static final int backup_error_compatibility_screen_summary = 2131296695;

  public static final int backup_error_compatibility_title = 2131296694;

  public static final int backup_error_compatibility_version_summary = 2131296696;

  public static final int backup_error_file_not_found = 2131296699;

  public static final int backup_error_import_summary = 2131296689;

  public static final int backup_error_import_title = 2131296688;

  public static final int backup_error_restore_summary = 2131296693;

  public static final int backup_error_restore_title = 2131296692;

  public static final int backup_error_storage_summary = 2131296698;

  public static final int backup_error_storage_title = 2131296697;

  public static final int backup_error_unknown_summary = 2131296687;

  public static final int backup_error_unknown_title = 2131296686;

  public static final int backup_notebooks_title = 2131296702;

  public static final int backup_restore = 2131296668;

  public static final int backup_restore_toast_button = 2131296684;

  public static final int backup_restore_toast_message = 2131296683;

  /**
   * Numerically the section constants run system 2131296677, today 2131296678, week 2131296679,
   * month 2131296680, year 2131296681 and previously 2131296682. Declaration order lists month
   * first, so any ordering by value differs from the order read here.
   */
  public static final int backup_section_month = 2131296680;

  public static final int backup_section_previously = 2131296682;

  public static final int backup_section_system = 2131296677;

  public static final int backup_section_today = 2131296678;

  public static final int backup_section_week = 2131296679;

  public static final int backup_section_year = 2131296681;

  public static final int backup_summary_hint = 2131296670;

  public static final int backup_system_description = 2131296675;

  public static final int backup_title_dlg = 2131296782;

  public static final int backup_title_msg = 2131296783;

  public static final int backup_upgrade_description = 2131296676;

  public static final int backup_upgrade_summary = 2131296701;

  public static final int backup_upgrade_title = 2131296700;

  public static final int bg_show_margin = 2131296495;

  public static final int blotting_view_align_left = 2131296465;

  public static final int blotting_view_align_right = 2131296466;

  public static final int blotting_view_alignment = 2131296464;

  public static final int browse_str = 2131296508;

  public static final int button_delete_label = 2131296557;

  public static final int button_search_label = 2131296553;

  public static final int cancel = 2131296458;

  public static final int capital_off = 2131296633;

  public static final int capital_on = 2131296632;

  public static final int certificate_error_msg = 2131296399;

  public static final int certificate_error_title = 2131296398;

  public static final int change_language = 2131296644;

  public static final int change_type_title = 2131296653;

  public static final int choose_file = 2131296358;

  public static final int clear_all = 2131296449;

  public static final int close = 2131296636;

  public static final int conversion_ongoing = 2131296451;

  public static final int copy_to_clipboard = 2131296645;

  public static final int create_new_notebook = 2131296646;

  public static final int current_archive_label = 2131296517;

  public static final int current_dir_label = 2131296516;

  public static final int current_notebook = 2131296534;

  /**
   * current_page, current_selection and current_notebook are 2131296532 to 2131296534. page_range
   * is 2131296535, and the default_pdf_ entries continue from 2131296536 (page) to 2131296539
   * (notebook). Their numeric order is not their declaration order.
   */
  public static final int current_page = 2131296532;

  public static final int current_selection = 2131296533;

  public static final int database_backup_failure = 2131296455;

  public static final int database_backup_failure_continue_without_backup = 2131296456;

  public static final int default_new_notebook_name = 2131296420;

  public static final int default_pdf_notebook_name = 2131296539;

  public static final int default_pdf_page_name = 2131296536;

  public static final int default_pdf_pages_name = 2131296538;

  public static final int default_pdf_selection_name = 2131296537;

  /**
   * The define_ group is split across distant values. define_copyright is 2131296615, while
   * define_no_internet_connection, define_no_def and define_access_error are 2131296710 to
   * 2131296712, in reverse of their declaration order.
   */
  public static final int define_access_error = 2131296712;

  public static final int define_copyright = 2131296615;

  public static final int define_no_def = 2131296711;

  public static final int define_no_internet_connection = 2131296710;

  public static final int delete_notebooks_message = 2131296422;

  public static final int delete_pages_message = 2131296423;

  public static final int deleting_notebooks = 2131296548;

  public static final int deleting_pages = 2131296546;

  public static final int device_storage_str = 2131296506;

  public static final int dialog_action_dismiss = 2131296743;

  public static final int dialog_action_try_again = 2131296744;

  public static final int dialog_memory_message = 2131296746;

  public static final int dialog_memory_title = 2131296745;

  public static final int dialog_title_background = 2131296492;

  public static final int dialog_title_new_notebook = 2131296493;

  public static final int dialog_title_rename_notebook = 2131296494;

  /**
   * The drag_drop_ values, apart from the setting title, run 2131296620 (title) through 2131296625
   * (always), and drag_drop_setting_title is 2131296626. The declaration order, which puts always
   * before ask, differs from this numeric order.
   */
  public static final int drag_drop_always = 2131296625;

  public static final int drag_drop_ask = 2131296623;

  public static final int drag_drop_copy = 2131296621;

  public static final int drag_drop_move = 2131296622;

  public static final int drag_drop_just_once = 2131296624;

  public static final int drag_drop_setting_title = 2131296626;

  public static final int drag_drop_title = 2131296620;

  public static final int duplicating_pages = 2131296547;

  public static final int edit_search_hint = 2131296554;

  public static final int empty_directory = 2131296356;

  public static final int erase_gesture_toast = 2131296618;

  public static final int error_archive_msg = 2131296522;

  public static final int error_archive_title = 2131296521;

  public static final int error_file_name_exists = 2131296544;

  public static final int error_file_name_max_char_msg = 2131296543;

  public static final int error_file_name_msg = 2131296542;

  public static final int error_page_range_msg = 2131296541;

  public static final int error_selecting_file = 2131296359;

  public static final int exit = 2131296457;

  public static final int expand_search = 2131296572;

  public static final int export_as_image_file = 2131296395;

  public static final int export_as_latex_file = 2131296776;

  public static final int export_as_pdf_file = 2131296396;

  public static final int export_as_text = 2131296394;

  public static final int export_error = 2131296498;

  public static final int export_image = 2131296497;

  public static final int export_latex = 2131296777;

  public static final int export_text = 2131296496;

  public static final int export_type_dialog_title = 2131296391;

  public static final int export_type_selection_dialog_title = 2131296392;

  public static final int export_wait_msg = 2131296403;

  public static final int export_wait_title = 2131296402;

  /**
   * The extra_ folder names are not consecutive in declaration order but are numerically:
   * application 2131296385, temporary 2131296386 and backups 2131296387. The two old_ folder
   * constants, 2131296383 and 2131296384, sit just below them even though they are declared
   * several lines lower.
   */
  public static final int extra_application_folder = 2131296385;

  public static final int extra_backups_folder = 2131296387;

  public static final int extra_temporary_folder = 2131296386;

  public static final int file_browser_backup_str = 2131296513;

  public static final int file_browser_restore_str = 2131296514;

  public static final int filebrowser_no_backup_found = 2131296520;

  public static final int first_margin_left_factor = 2131296379;

  public static final int flurry_apikey = 2131296382;

  public static final int get_more = 2131296552;

  public static final int old_export_folder = 2131296383;

  public static final int old_backups_folder = 2131296384;

  public static final int getting_more_results = 2131296559;

  public static final int hint_new_notebook = 2131296421;

  public static final int image_browser_title = 2131296424;

  public static final int import_from_camera = 2131296393;

  public static final int import_from_file = 2131296627;

  public static final int import_img_dialog_title = 2131296397;

  public static final int import_text_dialog_title = 2131296648;

  public static final int import_text_language = 2131296649;

  /**
   * The in_app_ values fill 2131296880 to 2131296890. In each feature pair, the title is one below
   * its description; for example, in_app_feature_pages_title is 2131296885 and the description is
   * 2131296886. in_app_feature_export_description, at 2131296890, is the largest value in the
   * class.
   */
  public static final int in_app_buy = 2131296880;

  public static final int in_app_desciption = 2131296882;

  public static final int in_app_feature_export_description = 2131296890;

  public static final int in_app_feature_export_title = 2131296889;

  public static final int in_app_feature_notebooks_description = 2131296884;

  public static final int in_app_feature_notebooks_title = 2131296883;

  public static final int in_app_feature_pages_description = 2131296886;

  public static final int in_app_feature_pages_title = 2131296885;

  public static final int in_app_feature_restore_description = 2131296888;

  public static final int in_app_feature_restore_title = 2131296887;

  public static final int in_app_title = 2131296881;

  public static final int include_page_bg = 2131296529;

  public static final int include_page_nb = 2131296530;

  public static final int indexing_files = 2131296555;

  /**
   * The ink_collection_ values span 2131296755 (list_bullet) to 2131296765 (done).
   * pref_ink_collection_title and pref_ink_collection_summary follow directly at 2131296766 and
   * 2131296767, so the run continues under another prefix.
   */
  public static final int ink_collection_check = 2131296758;

  public static final int ink_collection_check_detail = 2131296759;

  public static final int ink_collection_done = 2131296765;

  public static final int ink_collection_illustration_content_desc = 2131296764;

  public static final int ink_collection_list1 = 2131296760;

  public static final int ink_collection_list2 = 2131296761;

  public static final int ink_collection_list3 = 2131296762;

  public static final int ink_collection_list_bullet = 2131296755;

  public static final int ink_collection_privacy_policy = 2131296763;

  public static final int ink_collection_summary = 2131296757;

  public static final int ink_collection_title = 2131296756;

  public static final int insert_gesture_toast = 2131296616;

  /**
   * The intent_key_ values are consecutive from 2131296868 (notebook_header) to 2131296873
   * (inksearch_result), declared in a different order. They sit right after the license_ app-name
   * run that ends at 2131296867.
   */
  public static final int intent_key_handled_image_uri = 2131296872;

  public static final int intent_key_inksearch_result = 2131296873;

  public static final int intent_key_notebook_header = 2131296868;

  public static final int intent_key_page_position = 2131296869;

  public static final int intent_key_search_mode_last_request = 2131296870;

  public static final int intent_key_search_mode_last_results = 2131296871;

  public static final int join_gesture_toast = 2131296617;

  /**
   * The langpack_ pairs are split in two runs: 2131296404 to 2131296411 for loading, space, toast
   * and missinglang, and 2131296481 to 2131296484 for missing and parsing. The
   * language_pack_update_ pair sits just below the first run, at 2131296400 and 2131296401.
   */
  public static final int langpack_loading_error_msg = 2131296405;

  public static final int langpack_loading_error_title = 2131296404;

  public static final int langpack_missing_msg = 2131296482;

  public static final int langpack_missing_title = 2131296481;

  public static final int langpack_missinglang_btn = 2131296411;

  public static final int langpack_missinglang_msg = 2131296410;

  public static final int langpack_missinglang_title = 2131296409;

  public static final int langpack_no_space_msg = 2131296407;

  public static final int langpack_no_space_title = 2131296406;

  public static final int langpack_toast_msg = 2131296408;

  public static final int langpack_parsing_error_msg = 2131296484;

  public static final int langpack_parsing_error_title = 2131296483;

  public static final int language_pack_update_msg = 2131296401;

  public static final int language_pack_update_title = 2131296400;

  public static final int languages_section_local = 2131296725;

  public static final int languages_section_remote = 2131296726;

  /**
   * These run from license_key at 2131296860 to license_RegisteringCompany at 2131296867. Each
   * Upper variant is one above its base name; for example, license_SubAppName is 2131296863 and
   * license_SubAppNameUpper is 2131296864.
   */
  public static final int license_AppPublisher = 2131296865;

  public static final int license_AppPublisherUpper = 2131296866;

  public static final int license_RegisteredAppName = 2131296861;

  public static final int license_RegisteredAppNameUpper = 2131296862;

  public static final int license_RegisteringCompany = 2131296867;

  public static final int license_SubAppName = 2131296863;

  public static final int license_SubAppNameUpper = 2131296864;

  /**
   * The license_ message values cover 2131296574 to 2131296601. Each _text constant is one above
   * the constant that has the same name without that suffix. For example, license_mismatch is
   * 2131296591 and license_mismatch_text is 2131296592. license_error (2131296583),
   * license_cannot_check (2131296584), license_delete, license_deleted_re and license_retry have
   * no _text partner.
   */
  public static final int license_app_modified = 2131296593;

  public static final int license_app_modified_text = 2131296594;

  public static final int license_cannot_check = 2131296584;

  public static final int license_client_mismatch = 2131296585;

  public static final int license_client_mismatch_text = 2131296586;

  public static final int license_delete = 2131296595;

  public static final int license_deleted_re = 2131296596;

  public static final int license_error = 2131296583;

  public static final int license_internet_connection_msg = 2131296575;

  public static final int license_internet_connection_title = 2131296574;

  public static final int license_invalid_value = 2131296598;

  public static final int license_invalid_value_text = 2131296599;

  public static final int license_key = 2131296860;

  public static final int license_key_creation = 2131296600;

  public static final int license_key_creation_text = 2131296601;

  public static final int license_mismatch = 2131296591;

  public static final int license_mismatch_text = 2131296592;

  public static final int license_network_cp = 2131296579;

  public static final int license_network_cp_text = 2131296580;

  public static final int license_network_na = 2131296577;

  public static final int license_network_na_text = 2131296578;

  public static final int license_not_purchased = 2131296581;

  public static final int license_not_purchased_text = 2131296582;

  public static final int license_retry = 2131296597;

  public static final int license_server_connecting_msg = 2131296576;

  public static final int license_server_mismatch = 2131296589;

  public static final int license_server_mismatch_text = 2131296590;

  public static final int license_title = 2131296489;

  public static final int license_version_mismatch = 2131296587;

  public static final int license_version_mismatch_text = 2131296588;

  public static final int line_size = 2131296378;

  public static final int local_scope = 2131296558;

  public static final int margin_right_factor = 2131296381;

  public static final int math_widget_activity_name = 2131296772;

  public static final int math_widget_toolbar_clear = 2131296773;

  public static final int math_widget_toolbar_save = 2131296774;

  /**
   * The menu_ names do not share one run. Values range from 2131296427
   * (menu_notebook_import_export) up to 2131296810 (menu_test_clear_ink_generation), interleaved
   * with other prefixes. A menu_ name says nothing about which numbers sit near it.
   */
  public static final int menu_add_screenshot_save_last_reco = 2131296787;

  public static final int menu_backup_archive = 2131296438;

  public static final int menu_backups = 2131296667;

  public static final int menu_change_background = 2131296433;

  public static final int menu_desktop_insert_view = 2131296434;

  public static final int menu_desktop_remove_view = 2131296435;

  public static final int menu_dc = 2131296788;

  public static final int menu_enable_disable_last_reco = 2131296786;

  public static final int menu_equation = 2131296771;

  public static final int menu_equation_edit = 2131296775;

  public static final int menu_export_pdf = 2131296437;

  public static final int menu_help = 2131296436;

  public static final int menu_image = 2131296770;

  public static final int menu_import_image = 2131296432;

  public static final int menu_ink_collection = 2131296808;

  public static final int menu_notebook_export = 2131296428;

  public static final int menu_notebook_import = 2131296429;

  public static final int menu_notebook_import_export = 2131296427;

  public static final int menu_read_only = 2131296635;

  public static final int menu_redo = 2131296630;

  public static final int menu_restore_archive = 2131296781;

  public static final int menu_save_last_reco = 2131296785;

  public static final int menu_search = 2131296431;

  /**
   * The menu_selection_ entries at 2131296440 to 2131296448 are consecutive, with cut first and
   * delete last. The later ones, such as define, resize_switch and object, sit at 2131296703 to
   * 2131296709.
   */
  public static final int menu_selection_copy = 2131296442;

  public static final int menu_selection_cut = 2131296440;

  public static final int menu_selection_define = 2131296703;

  public static final int menu_selection_delete = 2131296448;

  public static final int menu_selection_duplicate = 2131296444;

  public static final int menu_selection_edit = 2131296445;

  public static final int menu_selection_export = 2131296441;

  public static final int menu_selection_merge = 2131296447;

  public static final int menu_selection_object = 2131296709;

  public static final int menu_selection_paragraph = 2131296707;

  public static final int menu_selection_paragraph_switch = 2131296706;

  public static final int menu_selection_paste = 2131296443;

  public static final int menu_selection_rename = 2131296446;

  public static final int menu_selection_resize_switch = 2131296705;

  public static final int menu_selection_share = 2131296634;

  public static final int menu_selection_text = 2131296708;

  public static final int menu_selection_word_switch = 2131296704;

  public static final int menu_settings = 2131296430;

  public static final int menu_show_last_reco = 2131296784;

  public static final int menu_test_clear_ink_generation = 2131296810;

  public static final int menu_test_ink_generation = 2131296809;

  public static final int menu_title_selection_count = 2131296439;

  public static final int menu_tutorial = 2131296631;

  public static final int menu_undo = 2131296629;

  public static final int menu_whats_new = 2131296874;

  public static final int missing_camera_app = 2131296419;

  public static final int moving_pages = 2131296661;

  public static final int no = 2131296550;

  public static final int no_result = 2131296560;

  public static final int not_compliant_hardware_msg = 2131296491;

  public static final int not_compliant_hardware_title = 2131296490;

  public static final int notebook_confirm_deletion = 2131296499;

  public static final int notebook_name = 2131296415;

  public static final int ok = 2131296628;

  public static final int out_of_memory_export_msg = 2131296503;

  public static final int out_of_memory_export_title = 2131296502;

  public static final int overwrite_gesture_toast = 2131296619;

  public static final int page_count_exceed_msg = 2131296640;

  public static final int page_count_exceed_title = 2131296639;

  public static final int page_full_message = 2131296452;

  public static final int page_label = 2131296414;

  public static final int page_new = 2131296416;

  public static final int page_range = 2131296535;

  public static final int pageendtoclipboard = 2131296418;

  public static final int pagefullmsg = 2131296417;

  public static final int paste_cancelled_message = 2131296769;

  public static final int paste_cancelled_title = 2131296768;

  public static final int paste_new_page = 2131296453;

  public static final int paused = 2131296556;

  public static final int pdf_export_str = 2131296527;

  public static final int pdf_filename = 2131296531;

  public static final int pdf_settings_notebook_title = 2131296524;

  public static final int pdf_settings_title = 2131296523;

  public static final int penMode_draw = 2131296638;

  public static final int penMode_write = 2131296637;

  public static final int pen_no_common_properties = 2131296664;

  public static final int pen_only_false = 2131296463;

  public static final int pen_only_true = 2131296467;

  public static final int pen_popup_drawing_pen_description = 2131296753;

  public static final int pen_popup_handwriting_pen_description = 2131296754;

  public static final int pen_settings_title = 2131296663;

  public static final int penonly_dialog_msg = 2131296480;

  public static final int pkg_name = 2131296361;

  /**
   * The pref_ names ending in _key occupy a run from 2131296817 (pref_general_category_key) to
   * 2131296840 (pref_localytics_msg_key), and the pref_debug_ keys continue it to 2131296859.
   * Several other pref_ values, such as pref_font_default at 2131296373, are in the low
   * 2131296370s instead.
   */
  public static final int pref_a_page_has_been_opened = 2131296826;

  public static final int pref_archive_path_default = 2131296835;

  public static final int pref_archive_path_key = 2131296834;

  public static final int pref_bg_key = 2131296831;

  public static final int pref_bg_margin_key = 2131296832;

  public static final int pref_blotting_view_alignment = 2131296372;

  public static final int pref_blotting_view_key = 2131296818;

  public static final int pref_check_penonly = 2131296823;

  public static final int pref_color_title = 2131296475;

  public static final int pref_debug_custom_line_size = 2131296859;

  public static final int pref_debug_custom_line_size_title = 2131296807;

  public static final int pref_debug_custom_pen_selection_color = 2131296858;

  public static final int pref_debug_custom_pen_selection_color_title = 2131296806;

  public static final int pref_debug_custom_title_color = 2131296857;

  public static final int pref_debug_custom_title_color_title = 2131296805;

  /**
   * Each pref_debug_ constant is exactly 52 above its matching _title constant. For example,
   * pref_debug_view_ruler is 2131296841 and pref_debug_view_ruler_title is 2131296789, and
   * 2131296841 − 2131296789 = 52; pref_debug_custom_line_size (2131296859) and its title
   * (2131296807) differ by the same amount. The titles fill 2131296789 to 2131296807, and the keys
   * fill 2131296841 to 2131296859. Nothing in the class enforces this spacing, so do not compute
   * one value from another.
   */
  public static final int pref_debug_view_alineas = 2131296843;

  public static final int pref_debug_view_alineas_title = 2131296791;

  public static final int pref_debug_view_always_draw = 2131296854;

  public static final int pref_debug_view_always_draw_title = 2131296802;

  public static final int pref_debug_view_paragraphs = 2131296842;

  public static final int pref_debug_view_paragraphs_dependencies = 2131296846;

  public static final int pref_debug_view_paragraphs_dependencies_lines = 2131296847;

  public static final int pref_debug_view_paragraphs_dependencies_lines_title = 2131296795;

  public static final int pref_debug_view_paragraphs_dependencies_title = 2131296794;

  public static final int pref_debug_view_paragraphs_detection = 2131296848;

  public static final int pref_debug_view_paragraphs_detection_title = 2131296796;

  public static final int pref_debug_view_paragraphs_positions = 2131296845;

  public static final int pref_debug_view_paragraphs_positions_title = 2131296793;

  public static final int pref_debug_view_paragraphs_string = 2131296844;

  public static final int pref_debug_view_paragraphs_string_title = 2131296792;

  public static final int pref_debug_view_paragraphs_title = 2131296790;

  public static final int pref_debug_view_ruler = 2131296841;

  public static final int pref_debug_view_ruler_title = 2131296789;

  public static final int pref_debug_view_text_selection_area = 2131296855;

  public static final int pref_debug_view_text_selection_area_title = 2131296803;

  public static final int pref_debug_view_text_selection_move_area = 2131296856;

  public static final int pref_debug_view_text_selection_move_area_title = 2131296804;

  public static final int pref_debug_view_words = 2131296849;

  public static final int pref_debug_view_words_baseline = 2131296850;

  public static final int pref_debug_view_words_baseline_title = 2131296798;

  public static final int pref_debug_view_words_baseline_value = 2131296851;

  public static final int pref_debug_view_words_baseline_value_title = 2131296799;

  public static final int pref_debug_view_words_chars = 2131296853;

  public static final int pref_debug_view_words_chars_title = 2131296801;

  public static final int pref_debug_view_words_string = 2131296852;

  public static final int pref_debug_view_words_string_title = 2131296800;

  public static final int pref_debug_view_words_title = 2131296797;

  public static final int pref_drag_drop_action_default = 2131296371;

  public static final int pref_drag_drop_action_key = 2131296819;

  public static final int pref_eraserpen_thickness = 2131296376;

  public static final int pref_font_default = 2131296373;

  public static final int pref_font_key = 2131296827;

  public static final int pref_font_title = 2131296658;

  public static final int pref_general_category = 2131296461;

  public static final int pref_general_category_key = 2131296817;

  public static final int pref_ink_collection_key = 2131296839;

  public static final int pref_ink_collection_summary = 2131296767;

  public static final int pref_ink_collection_title = 2131296766;

  public static final int pref_lang_title = 2131296460;

  public static final int pref_localytics_key = 2131296838;

  public static final int pref_localytics_msg_key = 2131296840;

  public static final int pref_lock_orientation_key = 2131296836;

  public static final int pref_lock_orientation_title = 2131296479;

  public static final int pref_orientation_key = 2131296837;

  public static final int pref_outline_thickness = 2131296377;

  public static final int pref_palm_key = 2131296822;

  public static final int pref_palm_lefthanded_key = 2131296824;

  public static final int pref_palm_lefthanded_summary_off = 2131296471;

  public static final int pref_palm_lefthanded_title = 2131296470;

  public static final int pref_palm_summary_off = 2131296469;

  public static final int pref_palm_title = 2131296468;

  public static final int pref_pen_beautification_key = 2131296828;

  public static final int pref_pen_color_key = 2131296830;

  public static final int pref_pen_only_key = 2131296821;

  public static final int pref_pen_only_title = 2131296462;

  public static final int pref_pen_thickness_key = 2131296829;

  public static final int pref_penmode_key = 2131296820;

  public static final int pref_selectionpen_thickness = 2131296375;

  public static final int pref_thickness_default = 2131296374;

  public static final int pref_thickness_title = 2131296474;

  /**
   * The pref_type_ values are scattered: handwriting 2131296477, drawing 2131296478, mixed
   * 2131296652, media 2131296656 and font 2131296657.
   */
  public static final int pref_type_drawing = 2131296478;

  public static final int pref_type_font = 2131296657;

  public static final int pref_type_handwriting = 2131296477;

  public static final int pref_type_media = 2131296656;

  public static final int pref_type_mixed = 2131296652;

  public static final int pref_type_title = 2131296476;

  public static final int pref_userdictionary_key = 2131296825;

  public static final int pref_userdictionary_summary = 2131296473;

  public static final int pref_userdictionary_title = 2131296472;

  public static final int progressbar_backup_title = 2131296518;

  public static final int progressbar_pdf_export_title = 2131296540;

  public static final int progressbar_restore_title = 2131296519;

  public static final int properties_type_label = 2131296654;

  public static final int recotimeout_error_msg = 2131296780;

  public static final int recotimeout_error_title = 2131296779;

  public static final int redo = 2131296454;

  public static final int removing_page_confirm_msg = 2131296501;

  public static final int removing_page_confirm_title = 2131296500;

  public static final int restore_confirm_msg = 2131296512;

  public static final int restore_confirm_title = 2131296511;

  public static final int retry = 2131296257;

  public static final int rm_default_language_name = 2131296363;

  public static final int rm_default_language_version = 2131296362;

  /**
   * The searching_ values run consecutively from searching at 2131296561 to searching_page at
   * 2131296571. getting_more_results (2131296559) and no_result (2131296560) sit just below that
   * run, and expand_search (2131296572) sits just above it.
   */
  public static final int searching = 2131296561;

  public static final int searching_all_notebooks = 2131296570;

  public static final int searching_cancelled = 2131296566;

  public static final int searching_complete = 2131296565;

  public static final int searching_current_notebook = 2131296568;

  public static final int searching_hint = 2131296563;

  public static final int searching_hint_page = 2131296564;

  public static final int searching_nothing_found = 2131296567;

  public static final int searching_others_notebooks = 2131296569;

  public static final int searching_page = 2131296571;

  public static final int searching_wait = 2131296562;

  public static final int second_margin_left_factor = 2131296380;

  public static final int select = 2131296651;

  public static final int select_all = 2131296450;

  public static final int select_languages = 2131296573;

  public static final int select_notebook_export = 2131296528;

  public static final int select_specified = 2131296650;

  public static final int selection_gesture_toast = 2131296778;

  public static final int selectionbar_discard = 2131296389;

  public static final int selectionbar_done = 2131296388;

  public static final int selectionbar_title = 2131296390;

  public static final int settings_activity_name = 2131296459;

  public static final int share_backup = 2131296525;

  public static final int share_pdf = 2131296545;

  public static final int share_str = 2131296507;

  public static final int stop = 2131296662;

  public static final int storage_removed = 2131296357;

  public static final int str_about = 2131296369;

  public static final int str_help_link = 2131296370;

  public static final int system_font = 2131296665;

  /**
   * The tutorial_ values mostly fill 2131296713 (tutorial_activity) to 2131296742
   * (tutorial_configuration_done_description). languages_section_local and
   * languages_section_remote break the run at 2131296725 and 2131296726. In each title and
   * description pair, the title is one lower; for example, tutorial_pen_title is 2131296735 and
   * tutorial_pen_description is 2131296736.
   */
  public static final int tutorial_activity = 2131296713;

  public static final int tutorial_choose_style_description = 2131296732;

  public static final int tutorial_choose_style_title = 2131296731;

  public static final int tutorial_configuration_done = 2131296741;

  public static final int tutorial_configuration_done_description = 2131296742;

  public static final int tutorial_configuration_downloading = 2131296739;

  public static final int tutorial_configuration_downloading_description = 2131296740;

  public static final int tutorial_done = 2131296717;

  public static final int tutorial_language_connection_message = 2131296721;

  public static final int tutorial_language_connection_title = 2131296720;

  public static final int tutorial_language_description = 2131296719;

  public static final int tutorial_language_download_fail_message = 2131296724;

  public static final int tutorial_language_download_message = 2131296723;

  public static final int tutorial_language_download_title = 2131296722;

  /**
   * The tutorial_language_snt_ values sit apart from the rest of the tutorial run, at 2131296811
   * (typeset_title) to 2131296816 (edit_description). Within each pair the title is one below its
   * description, which is the reverse of their declaration order.
   */
  public static final int tutorial_language_snt_edit_description = 2131296816;

  public static final int tutorial_language_snt_edit_title = 2131296815;

  public static final int tutorial_language_snt_gestures_description = 2131296814;

  public static final int tutorial_language_snt_gestures_title = 2131296813;

  public static final int tutorial_language_snt_typeset_description = 2131296812;

  public static final int tutorial_language_snt_typeset_title = 2131296811;

  public static final int tutorial_language_title = 2131296718;

  public static final int tutorial_next = 2131296714;

  public static final int tutorial_paragraphs_description = 2131296734;

  public static final int tutorial_paragraphs_title = 2131296733;

  public static final int tutorial_pen_choice_pen_and_finger = 2131296738;

  public static final int tutorial_pen_choice_pen_only = 2131296737;

  public static final int tutorial_pen_description = 2131296736;

  public static final int tutorial_pen_title = 2131296735;

  public static final int tutorial_previous = 2131296715;

  public static final int tutorial_skip = 2131296716;

  public static final int tutorial_start_writing_description = 2131296728;

  public static final int tutorial_start_writing_title = 2131296727;

  public static final int tutorial_streamline_description = 2131296730;

  public static final int tutorial_streamline_title = 2131296729;

  /**
   * undo holds 2131296256, the smallest value in the class, and retry follows at 2131296257. The
   * vo_rm_ run then starts at 2131296258. With in_app_feature_export_description at 2131296890,
   * all values lie within a span of 2131296890 − 2131296256 = 634. They stay well below
   * Integer.MAX_VALUE, so plain int arithmetic on them cannot overflow.
   */
  public static final int undo = 2131296256;

  public static final int upgrade_msg = 2131296413;

  public static final int upgrade_title = 2131296412;

  /**
   * The url-prefixed values are consecutive from 2131296875 to 2131296879, just after
   * menu_whats_new at 2131296874 and just before in_app_buy at 2131296880.
   */
  public static final int urlFaq = 2131296876;

  public static final int urlGooglePlus = 2131296879;

  public static final int urlTwitter = 2131296878;

  public static final int urlZensaTro = 2131296875;

  public static final int urlWebDemos = 2131296877;

  /**
   * The user_dict_settings_ values fill 2131296747 (context_menu_edit_title) to 2131296752
   * (add_dialog_title), directly after dialog_memory_message at 2131296746. The pen_popup_ pair
   * follows at 2131296753 and 2131296754.
   */
  public static final int user_dict_settings_add_dialog_title = 2131296752;

  public static final int user_dict_settings_add_menu_title = 2131296750;

  public static final int user_dict_settings_context_menu_delete_title = 2131296748;

  public static final int user_dict_settings_context_menu_edit_title = 2131296747;

  public static final int user_dict_settings_edit_dialog_title = 2131296751;

  public static final int user_dict_settings_empty_text = 2131296749;

  /**
   * The vo_rm_ values occupy every number from 2131296258 (vo_rm_app_name) to 2131296313
   * (vo_rm_ui_language_tips), in an order unrelated to the alphabetical declarations. The vo_tw_
   * run begins at the very next number.
   */
  public static final int vo_rm_app_name = 2131296258;

  public static final int vo_rm_authority = 2131296259;

  public static final int vo_rm_local_path = 2131296260;

  public static final int vo_rm_preload_path = 2131296261;

  public static final int vo_rm_server = 2131296262;

  public static final int vo_rm_ui_about_menu_title = 2131296277;

  public static final int vo_rm_ui_alertconnect_cancel = 2131296285;

  public static final int vo_rm_ui_alertconnect_msg = 2131296284;

  public static final int vo_rm_ui_alertconnect_proceed = 2131296287;

  public static final int vo_rm_ui_alertconnect_setup = 2131296286;

  public static final int vo_rm_ui_alertconnect_title = 2131296283;

  public static final int vo_rm_ui_alertnodata_cancel = 2131296275;

  public static final int vo_rm_ui_alertnodata_msg = 2131296289;

  public static final int vo_rm_ui_alertnodata_title = 2131296288;

  public static final int vo_rm_ui_alertnoexternal_msg = 2131296292;

  public static final int vo_rm_ui_alertnoexternal_ok = 2131296291;

  public static final int vo_rm_ui_alertnoexternal_title = 2131296290;

  public static final int vo_rm_ui_app_name = 2131296263;

  public static final int vo_rm_ui_available_section_title = 2131296265;

  public static final int vo_rm_ui_btn_more_lang = 2131296299;

  public static final int vo_rm_ui_delete_menu_title = 2131296272;

  public static final int vo_rm_ui_delete_menu_title_cancel = 2131296273;

  public static final int vo_rm_ui_download_enqueued = 2131296304;

  public static final int vo_rm_ui_download_required = 2131296303;

  public static final int vo_rm_ui_download_summary = 2131296310;

  public static final int vo_rm_ui_downloadfailure_msg = 2131296294;

  public static final int vo_rm_ui_downloadfailure_title = 2131296293;

  public static final int vo_rm_ui_hwr_gesture_guide_dont_show = 2131296282;

  public static final int vo_rm_ui_installed_section_title = 2131296264;

  public static final int vo_rm_ui_language_deleted = 2131296279;

  public static final int vo_rm_ui_language_no_deleted = 2131296280;

  public static final int vo_rm_ui_language_tips = 2131296313;

  public static final int vo_rm_ui_languages_list_deleted = 2131296278;

  public static final int vo_rm_ui_low_storage_downloading = 2131296306;

  public static final int vo_rm_ui_low_storage_notification = 2131296305;

  public static final int vo_rm_ui_module_name = 2131296308;

  public static final int vo_rm_ui_no_available_languages = 2131296268;

  public static final int vo_rm_ui_no_installed_languages = 2131296266;

  public static final int vo_rm_ui_ok_delete_menu_title = 2131296271;

  public static final int vo_rm_ui_load_in_progress_languages = 2131296267;

  public static final int vo_rm_ui_select_all_menu_title = 2131296269;

  public static final int vo_rm_ui_selected_label = 2131296309;

  public static final int vo_rm_ui_subtitle_active_lang = 2131296296;

  public static final int vo_rm_ui_subtitle_more_lang = 2131296300;

  public static final int vo_rm_ui_subtitle_noactive_lang = 2131296297;

  public static final int vo_rm_ui_title_active_lang = 2131296295;

  public static final int vo_rm_ui_title_more_lang = 2131296298;

  public static final int vo_rm_ui_title_update = 2131296301;

  public static final int vo_rm_ui_undo = 2131296311;

  public static final int vo_rm_ui_uninstall_action_bar = 2131296276;

  public static final int vo_rm_ui_unselect_all_menu_title = 2131296270;

  public static final int vo_rm_ui_update = 2131296312;

  public static final int vo_rm_ui_update_cancel_desc = 2131296302;

  public static final int vo_rm_ui_version = 2131296307;

  public static final int vo_rm_ui_words_list_delete = 2131296281;

  public static final int vo_rm_ui_words_list_delete_cancel = 2131296274;

  /**
   * The vo_tw_ values cover every number from 2131296314 (vo_tw_cancel) to 2131296354
   * (vo_tw_option_setPalmRejection), and app_name continues at 2131296355. Names such as
   * vo_tw_downloadtests and vo_tw_option_downloadTests are separate fields with different values,
   * 2131296331 and 2131296340. Identifiers here are case-sensitive and must be used exactly as
   * declared.
   */
  public static final int vo_tw_add = 2131296321;

  public static final int vo_tw_addcampaign = 2131296322;

  public static final int vo_tw_cancel = 2131296314;

  public static final int vo_tw_confirmationsync = 2131296336;

  public static final int vo_tw_downloadtests = 2131296331;

  public static final int vo_tw_enddownload = 2131296333;

  public static final int vo_tw_endtest = 2131296332;

  public static final int vo_tw_endupload = 2131296334;

  public static final int vo_tw_entercampaign = 2131296323;

  public static final int vo_tw_enterremove = 2131296318;

  public static final int vo_tw_no = 2131296316;

  public static final int vo_tw_option_Record = 2131296343;

  public static final int vo_tw_option_addCampaign = 2131296350;

  public static final int vo_tw_option_addInk = 2131296345;

  public static final int vo_tw_option_cleanAll = 2131296342;

  public static final int vo_tw_option_deleteCampaign = 2131296351;

  public static final int vo_tw_option_deleteInk = 2131296349;

  public static final int vo_tw_option_downloadTests = 2131296340;

  public static final int vo_tw_option_fastRecord = 2131296344;

  public static final int vo_tw_option_filesystem = 2131296348;

  public static final int vo_tw_option_inkServer = 2131296346;

  public static final int vo_tw_option_misc = 2131296347;

  public static final int vo_tw_option_resourcemanager = 2131296339;

  public static final int vo_tw_option_run = 2131296353;

  public static final int vo_tw_option_setDebug = 2131296337;

  public static final int vo_tw_option_setPalmRejection = 2131296354;

  public static final int vo_tw_option_setTimeCoefficient = 2131296352;

  public static final int vo_tw_option_test = 2131296338;

  public static final int vo_tw_option_uploadTests = 2131296341;

  public static final int vo_tw_remove = 2131296317;

  public static final int vo_tw_removecampaign = 2131296320;

  public static final int vo_tw_removetest = 2131296319;

  public static final int vo_tw_run = 2131296327;

  public static final int vo_tw_runcampaign = 2131296330;

  public static final int vo_tw_runenter = 2131296328;

  public static final int vo_tw_runtest = 2131296329;

  public static final int vo_tw_save = 2131296324;

  public static final int vo_tw_savecoeff = 2131296326;

  public static final int vo_tw_saveenter = 2131296325;

  public static final int vo_tw_serversync = 2131296335;

  public static final int vo_tw_yes = 2131296315;

  public static final int word_action_search_google = 2131296659;

  public static final int word_action_search_wiki = 2131296660;

  /**
   * yes is 2131296549, one above the 2131296548 of deleting_notebooks, and no follows at
   * 2131296550, so the pair is adjacent in value even though they sit far apart in the file.
   */
  public static final int yes = 2131296549;
}
