/*
 * Popup entry identified by an icon resource and an id; its text is null.
 */
package com.zensatro.notesmobile.popup;

public class IconPopupItem extends PopupItem {
    private int icon;
    private int id;

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    protected IconPopupItem() {
        super(null);
    }
}
