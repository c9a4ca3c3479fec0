/*
 * Three callbacks driven by SelectionDispatcher's notifyModeStarted, notifyModeUpdated and
 * notifyModeEnded over one list.
 */
package com.zensatro.notesmobile.controller.selection;

public interface ModeListener {

    public void onModeStarted();

    public void onModeEnded();

    public void onModeUpdated();

}
