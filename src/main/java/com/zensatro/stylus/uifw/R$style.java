/*
 * Holds a generated resource ID for the app theme style.
 */
package com.zensatro.stylus.uifw;

public final class R$style {
        public static final int AppTheme = 0x7f0a0011;
    }
