/*
 * Callback that SelectionDispatcher.notifyHandleTouched invokes, with no arguments, on each
 * registered listener.
 */
package com.zensatro.notesmobile.controller.selection;

public interface HandleTouchListener {
    public void onTextSelectionHandleTouched();
}
