/*
 * Holds one int constant per style resource, each a resource ID that Android APIs taking a style
 * or theme reference resolve at run time. The fields stand alone: nothing here reads them, and no
 * shared state or call order ties them together. Each is a static final int set from a literal, so
 * Java inlines the value into any class that reads it, and a changed value only reaches callers
 * that are recompiled.
 */
package com.zensatro.notesmobile;

public final class R$style {
        /**
         * Field order follows no numeric order: this field is 0x7f0a0037 while UndoBar further
         * down is 0x7f0a0000, so code must compare these IDs by value, never by their position in
         * this class.
         */
        public static final int AboutUsLink = 0x7f0a0037;
        public static final int AboutUsImageLink = 0x7f0a0038;
        public static final int ActionChoice = 0x7f0a0039;
        /**
         * Underscore names such as Flat_Blue and Flat_Red stand for the dotted resource names
         * Flat.Blue and Flat.Red, which Android treats as children of Flat unless the resource
         * names another parent.
         */
        public static final int Flat = 0x7f0a003a;
        public static final int Flat_Blue = 0x7f0a003b;
        public static final int Flat_Red = 0x7f0a003c;
        public static final int CreateBackupButton = 0x7f0a003d;
        /**
         * Across all 91 fields the low 16 bits run from 0x0000 to 0x005a with each value used
         * exactly once, so no two styles share an ID and a lookup by ID is unambiguous.
         */
        public static final int ActionBarItem = 0x7f0a0024;
        public static final int ActionItem = 0x7f0a0025;
        public static final int ActionItem_PenAll = 0x7f0a0026;
        public static final int ActionItem_PenDraw = 0x7f0a0027;
        public static final int ActionItem_PenWrite = 0x7f0a0028;
        public static final int ActionItemList = 0x7f0a0029;
        public static final int ActionItemDivider = 0x7f0a002a;
        public static final int DefaultItem = 0x7f0a002b;
        public static final int PageThumbnailItem = 0x7f0a002c;
        public static final int BackgroundItem = 0x7f0a002d;
        public static final int NotebookTitle = 0x7f0a002e;
        public static final int PagePosition = 0x7f0a002f;
        public static final int PageThumbnailZone = 0x7f0a0030;
        public static final int PageThumbnail = 0x7f0a0031;
        public static final int PageAdd = 0x7f0a0032;
        public static final int NavigationItem = 0x7f0a0033;
        public static final int PickerButton = 0x7f0a0034;
        public static final int PickerButton_Color = 0x7f0a0035;
        public static final int PickerButton_Thickness = 0x7f0a0036;
        public static final int FragmentPrimary = 0x7f0a0021;
        public static final int FragmentLeftPrimary = 0x7f0a0022;
        public static final int FragmentLeftSecondary = 0x7f0a0023;
        public static final int ItalicSectionTitle = 0x7f0a0020;
        public static final int AppNameLabel = 0x7f0a000a;
        public static final int VersionLabel = 0x7f0a000b;
        public static final int PreferencePanelStyle = 0x7f0a000c;
        public static final int MessageTitle = 0x7f0a000d;
        public static final int MessageDescription = 0x7f0a000e;
        /**
         * AppTheme is 0x7f0a0011, but its underscore variants AppTheme_WhiteBackground,
         * AppTheme_NoWindowOverlay and AppTheme_Dark sit at 0x7f0a0054 to 0x7f0a0056; related
         * names need not have neighbouring IDs.
         */
        public static final int AppTheme = 0x7f0a0011;
        public static final int ResourceManager = 0x7f0a000f;
        public static final int ResourceManager_Light = 0x7f0a0010;
        public static final int Theme_PageIndicatorDefaults = 0x7f0a0012;
        public static final int Widget = 0x7f0a0013;
        public static final int Widget_TabPageIndicator = 0x7f0a0014;
        public static final int Widget_IconPageIndicator = 0x7f0a0016;
        public static final int TextAppearance_TabPageIndicator = 0x7f0a0015;
        public static final int fileChooserName = 0x7f0a0017;
        public static final int SectionTitle = 0x7f0a0019;
        public static final int SectionTitle_Small = 0x7f0a001a;
        public static final int SectionTitle_Small_Switch = 0x7f0a001b;
        public static final int SectionTitle_Small_Switch_Light = 0x7f0a001c;
        public static final int TextAppearance_Holo_Widget_Switch = 0x7f0a001d;
        public static final int TextAppearance_Holo_Light_Widget_Switch = 0x7f0a001e;
        public static final int TextAppearanceTuto = 0x7f0a001f;
        public static final int fileChooserIcon = 0x7f0a0018;
        public static final int ActionToast = 0x7f0a0040;
        public static final int ActionToastMessage = 0x7f0a0041;
        public static final int ActionToastButton = 0x7f0a0042;
        /**
         * The undo-bar sets each hold a bar, message and button style. In the Classic set the IDs
         * run bar 0x03, message 0x04, button 0x05, but in the KitKat set the button (0x07) comes
         * before the message (0x08), so one ID cannot be computed from another by this pattern.
         */
        public static final int UndoBar = 0x7f0a0000;
        public static final int UndoBarMessage = 0x7f0a0001;
        public static final int UndoBarButton = 0x7f0a0002;
        public static final int UndoBarClassic = 0x7f0a0003;
        public static final int UndoBarMessageClassic = 0x7f0a0004;
        public static final int UndoBarButtonClassic = 0x7f0a0005;
        public static final int UndoBarKitKat = 0x7f0a0006;
        public static final int UndoBarMessageKitKat = 0x7f0a0008;
        public static final int UndoBarButtonKitKat = 0x7f0a0007;
        public static final int UndoBarDivider = 0x7f0a0009;
        public static final int PenToolMenuItem = 0x7f0a003e;
        public static final int PenToolMenuItemText = 0x7f0a003f;
        public static final int AnimationPopup = 0x7f0a0046;
        public static final int InkCollectionFragment = 0x7f0a004b;
        public static final int InkCollectionTitle = 0x7f0a004c;
        public static final int InkCollectionDescription = 0x7f0a004d;
        public static final int InAppFragment = 0x7f0a004e;
        public static final int InAppTitle = 0x7f0a004f;
        public static final int InAppDescription = 0x7f0a0050;
        public static final int InAppFeature = 0x7f0a0051;
        public static final int ButtonBarButton = 0x7f0a0052;
        public static final int ButtonBar = 0x7f0a0053;
        public static final int AppTheme_WhiteBackground = 0x7f0a0054;
        public static final int AppTheme_NoWindowOverlay = 0x7f0a0055;
        public static final int AppTheme_Dark = 0x7f0a0056;
        public static final int PenPopupWindow = 0x7f0a0057;
        public static final int PenDialog = 0x7f0a0058;
        public static final int PenDialogWindowTitle = 0x7f0a0059;
        public static final int InAppDialog = 0x7f0a005a;
        public static final int TutorialFragment = 0x7f0a0047;
        public static final int TutorialTitle = 0x7f0a0048;
        public static final int TutorialDescription = 0x7f0a0049;
        public static final int TutorialImage = 0x7f0a004a;
        public static final int TypeLabelCard = 0x7f0a0045;
        public static final int Card = 0x7f0a0044;
        /**
         * CheckBox is the last field declared but not the highest ID; the highest is InAppDialog
         * at 0x7f0a005a.
         */
        public static final int CheckBox = 0x7f0a0043;
    }
