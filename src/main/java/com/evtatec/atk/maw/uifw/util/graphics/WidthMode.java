package com.evtatec.atk.maw.uifw.util.graphics;

/**
 * Read by PathStrokeRenderer for every added point and again for the final point.
 */
public enum WidthMode
{
  /**
   * The width depends on pressure information.
   */
  REAL,
  /**
   * Width simulation, compute width according to the current speed.
   */
  SIMULATED,
  /**
   * No width management.
   */
  CONSTANT
}
