/*
 * Plain results of one PressureTracker run: min, max, average and sample count. The owner link is
 * left out of serialization.
 */
package com.evtatec.atk.maw.uifw.util.graphics;

import java.io.Serializable;

public final class PressureStats implements Serializable
{
  final transient PressureTracker owner;
  public float min;
  public float max;
  public float average;
  public int count;
  
  public PressureStats(PressureTracker owner)
  {
    this.owner = owner;
    reset();
  }
  
  public final void reset()
  {
    this.min = 0.0f;
    this.max = 0.0f;
    this.count = 0;
    this.average = 0.0f;
  }
}
