/*
 * Callback pair for changes and commits of the pen's active state.
 */
package com.zensatro.notesmobile.controller;

public interface PenActiveListener {
    void onActiveChanged(boolean flag);
    void  onActiveCommitted(boolean flag);
}
