/*
 * Pairs attribute-ID arrays with index constants for reading view and theme attributes. Each int[]
 * lists the attribute resource IDs to request, and each int constant named Array_attr gives that
 * attribute's position in its array, and so in the values returned for it. With Android's
 * obtainStyledAttributes a caller passes the array and reads each value by the matching index; for
 * example LinePageIndicator_selectedColor = 2 picks entry 0x7f010021. An index is only valid
 * against the array its prefix names, so indexes must change together with any array they point
 * into.
 */
package com.zensatro.notesmobile;

public final class R$styleable {
        /**
         * AppTheme_selectableItemBackground is 0 and AppTheme_listSelector is 1 because an index
         * follows its ID's position in the AppTheme array (0x7f01003a, then 0x7f01003b), not the
         * order of the constants here.
         */
        public static final int AppTheme_listSelector = 1;
        public static final int AppTheme_selectableItemBackground = 0;
        /**
         * The five thickness icon indexes 2 to 6 map in turn to 0x7f01003c through 0x7f010040, the
         * last entry of the seven-element AppTheme array.
         */
        public static final int AppTheme_thicknessIcon1 = 2;
        public static final int AppTheme_thicknessIcon2 = 3;
        public static final int AppTheme_thicknessIcon3 = 4;
        public static final int AppTheme_thicknessIcon4 = 5;
        public static final int AppTheme_thicknessIcon5 = 6;
        /**
         * arrowMarginTop 0, arrowMarginBottom 1 and cacheColorHint 2 cover the three ArrowGridView
         * slots, one constant per entry.
         */
        public static final int ArrowGridView_arrowMarginBottom = 1;
        public static final int ArrowGridView_arrowMarginTop = 0;
        public static final int ArrowGridView_cacheColorHint = 2;
        /**
         * The only slot of ArrowStickyListHeadersListView, which holds 0x7f010014.
         */
        public static final int ArrowStickyListHeadersListView_arrowDrawable = 0;
        /**
         * The thirteen BlottingView indexes 0 to 12 each appear once, matching the IDs 0x7f010045
         * to 0x7f010051; icon is 0 and minHeight is 12.
         */
        public static final int BlottingView_background = 7;
        public static final int BlottingView_handle_alignment = 11;
        public static final int BlottingView_handle_background = 8;
        public static final int BlottingView_handle_marginLeft = 9;
        public static final int BlottingView_handle_marginRight = 10;
        public static final int BlottingView_icon = 0;
        public static final int BlottingView_icon_paddingBottom = 4;
        public static final int BlottingView_icon_paddingLeft = 1;
        public static final int BlottingView_icon_paddingRight = 3;
        public static final int BlottingView_icon_paddingTop = 2;
        public static final int BlottingView_image = 5;
        public static final int BlottingView_image_padding = 6;
        public static final int BlottingView_minHeight = 12;
        /**
         * CirclePageIndicator_centered is 2 while LinePageIndicator_centered is 1, yet both read
         * the same ID 0x7f010020; each view must use the index with its own prefix.
         */
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        /**
         * The android_ indexes 0 and 1 point at 0x010100c4 and 0x010100d4, which sort before every
         * 0x7f01 ID and so take the lowest positions.
         */
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        /**
         * blottingView is 4, the last of five slots, after the four border paddings at 0 to 3.
         */
        public static final int JogDialView_blottingView = 4;
        public static final int JogDialView_borderPaddingBottom = 3;
        public static final int JogDialView_borderPaddingLeft = 0;
        public static final int JogDialView_borderPaddingRight = 1;
        public static final int JogDialView_borderPaddingTop = 2;
        /**
         * The twenty MAW indexes cover 0 to 19 once each against the IDs 0x7f010000 to 0x7f010013;
         * for example MAW_maw_angleUnit = 18 reads 0x7f010012 and MAW_maw_fontName = 0 reads
         * 0x7f010000.
         */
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
        /**
         * android_icon 0 and android_title 1 read 0x01010002 and 0x010101e1; borderBottom,
         * borderColor and showText follow at 2 to 4.
         */
        public static final int PenToolMenuItem_android_icon = 0;
        public static final int PenToolMenuItem_android_title = 1;
        public static final int PenToolMenuItem_borderBottom = 2;
        public static final int PenToolMenuItem_borderColor = 3;
        public static final int PenToolMenuItem_showText = 4;
        /**
         * The fifteen TitlePageIndicator indexes run 0 to 14; android_background is 2 here,
         * selecting 0x010100d4, the same ID CirclePageIndicator_android_background reaches at
         * index 1.
         */
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        /**
         * descriptionText 0, descriptionColor 1 and titleDrawable 2 read 0x7f010055, 0x7f010056
         * and 0x7f010057.
         */
        public static final int TwoLinesTextView_descriptionColor = 1;
        public static final int TwoLinesTextView_descriptionText = 0;
        public static final int TwoLinesTextView_titleDrawable = 2;
        public static final int LinePageIndicator_centered = 1;
        /**
         * gapWidth 6 and lineWidth 5 read 0x7f01002a and 0x7f010029: the higher ID sits at the
         * higher index whatever the constant names.
         */
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        /**
         * selectedColor resolves to 0x7f010021 in three arrays at three indexes: 2 here, 3 in
         * TitlePageIndicator and 1 in UnderlinePageIndicator.
         */
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_android_background = 0;
        /**
         * NumberPageIndicator repeats LinePageIndicator's seven IDs and indexes exactly, and adds
         * textSize at index 7, which reads 0x7f01002b.
         */
        public static final int NumberPageIndicator_centered = 1;
        public static final int NumberPageIndicator_gapWidth = 6;
        public static final int NumberPageIndicator_lineWidth = 5;
        public static final int NumberPageIndicator_selectedColor = 2;
        public static final int NumberPageIndicator_strokeWidth = 3;
        public static final int NumberPageIndicator_textSize = 7;
        public static final int NumberPageIndicator_unselectedColor = 4;
        public static final int NumberPageIndicator_android_background = 0;
        /**
         * fades 2, fadeDelay 3 and fadeLength 4 map to 0x7f010037, 0x7f010038 and 0x7f010039.
         */
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_android_background = 0;
        /**
         * vpiTitlePageIndicatorStyle is 3 and vpiTabPageIndicatorStyle is 4, reading 0x7f01001d
         * and 0x7f01001e, so positions follow the IDs rather than the constant names.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        /**
         * The single fragment slot, which holds 0x7f010041.
         */
        public static final int fragment_layoutId = 0;
        /**
         * Every array here is kept in ascending numeric order, and its length equals the count of
         * index constants with its prefix; AppTheme has seven entries for its seven indexes.
         */
        public static final int[] AppTheme = { 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040 };
        public static final int[] ArrowGridView = { 0x7f010042, 0x7f010043, 0x7f010044 };
        public static final int[] ArrowStickyListHeadersListView = { 0x7f010014 };
        public static final int[] BlottingView = { 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051 };
        /**
         * One ID can sit in several arrays: 0x7f010020 is at index 2 here and at index 1 in
         * LinePageIndicator and NumberPageIndicator.
         */
        public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f010020, 0x7f010022, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028 };
        public static final int[] JogDialView = { 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c };
        public static final int[] TitlePageIndicator = { 0x01010095, 0x01010098, 0x010100d4, 0x7f010021, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036 };
        public static final int[] LinePageIndicator = { 0x010100d4, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010029, 0x7f01002a };
        public static final int[] MAW = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };
        public static final int[] NumberPageIndicator = { 0x010100d4, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010029, 0x7f01002a, 0x7f01002b };
        public static final int[] PenToolMenuItem = { 0x01010002, 0x010101e1, 0x7f010052, 0x7f010053, 0x7f010054 };
        public static final int[] TwoLinesTextView = { 0x7f010055, 0x7f010056, 0x7f010057 };
        public static final int[] UnderlinePageIndicator = { 0x010100d4, 0x7f010021, 0x7f010037, 0x7f010038, 0x7f010039 };
        public static final int[] ViewPagerIndicator = { 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f };
        public static final int[] fragment = { 0x7f010041 };

    }
