/*
 * Dropdown entry holding fixed display text, which IconPopupItem leaves null.
 */
package com.zensatro.notesmobile.popup;

public class PopupItem {
    private final String text;

    public PopupItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
