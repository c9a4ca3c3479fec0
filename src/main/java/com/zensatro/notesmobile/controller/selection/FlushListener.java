/*
 * Callback that SelectionDispatcher.notifyFlush triggers on every registered listener.
 */
package com.zensatro.notesmobile.controller.selection;

public interface FlushListener {

    public void onFlush();

}
