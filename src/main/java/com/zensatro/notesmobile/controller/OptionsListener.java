package com.zensatro.notesmobile.controller;

/**
 * Listener for edition options: eraser, overwrite and edit mode.
 */
public interface OptionsListener {

    /** Called each time to notify edition options. */
    void onOptionsChanged(boolean eraserEnabled, boolean editMode, boolean overwrite);

}
