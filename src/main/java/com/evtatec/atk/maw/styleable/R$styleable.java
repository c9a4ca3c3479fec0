/*
 * Describes the MAW attribute set passed to obtainStyledAttributes. The MAW array lists the
 * attribute IDs in ascending order, and each MAW_ constant is the index in that array, and so in
 * the returned TypedArray, where that attribute's value is read.
 */
package com.evtatec.atk.maw.styleable;

public final class R$styleable {
    /**
     * Order matters: MAW_maw_textColor = 2 reaches the third entry, which equals
     * R$attr.maw_textColor. Reordering the array without renumbering the index constants would
     * make each read return another attribute's value.
     */
    public static final int[] MAW = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987 };
    public static final int MAW_maw_angleUnit = 18;
    public static final int MAW_maw_backgroundColor = 6;
    public static final int MAW_maw_backgroundDrawable = 7;
    public static final int MAW_maw_baselineColor = 12;
    public static final int MAW_maw_baselineThickness = 13;
    public static final int MAW_maw_beautificationOption = 19;
    public static final int MAW_maw_decimalsCount = 17;
    public static final int MAW_maw_fontName = 0;
    public static final int MAW_maw_inkColor = 4;
    public static final int MAW_maw_inkThickness = 5;
    public static final int MAW_maw_italicFontName = 1;
    public static final int MAW_maw_paddingRatioBottom = 9;
    public static final int MAW_maw_paddingRatioLeft = 10;
    public static final int MAW_maw_paddingRatioRight = 11;
    public static final int MAW_maw_paddingRatioTop = 8;
    public static final int MAW_maw_palmRejectionEnabled = 14;
    public static final int MAW_maw_palmRejectionHand = 15;
    public static final int MAW_maw_recoTimeout = 16;
    public static final int MAW_maw_textColor = 2;
    public static final int MAW_maw_transientColor = 3;
}
