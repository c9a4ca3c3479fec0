/*
 * Gets the Matrix given to SelectionDispatcher.notifyScaleChanged, the same instance for all
 * listeners.
 */
package com.zensatro.notesmobile.controller.selection;

import android.graphics.Matrix;

public interface ScaleListener {

    void onScaleChanged(final Matrix scaleMatrix);
}
