/*
 * Six int constants holding the consecutive values 2130771988 to 2130771993. R$styleable repeats
 * the arrowDrawable value, so the two must change together.
 */
package com.zensatro.resourcemanager.ui;

public final class R$attr {
    public static final int arrowDrawable = 2130771988;
    public static final int vo_rm_ui_icon_delete = 2130771990;
    public static final int vo_rm_ui_icon_download = 2130771991;
    public static final int vo_rm_ui_icon_download_cancel = 2130771992;
    public static final int vo_rm_ui_icon_select_all = 2130771989;
    public static final int vo_rm_ui_logo = 2130771993;
}
