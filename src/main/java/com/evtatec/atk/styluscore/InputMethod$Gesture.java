/*
 * Defines gesture switches as single-bit int flags, from bit 0 (SpaceGesture) to bit 10
 * (UnderlineGesture), so a set is built with |, e.g. BackspaceGesture | ReturnGesture = 2 | 4 = 6.
 */
package com.evtatec.atk.styluscore;

public final class InputMethod$Gesture {
  public final static int NoGestures = 0;
  public final static int SpaceGesture = 1;
  public final static int BackspaceGesture = 1 << 1;
  public final static int ReturnGesture = 1 << 2;
  public final static int SingleTapGesture = 1 << 3;
  public final static int InsertGesture = 1 << 4;
  public final static int JoinGesture = 1 << 5;
  public final static int EraseGesture = 1 << 6;
  public final static int SelectionGesture = 1 << 7;
  public final static int OverwriteGesture = 1 << 8;
  public final static int DashGestures = 1 << 9;
  public final static int UnderlineGesture = 1 << 10;
  /**
   * 0xfff sets bits 0 through 11, so it includes every flag above.
   */
  public final static int AllGestures = 0xfff;
}
