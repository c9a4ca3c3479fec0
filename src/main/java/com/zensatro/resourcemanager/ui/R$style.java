/*
 * Seventeen int constants for styles, numbered consecutively from 2131361792 to 2131361808 in
 * declaration order. Three undo bar sets appear, plain, Classic and KitKat. In the KitKat set the
 * button constant comes before the message constant, unlike in the other two.
 */
package com.zensatro.resourcemanager.ui;

public final class R$style {
    public static final int UndoBar = 2131361792;
    public static final int UndoBarMessage = 2131361793;
    public static final int UndoBarButton = 2131361794;
    public static final int UndoBarClassic = 2131361795;
    public static final int UndoBarMessageClassic = 2131361796;
    public static final int UndoBarButtonClassic = 2131361797;
    public static final int UndoBarKitKat = 2131361798;
    public static final int UndoBarButtonKitKat = 2131361799;
    public static final int UndoBarMessageKitKat = 2131361800;
    public static final int UndoBarDivider = 2131361801;
    public static final int AppNameLabel = 2131361802;
    public static final int VersionLabel = 2131361803;
    public static final int PreferencePanelStyle = 2131361804;
    public static final int MessageTitle = 2131361805;
    public static final int MessageDescription = 2131361806;
    /**
     * ResourceManager and ResourceManager_Light hold the adjacent values 2131361807 and
     * 2131361808.
     */
    public static final int ResourceManager = 2131361807;
    public static final int ResourceManager_Light = 2131361808;
}
