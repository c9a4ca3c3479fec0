package com.zensatro.notesmobile.controller;

import android.graphics.Matrix;

/**
 * Listener for zooming modifications on a page.
 */
public interface ZoomListener {

    /*---------*
     * Methods. *
     *---------*/

    /**
     *  Callback for modification of the zoom level of the page.
     *
     * @param zoomChanged True if the zoom level has changed.
     * @param minScale minimum zoom level.
     * @param maxScale maximum zoom level.
     * @param currentMatrix Matrix of current zoom level.
     */
    void onZoomChanged(boolean zoomChanged, float minScale, float maxScale, Matrix currentMatrix);
}
