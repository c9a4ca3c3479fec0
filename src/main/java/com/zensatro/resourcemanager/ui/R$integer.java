/*
 * Two int constants; fontFamily_light holds the lower value, 2131558400.
 */
package com.zensatro.resourcemanager.ui;

public final class R$integer {
    public static final int fontFamily_condensed = 2131558401;
    public static final int fontFamily_light = 2131558400;
}
