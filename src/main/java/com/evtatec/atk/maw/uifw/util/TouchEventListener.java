package com.evtatec.atk.maw.uifw.util;

import android.view.View;

/**
 * A class that listens for motion events in a View.
 */
public interface TouchEventListener
{

  /**
   * Triggered when a motion event is received
   * 
   * @param view
   *          : the target view
   * @param action
   *          : pointer up/down/move action
   * @param x
   *          : x coordinate in view
   * @param y
   *          : y coordinate in view
   */
  void onTouch(View view, int action, float x, float y);

}
