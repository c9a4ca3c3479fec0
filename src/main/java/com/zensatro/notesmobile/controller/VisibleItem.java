package com.zensatro.notesmobile.controller;

/**
 * Common interface for items that can be shown or hidden.
 */
public interface VisibleItem {
    /**
     * ToolbarStateController only ever passes false, to hide items.
     */
    void setVisible(boolean visible);
    boolean isVisible();
}
