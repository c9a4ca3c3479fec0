/*
 * Receives the MotionEvent from SelectionDispatcher.notifyTouchEvent; all listeners share one
 * event instance.
 */
package com.zensatro.notesmobile.controller.selection;

import android.view.MotionEvent;

public interface TouchListener {

    public void onTextSelectionViewTouched(MotionEvent event);

}
