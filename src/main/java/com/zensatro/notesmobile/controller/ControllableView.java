package com.zensatro.notesmobile.controller;

/**
 * Common interface for elements that can be used as controls.
 */
public interface ControllableView {

    /**
     * ToolbarStateController registers itself here every time the view is added.
     */
    void addListener(ControlListener changeListener);

    void setClickable(boolean clickable);

    void setEnabled(boolean enabled);
}
