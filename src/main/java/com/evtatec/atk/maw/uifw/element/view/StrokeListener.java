package com.evtatec.atk.maw.uifw.element.view;

import com.evtatec.atk.maw.uifw.model.StrokeNode;

/**
 * Notifies when the state of a stroke changes.
 */
public interface StrokeListener
{
  
  /**
   * Called when the state of the given stroke is changed.
   *
   * @param stroke the stroke that has changed
   */
  public void onStrokeChanged(final StrokeNode stroke);

}
