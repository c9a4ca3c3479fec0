/*
 * Receives the view id of a popup button that was clicked or long-pressed.
 */
package com.zensatro.notesmobile.popup;

public interface PopupItemListener {
    void onItemClick(int itemId);

    void onItemLongClick(int itemId);
}
