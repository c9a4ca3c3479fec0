/*
 * Two int constants for menus, with values 2131755020 and 2131755021.
 */
package com.zensatro.resourcemanager.ui;

public final class R$menu {
    public static final int vo_rm_ui_activity_languages = 2131755020;
    public static final int vo_rm_ui_fragment_languages_contextual = 2131755021;
}
