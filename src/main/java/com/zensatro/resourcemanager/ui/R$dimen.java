/*
 * Nine int constants for margins, paddings and a progress bar height. They hold the consecutive
 * values 2131230720 to 2131230728 in an order unlike their alphabetical declaration: marginLeft is
 * the lowest and vo_rm_ui_preference_panel_margin the highest.
 */
package com.zensatro.resourcemanager.ui;

public final class R$dimen {
    public static final int marginBottom = 2131230722;
    public static final int marginLeft = 2131230720;
    public static final int marginRight = 2131230721;
    public static final int vo_rm_ui_default_padding = 2131230723;
    public static final int vo_rm_ui_preference_fragment_padding_side = 2131230726;
    public static final int vo_rm_ui_preference_panel_margin = 2131230728;
    public static final int vo_rm_ui_preference_panel_padding = 2131230725;
    public static final int vo_rm_ui_progressbar_height = 2131230724;
    public static final int vo_rm_ui_undo_padding_side = 2131230727;
}
