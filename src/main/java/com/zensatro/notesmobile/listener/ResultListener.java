package com.zensatro.notesmobile.listener;

/**
 * Receives the result of a finished task, such as the exported file.
 */
public interface ResultListener {
    void onResult(Object result);
}
