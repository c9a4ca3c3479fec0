package com.evtatec.atk.maw.uifw.formview.impl;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Helper class for motion event API that is not compatible with old Android versions.
 */
public class MotionEventHelper
{
  /**
   * Create an event helper object given the current Android version.
   */
  public static MotionEventHelper create()
  {
    // Build.VERSION.SDK is a string, so it is parsed before the numeric comparison.
    int sdk = Integer.parseInt(Build.VERSION.SDK);

    MotionEventHelper evHelper = null;

    // Newest level is tested first, since a FROYO device also passes the ECLAIR test.
    if (sdk >= Build.VERSION_CODES.FROYO) // target older API 8+
    {
      evHelper = new MultiTouchEventHelperApi8();
    }
    else if (sdk >= Build.VERSION_CODES.ECLAIR) // target older API 5+
    {
      evHelper = new MultiTouchEventHelper();
    }
    else
    {
      evHelper = new MotionEventHelper();
    }
    return evHelper;
  }
  
  /**
   * Event.
   */
  protected MotionEvent event;

  /**
   * Set current motion event.
   */
  public final void setEvent(MotionEvent ev)
  {
    this.event = ev;
  }

  /**
   * Find pointer index by pointer id.
   */
  public int findPointerIndex(int pointerId)
  {
      // This base class handles one pointer: index and id queries always return 0, and the
      // position getters ignore their argument.
      return 0;
  }

  /**
   * Get pointer x position from a motion event.
   */
  protected float getX(int pointerId)
  {
      // Always reads the first pointer, whatever argument is passed.
      return event.getX();
  }

  /**
   * Get pointer y position from a motion event.
   */
  protected float getY(int pointerId)
  {
      return event.getY();
  }

  /**
   * Get pointer pressure from a motion event.
   */
  protected float getPressure(int pointerId)
  {
      return event.getPressure();
  }

  /**
   * Get number of historical points for the gesture.
   */
  public final int getHistorySize()
  {
      return event.getHistorySize();
  }

  /**
   * Get x position of historic data.
   */
  public float getHistoricalX(int pointerId, int historyId)
  {
      return event.getHistoricalX(historyId);
  }

  /**
   * Get y position of historic data.
   */
  public float getHistoricalY(int pointerId, int historyId)
  {
      return event.getHistoricalY(historyId);
  }

  /**
   * Get pressure of historic data.
   */
  public float getHistoricalPressure(int pointerId, int historyId)
  {
      return event.getHistoricalPressure(historyId);
  }

  /**
   * Get the action pointer index.
   */
  public int getActionPointerIndex()
  {
      return 0;
  }

  /**
   * Get the action pointer id.
   */
  public int getActionPointerId()
  {
      return 0;
  }

  /**
   * Get the pointer id for an index.
   */
  public int getPointerId(int index)
  {
      return 0;
  }
  
  /**
   * Get the  event action (if masked with event index).
   */
  protected int getAction()
  {
    return event.getAction();
  }
  
  /**
   * Is the action Pointer up.
   */
  public boolean isPointerUp()
  {
      return getAction() == MotionEvent.ACTION_POINTER_UP;
  }

  /**
   * Is the action Pointer down.
   */
  public boolean isPointerDown()
  {
      return getAction() == MotionEvent.ACTION_POINTER_DOWN;
  }

}
