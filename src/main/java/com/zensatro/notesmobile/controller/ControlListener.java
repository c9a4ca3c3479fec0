/*
 * Callback through which a ControllableView tells its listeners that it changed.
 */
package com.zensatro.notesmobile.controller;

public interface ControlListener {
    void onControlChanged(ControllableView controllableView);
}
