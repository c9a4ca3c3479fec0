/*
 * Single-method callback invoked once per registration on each SelectionDispatcher.notifyDone
 * call.
 */
package com.zensatro.notesmobile.controller.selection;

public interface DoneListener {
    public void onDone();
}
