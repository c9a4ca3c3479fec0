/*
 * Names Android plurals-resource identifiers as int constants. The 11 fields use each number from
 * 2131492864 to 2131492874 (0x7F0C0000 to 0x7F0C000A) once, but in name order, so
 * vo_rm_ui_update_all_languages, listed last, holds entry 0.
 */
package com.zensatro.notesmobile;

public final class R$plurals {
    public static final int backup_notebooks_count = 2131492872;
    public static final int backup_pages_count = 2131492873;
    public static final int delete_notebooks = 2131492867;
    public static final int delete_pages = 2131492869;
    public static final int selected_backups = 2131492874;
    public static final int selected_items = 2131492868;
    public static final int selected_notebooks = 2131492870;
    public static final int selected_pages = 2131492871;
    public static final int vo_rm_ui_deleted_languages = 2131492866;
    public static final int vo_rm_ui_selected_label = 2131492865;
    public static final int vo_rm_ui_update_all_languages = 2131492864;
}
