/*
 * Integer codes for writing direction: automatic, left-to-right, right-to-left.
 */
package com.evtatec.atk.styluscore;

public final class InkLayout$Direction {
  public final static int Automatic = 0;
  public final static int LeftToRight = 1;
  public final static int RightToLeft = 2;
}
