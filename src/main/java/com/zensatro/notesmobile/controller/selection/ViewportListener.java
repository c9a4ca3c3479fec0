/*
 * A pair of callbacks driven by notifyViewportChanged, which passes a RectF, and
 * notifyViewportInvalidated.
 */
package com.zensatro.notesmobile.controller.selection;

import android.graphics.RectF;

public interface ViewportListener {

    public void onViewportChanged(RectF viewport);

    public void onViewportInvalidated();
}
