/*
 * Single-method callback invoked by SelectionDispatcher.notifyFinish for each registration.
 */
package com.zensatro.notesmobile.controller.selection;

public interface FinishListener {
    public void onFinish();
}
