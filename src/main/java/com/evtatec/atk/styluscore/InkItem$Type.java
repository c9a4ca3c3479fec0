/*
 * Integer codes for the five kinds of ink item, FlowMarker 0 through Stroke 4.
 */
package com.evtatec.atk.styluscore;

public final class InkItem$Type {
  public final static int FlowMarker = 0;
  public final static int GuideBox = 1;
  public final static int CharBox = 2;
  public final static int StringHolder = 3;
  public final static int Stroke = 4;
}
