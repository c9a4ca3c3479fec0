/*
 * Receives the same Matrix instance that SelectionDispatcher.notifyPanChanged was given.
 */
package com.zensatro.notesmobile.controller.selection;

import android.graphics.Matrix;

public interface PanListener {
    void onPanChanged(Matrix panMatrix);
}
