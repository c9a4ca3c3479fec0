/*
 * Callback invoked on each registered listener by SelectionDispatcher.notifyReset.
 */
package com.zensatro.notesmobile.controller.selection;

public interface ResetListener {
    public void onReset();
}
