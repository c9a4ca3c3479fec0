/*
 * Callbacks for a pen session starting, pausing and stopping.
 */
package com.zensatro.notesmobile.controller;

public interface PenSessionListener {
    void onSessionStart();
    void onSessionPause();
    void onSessionStop();
}
