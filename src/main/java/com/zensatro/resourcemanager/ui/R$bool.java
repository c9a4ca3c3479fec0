/*
 * One compile-time int constant, inlined into each class that reads it.
 */
package com.zensatro.resourcemanager.ui;

public final class R$bool {
    public static final int vo_rm_ui_show_about = 2131427328;
}
