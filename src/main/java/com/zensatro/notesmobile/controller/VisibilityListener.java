/*
 * Receives the VisibleItem that changed; ViewVisibilityItem calls it each time it is shown.
 */
package com.zensatro.notesmobile.controller;

public interface VisibilityListener {
    void onVisibilityChanged(VisibleItem item);
}
