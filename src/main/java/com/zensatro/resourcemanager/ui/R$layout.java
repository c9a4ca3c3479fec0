/*
 * Seven int constants for layouts with consecutive values 2130903148 to 2130903154 in declaration
 * order. The undobar value here differs from R$drawable.undobar and R$id._undobar.
 */
package com.zensatro.resourcemanager.ui;

public final class R$layout {
    public static final int undobar = 2130903148;
    public static final int vo_rm_ui_dialog_about = 2130903149;
    public static final int vo_rm_ui_fragment_language_content = 2130903150;
    public static final int vo_rm_ui_fragment_languages = 2130903151;
    public static final int vo_rm_ui_list_item_header = 2130903152;
    public static final int vo_rm_ui_list_item_language = 2130903153;
    public static final int vo_rm_ui_list_item_language_tips = 2130903154;
}
