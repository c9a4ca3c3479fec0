/*
 * Receives the Matrix passed to SelectionDispatcher.notifyMatrixChanged; every listener gets the
 * same instance.
 */
package com.zensatro.notesmobile.controller.selection;

import android.graphics.Matrix;

public interface MatrixListener {

    public void onMatrixChanged(Matrix selectionMatrix);

}
