package com.zensatro.notesmobile.task;

/**
 * Task callback, for your convenience.
 */
public interface LanguageSetupCallback {

    /**
     * Result of the task.
     *
     * @param result Result of the task.
     */
    void onResult(boolean result);

}
