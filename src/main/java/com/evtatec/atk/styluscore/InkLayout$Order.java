/*
 * Integer codes for four orderings: bidirectional, two visual orders, or timestamp.
 */
package com.evtatec.atk.styluscore;

public final class InkLayout$Order {
  public final static int BidiOrder = 0;
  public final static int LeftToRightVisualOrder = 1;
  public final static int RightToLeftVisualOrder = 2;
  public final static int TimeStampOrder = 3;
}
