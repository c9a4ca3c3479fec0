/*
 * Names Android menu-resource identifiers as int constants. The 14 values rise by one in listed
 * order from 2131755008 (0x7F100000) to 2131755021 (0x7F10000D). Their upper half 0x7F10 sets them
 * apart from layout and view ids that share names such as activity_notebooks and fragment_page.
 */
package com.zensatro.notesmobile;

public final class R$menu {
    public static final int activity_notebooks = 2131755008;
    public static final int activity_tutorial = 2131755009;
    public static final int fragment_backups = 2131755010;
    public static final int fragment_backups_contextual = 2131755011;
    public static final int fragment_math_widget = 2131755012;
    public static final int fragment_notebooks = 2131755013;
    public static final int fragment_notebooks_contextual = 2131755014;
    public static final int fragment_page = 2131755015;
    public static final int fragment_page_contextual = 2131755016;
    public static final int fragment_page_read_only = 2131755017;
    public static final int fragment_pages_contextual = 2131755018;
    public static final int menu = 2131755019;
    public static final int vo_rm_ui_activity_languages = 2131755020;
    public static final int vo_rm_ui_fragment_languages_contextual = 2131755021;
}
