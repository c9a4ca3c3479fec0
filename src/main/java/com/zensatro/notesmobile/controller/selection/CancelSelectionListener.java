/*
 * Callback that SelectionDispatcher.notifyCancelSelection invokes on each registered cancel
 * listener.
 */
package com.zensatro.notesmobile.controller.selection;

public interface CancelSelectionListener {

    public void onCancelSelection();

}
