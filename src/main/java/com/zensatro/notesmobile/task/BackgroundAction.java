package com.zensatro.notesmobile.task;

/**
 * An action to be run in background (in a ProgressDialogTask, for example).
 */
public interface BackgroundAction {

    /**
     * Run the action.
     */
    void run();

}
