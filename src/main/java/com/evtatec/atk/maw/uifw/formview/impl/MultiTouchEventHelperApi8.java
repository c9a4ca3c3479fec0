package com.evtatec.atk.maw.uifw.formview.impl;

import android.view.MotionEvent;

/**
 * Helper for MotionEvent API version 8+.
 */
public final class MultiTouchEventHelperApi8 extends MultiTouchEventHelper
{

  /**
   * Get the action pointer index.
   */
  @Override
  public final int getActionPointerIndex()
  {
      // The API 8 names for the same mask and shift, 0xff00 and 8, so results match the parent.
      return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
  }
  
}
