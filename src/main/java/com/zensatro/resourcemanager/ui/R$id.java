/*
 * Int constants for view and menu item ids. They fall into two unbroken runs, 2131165191 to
 * 2131165200 and 2131165452 to 2131165459, plus two loose values: headerTitle at 2131165412 and
 * vo_rm_ui_about_menu at 2131165479. Declaration order does not follow value order.
 */
package com.zensatro.resourcemanager.ui;

public final class R$id {
    public static final int _undobar = 2131165452;
    public static final int arrow = 2131165459;
    public static final int undobar_button = 2131165455;
    public static final int undobar_divider = 2131165454;
    public static final int undobar_message = 2131165453;
    public static final int vo_rm_ui_actions = 2131165198;
    /**
     * This is not R$drawable.vo_rm_ui_logo or R$attr.vo_rm_ui_logo; the same name carries a
     * different value in each class.
     */
    public static final int vo_rm_ui_logo = 2131165456;
    public static final int vo_rm_ui_app_name = 2131165457;
    public static final int vo_rm_ui_version = 2131165458;
    public static final int vo_rm_ui_cancel = 2131165196;
    public static final int vo_rm_ui_download = 2131165194;
    public static final int vo_rm_ui_progress = 2131165193;
    public static final int vo_rm_ui_radio = 2131165197;
    public static final int vo_rm_ui_summary = 2131165192;
    public static final int vo_rm_ui_title = 2131165191;
    public static final int vo_rm_ui_update = 2131165195;
    public static final int vo_rm_ui_menu_delete = 2131165199;
    public static final int vo_rm_ui_menu_select_all = 2131165200;
    public static final int vo_rm_ui_about_menu = 2131165479;
    public static final int headerTitle = 2131165412;
}
