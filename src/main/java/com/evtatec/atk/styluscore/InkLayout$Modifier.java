/*
 * Bit flags for layout options. Each value apart from NoModifier is a distinct power of two, so
 * several can be OR-ed into one mask, e.g. IsolatedLetters | ForceRecognition = 17.
 */
package com.evtatec.atk.styluscore;

public final class InkLayout$Modifier {
  public final static int NoModifier = 0;
  public final static int IsolatedLetters = 1;
  public final static int CalcOutput = 2;
  public final static int DisableTextLineExtractor = 4;
  public final static int DisableAddCharacter = 8;
  public final static int ForceRecognition = 16;
  public final static int DisableGuideLineSnapping = 32;
  public final static int DisableOversizeHandling = 64;
  public final static int EnforceDetectedTextLines = 128;
  public final static int TestModifier = 256;
}
