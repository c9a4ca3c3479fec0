/*
 * Holds the integer resource IDs of the widget's custom XML attributes, one constant per
 * attribute. Each value also appears in R$styleable.MAW, at the position given by the matching
 * MAW_ index constant. For example, maw_fontName equals the first entry (index 0) and
 * maw_angleUnit equals entry 18.
 */
package com.evtatec.atk.maw.styleable;

public final class R$attr {
    public static final int maw_angleUnit = 2130771986;
    public static final int maw_backgroundColor = 2130771974;
    public static final int maw_backgroundDrawable = 2130771975;
    public static final int maw_baselineColor = 2130771980;
    public static final int maw_baselineThickness = 2130771981;
    public static final int maw_beautificationOption = 2130771987;
    public static final int maw_decimalsCount = 2130771985;
    public static final int maw_fontName = 2130771968;
    public static final int maw_inkColor = 2130771972;
    public static final int maw_inkThickness = 2130771973;
    public static final int maw_italicFontName = 2130771969;
    public static final int maw_paddingRatioBottom = 2130771977;
    public static final int maw_paddingRatioLeft = 2130771978;
    public static final int maw_paddingRatioRight = 2130771979;
    public static final int maw_paddingRatioTop = 2130771976;
    public static final int maw_palmRejectionEnabled = 2130771982;
    public static final int maw_palmRejectionHand = 2130771983;
    public static final int maw_recoTimeout = 2130771984;
    public static final int maw_textColor = 2130771970;
    public static final int maw_transientColor = 2130771971;
}
