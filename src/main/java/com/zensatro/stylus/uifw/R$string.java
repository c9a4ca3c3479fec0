/*
 * Holds a generated resource ID for the app name string.
 */
package com.zensatro.stylus.uifw;

public final class R$string {
        public static final int app_name = 0x7f090063;
    }
