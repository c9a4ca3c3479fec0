/*
 * Auto scrolls the page grid on a worker thread while a drag sits in an edge zone: each pass reads
 * the controller's latest drag y, posts one scroll step, then sleeps 50 ms, stopping once dragging
 * ends or that y leaves both zones.
 */
package com.zensatro.notesmobile.controller;

import android.util.Log;

class GridScrollRunnable implements Runnable {

    final GridViewPageDragController controller;

    GridScrollRunnable(GridViewPageDragController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        float currentDragY = 0;
        do {
            synchronized (controller.dragY) {
                currentDragY = controller.dragY;
            }
            // The top zone scrolls up by a negative distance; e.g. edge 100 px, speed 20 and y 25
            // give round(0.75 × 20) = 15, posted as -15.
            if (controller.isAboveZone(currentDragY)) {
                postScrollBy(-1 * controller.topScrollAmount(currentDragY));
            } else if (controller.isBelowZone(currentDragY)) {
                if (!controller.isAtBottom()) {
                    postScrollBy(controller.bottomScrollAmount(currentDragY));
                }
            }
            // Sleep for 50ms between scroll steps.
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                Log.e("GridViewPageDragController", e.getMessage(), e);
            }
        } while (controller.dragging && controller.isInScrollZone(currentDragY));
    }

    /**
     * Posted to the grid's UI thread, since views may only be scrolled there and this loop runs on
     * a worker thread.
     */
    private void postScrollBy(final int distance) {
        controller.gridView.post(new Runnable() {
            @Override
            public void run() {
                controller.gridView.smoothScrollBy(distance, 100);
            }
        });
    }
}
