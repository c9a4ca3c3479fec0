/*
 * Three int constants; vo_rm_ui_selected_label here differs from the R$string constant of the same
 * name.
 */
package com.zensatro.resourcemanager.ui;

public final class R$plurals {
    public static final int vo_rm_ui_deleted_languages = 2131492866;
    public static final int vo_rm_ui_selected_label = 2131492865;
    public static final int vo_rm_ui_update_all_languages = 2131492864;
}
