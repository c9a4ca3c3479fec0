/*
 * Orders segments by ascending timestamp in milliseconds; Long.compare avoids the overflow that
 * subtracting two long values could cause.
 */
package com.evtatec.atk.maw.util;

import com.evtatec.atk.styluscore.Segment;

public final class SegmentTimeComparator implements java.util.Comparator
{
  @Override
  public final int compare(Object obj1, Object obj2)
  {
    Segment segment1 = (Segment) obj1;
    Segment segment2 = (Segment) obj2;

    return Long.compare(segment1.timeStamp().milliseconds(), segment2.timeStamp().milliseconds());
  }
}
