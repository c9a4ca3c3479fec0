/*
 * Receives the enabled flag passed to SelectionDispatcher.notifyEnabledChanged, unchanged.
 */
package com.zensatro.notesmobile.controller.selection;

public interface EnabledListener {

    public void onEnabledChanged(boolean enabled);

}
