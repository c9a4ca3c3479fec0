/*
 * Classifies a recognized stroke with single-bit int codes, with NotAGesture as 0; the bits differ
 * from the Gesture flags, e.g. Space is 1 << 9 here but 1 there, so the two sets must not be
 * mixed.
 */
package com.evtatec.atk.styluscore;

public final class InputMethod$GestureType {
  public final static int NotAGesture = 0;
  public final static int StrikeThrough = 1;
  public final static int ScratchOut = 2;
  public final static int VerticalCut = 4;
  public final static int SingleTap = 1 << 3;
  public final static int JoinLink = 1 << 4;
  public final static int Selection = 1 << 5;
  public final static int Overwrite = 1 << 6;
  public final static int PigTail = 1 << 7;
  public final static int Backspace = 1 << 8;
  public final static int Space = 1 << 9;
  public final static int Return = 1 << 10;
  public final static int Underline = 1 << 11;
}
