/*
 * Drawable resource IDs; millimeter_background is the widget's fallback background.
 */
package com.evtatec.atk.maw.styleable;

public final class R$drawable {
    public static final int background_pattern = 2130837538;
    public static final int millimeter_background = 2130837720;
}
