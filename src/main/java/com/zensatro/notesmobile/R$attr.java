/*
 * Holds the integer IDs of the app's own attribute resources, type byte 0x01 under package byte
 * 0x7f, in the form that Context.obtainStyledAttributes and Theme.resolveAttribute take when
 * reading attribute values.
 */
package com.zensatro.notesmobile;

/**
 * Each field is a compile-time constant, so it can label a switch case and is copied into any
 * class that reads it; a changed value reaches only classes recompiled afterwards.
 */
public final class R$attr {
    /**
     * arrowDrawable takes entry 0x0014, right after the maw_ block that fills 0x0000 to 0x0013.
     */
    public static final int arrowDrawable = 0x7f010014;
    public static final int arrowMarginBottom = 0x7f010043;
    public static final int arrowMarginTop = 0x7f010042;
    /**
     * This background shares its name with a platform attribute but carries package byte 0x7f, so
     * 0x7f01004c is a different key from the platform's 0x0101 ID, and a value set under one is
     * not read under the other; the same split applies to icon, minHeight, textSize, listSelector,
     * cacheColorHint and selectableItemBackground.
     */
    public static final int background = 0x7f01004c;
    public static final int blottingView = 0x7f01005c;
    public static final int borderBottom = 0x7f010052;
    public static final int borderColor = 0x7f010053;
    public static final int borderPaddingBottom = 0x7f01005b;
    public static final int borderPaddingLeft = 0x7f010058;
    public static final int borderPaddingRight = 0x7f010059;
    public static final int borderPaddingTop = 0x7f01005a;
    public static final int cacheColorHint = 0x7f010044;
    public static final int centered = 0x7f010020;
    public static final int clipPadding = 0x7f01002c;
    public static final int descriptionColor = 0x7f010056;
    public static final int descriptionText = 0x7f010055;
    public static final int fadeDelay = 0x7f010038;
    public static final int fadeLength = 0x7f010039;
    public static final int fades = 0x7f010037;
    public static final int fillColor = 0x7f010024;
    public static final int footerColor = 0x7f01002d;
    public static final int footerIndicatorHeight = 0x7f010030;
    public static final int footerIndicatorStyle = 0x7f01002f;
    public static final int footerIndicatorUnderlinePadding = 0x7f010031;
    public static final int footerLineHeight = 0x7f01002e;
    public static final int footerPadding = 0x7f010032;
    public static final int gapWidth = 0x7f01002a;
    public static final int handle_alignment = 0x7f010050;
    public static final int handle_background = 0x7f01004d;
    public static final int handle_marginLeft = 0x7f01004e;
    public static final int handle_marginRight = 0x7f01004f;
    public static final int icon = 0x7f010045;
    public static final int icon_paddingBottom = 0x7f010049;
    public static final int icon_paddingLeft = 0x7f010046;
    public static final int icon_paddingRight = 0x7f010048;
    public static final int icon_paddingTop = 0x7f010047;
    public static final int image = 0x7f01004a;
    public static final int image_padding = 0x7f01004b;
    public static final int layoutId = 0x7f010041;
    public static final int linePosition = 0x7f010033;
    public static final int lineWidth = 0x7f010029;
    public static final int listSelector = 0x7f01003b;
    /**
     * The 20 maw_ attributes occupy indexes 0x0000 through 0x0013, with maw_fontName at 0x0000 and
     * maw_beautificationOption at 0x0013; their alphabetical order here does not follow that
     * numbering.
     */
    public static final int maw_angleUnit = 0x7f010012;
    public static final int maw_backgroundColor = 0x7f010006;
    public static final int maw_backgroundDrawable = 0x7f010007;
    public static final int maw_baselineColor = 0x7f01000c;
    public static final int maw_baselineThickness = 0x7f01000d;
    public static final int maw_beautificationOption = 0x7f010013;
    public static final int maw_decimalsCount = 0x7f010011;
    public static final int maw_fontName = 0x7f010000;
    public static final int maw_inkColor = 0x7f010004;
    public static final int maw_inkThickness = 0x7f010005;
    public static final int maw_italicFontName = 0x7f010001;
    public static final int maw_paddingRatioBottom = 0x7f010009;
    public static final int maw_paddingRatioLeft = 0x7f01000a;
    public static final int maw_paddingRatioRight = 0x7f01000b;
    public static final int maw_paddingRatioTop = 0x7f010008;
    public static final int maw_palmRejectionEnabled = 0x7f01000e;
    public static final int maw_palmRejectionHand = 0x7f01000f;
    public static final int maw_recoTimeout = 0x7f010010;
    public static final int maw_textColor = 0x7f010002;
    public static final int maw_transientColor = 0x7f010003;
    public static final int minHeight = 0x7f010051;
    public static final int pageColor = 0x7f010025;
    public static final int radius = 0x7f010026;
    public static final int selectableItemBackground = 0x7f01003a;
    public static final int selectedBold = 0x7f010034;
    public static final int selectedColor = 0x7f010021;
    public static final int showText = 0x7f010054;
    public static final int snap = 0x7f010027;
    public static final int strokeColor = 0x7f010028;
    public static final int strokeWidth = 0x7f010022;
    public static final int textSize = 0x7f01002b;
    /**
     * thicknessIcon1 to thicknessIcon5 take five consecutive IDs, 0x7f01003c to 0x7f010040, so
     * thicknessIcon1 + 4 equals thicknessIcon5 here; stepping through them by offset depends on
     * that run staying unbroken.
     */
    public static final int thicknessIcon1 = 0x7f01003c;
    public static final int thicknessIcon2 = 0x7f01003d;
    public static final int thicknessIcon3 = 0x7f01003e;
    public static final int thicknessIcon4 = 0x7f01003f;
    public static final int thicknessIcon5 = 0x7f010040;
    public static final int titleDrawable = 0x7f010057;
    public static final int titlePadding = 0x7f010035;
    public static final int topPadding = 0x7f010036;
    public static final int unselectedColor = 0x7f010023;
    /**
     * The four vo_rm_ui_icon_ attributes and vo_rm_ui_logo fill 0x0015 to 0x0019, with
     * vo_rm_ui_icon_select_all first at 0x0015 although it is listed last of the icons.
     */
    public static final int vo_rm_ui_icon_delete = 0x7f010016;
    public static final int vo_rm_ui_icon_download = 0x7f010017;
    public static final int vo_rm_ui_icon_download_cancel = 0x7f010018;
    public static final int vo_rm_ui_icon_select_all = 0x7f010015;
    public static final int vo_rm_ui_logo = 0x7f010019;
    /**
     * The six vpi style attributes take 0x001a to 0x001f; vpiTabPageIndicatorStyle is 0x001e and
     * vpiTitlePageIndicatorStyle 0x001d, the reverse of their listing.
     */
    public static final int vpiCirclePageIndicatorStyle = 0x7f01001a;
    public static final int vpiIconPageIndicatorStyle = 0x7f01001b;
    public static final int vpiLinePageIndicatorStyle = 0x7f01001c;
    public static final int vpiTabPageIndicatorStyle = 0x7f01001e;
    public static final int vpiTitlePageIndicatorStyle = 0x7f01001d;
    /**
     * vpiUnderlinePageIndicatorStyle is 0x7f01001f: 0x7f for the package, 0x01 for the attribute
     * type and entry 31, which as a Java int is 2130771999.
     */
    public static final int vpiUnderlinePageIndicatorStyle = 0x7f01001f;
}
