package com.evtatec.atk.maw.uifw.formview.impl;

import android.view.MotionEvent;

/**
 * Multi-touch version of MotionEventHelper.
 */
public class MultiTouchEventHelper extends MotionEventHelper
{

  /**
   * Find index of a pointer.
   */
  @Override
  public final int findPointerIndex(int pointerId)
  {
    // Linear scan over the current pointers. Returns -1 when the id is not present.
    for (int i = 0; i < event.getPointerCount(); i++)
    {
      if (event.getPointerId(i) == pointerId)
        return i;
    }
    return -1;
  }

  /**
   * Get pointer x position of motion event.
   */
  @Override
  protected final float getX(int pointerIndex)
  {
  	// The argument is used as a pointer index. An out-of-range index, such as -1 from
  	// findPointerIndex, falls back to the first pointer instead of throwing.
  	return pointerIndex >= 0 && pointerIndex < event.getPointerCount() ? event.getX(pointerIndex) : event.getX();
  }

  /**
   * Get pointer y position of motion event.
   */
  @Override
  protected final float getY(int pointerIndex)
  {
  	return pointerIndex >= 0 && pointerIndex < event.getPointerCount() ? event.getY(pointerIndex) : event.getY();
  }

  /**
   * Get pointer pressure of motion event.
   */
  @Override
  protected final float getPressure(int pointerIndex)
  {
  	return pointerIndex >= 0 && pointerIndex < event.getPointerCount() ? event.getPressure(pointerIndex) : event.getPressure();
  	
  }

  /**
   * Get the pointer historical X position.
   */
  @Override
	public final float getHistoricalX(int pointerId, int historyId)
  {
  	// MotionEvent reads the first argument as a pointer index.
  	return event.getHistoricalX(pointerId,historyId);
  }

  /**
   * Get the pointer historical Y position.
   */
  @Override	
	public final float getHistoricalY(int pointerId, int historyId)
  {
  	return event.getHistoricalY(pointerId,historyId);
  }

  /**
   * Get the action pointer index.
   */
  @Override
  public int getActionPointerIndex()
  {
      // Extracts the pointer index from the action. Example: 0x0105 & 0xff00 = 0x0100, shifted by
      // 8 gives index 1.
      return (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
  }

  /**
   * Get the action pointer ID.
   */
  @Override
  public final int getActionPointerId()
  {
      // The id comes from the index packed into the current action, so it is only meaningful for
      // pointer down and up events.
      return event.getPointerId(getActionPointerIndex());
  }

  /**
   * Get the pointer id for an index.
   */
  @Override
  public final int getPointerId(int index)
  {
      return event.getPointerId(index);
  }

  /**
   * Get the  event action (if masked with event index).
   */
  @Override
  protected final int getAction()
  {
      // Drops the pointer index bits, so pointer down or up compares equal for any pointer.
      // Example: 0x0105 & 0xff gives 5.
      return event.getAction() & MotionEvent.ACTION_MASK;
  }

  /**
   * Get the pointer historical pressure.
   */
  public final float getHistoricalPressure(int pointerId, int historyId)
  {
    return event.getHistoricalPressure(pointerId, historyId);  	
  }	
  
  /**
   * Is the action Pointer up.
   */
  @Override
  public final boolean isPointerUp()
  {
      return getAction() == MotionEvent.ACTION_POINTER_UP;
  }

  /**
   * Is the action Pointer down.
   */
  @Override
  public final boolean isPointerDown()
  {
      return getAction() == MotionEvent.ACTION_POINTER_DOWN;
  }

}
