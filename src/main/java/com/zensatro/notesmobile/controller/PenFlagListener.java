/*
 * Callback pair for changes and commits of the pen flag.
 */
package com.zensatro.notesmobile.controller;

public interface PenFlagListener {
    void onFlagChanged(boolean flag);
    void onFlagCommitted(boolean flag);
}
