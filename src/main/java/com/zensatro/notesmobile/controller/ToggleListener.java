/*
 * Callback that reports a change to an enabled flag.
 */
package com.zensatro.notesmobile.controller;

public interface ToggleListener {
    void onToggled(boolean enabled);
}
