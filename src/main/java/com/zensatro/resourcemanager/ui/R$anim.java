/*
 * Two int constants named for fade animations, holding the consecutive values 2130968580 and
 * 2130968581.
 */
package com.zensatro.resourcemanager.ui;

public final class R$anim {
    public static final int quick_fade_in = 2130968580;
    public static final int quick_fade_out = 2130968581;
}
