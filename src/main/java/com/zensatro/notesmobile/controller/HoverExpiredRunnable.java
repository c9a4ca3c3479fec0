/*
 * Posted with a one-second delay when a notebook row becomes hovered; when it fires it reports the
 * expiry for that row, then cancels pending hover callbacks.
 */
package com.zensatro.notesmobile.controller;

import android.view.View;

class HoverExpiredRunnable implements Runnable {

    final ListViewNotebookDropController controller;

    final View view;

    HoverExpiredRunnable(ListViewNotebookDropController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void run() {
        controller.dropCallbacks.onHoverExpired(view);
        controller.cancelHover();

    }

}
