/*
 * Computes per-point stroke widths that are smoothed against recent points. A zero scale gives
 * BASE_WIDTH, and a zero speed repeats the width of the last point in the list. Otherwise a
 * weighted average of recent segment lengths sets the width, capped at 1.
 */
package com.zensatro.inkwidget.width;

import com.zensatro.inkwidget.stroke.SplinePoint;

import java.util.List;

/**
 * A width model maintaining consistency among points.
 */
public class AdaptiveWidthModel extends BaseWidthModel {

  @Override
  public void computeWidth(SplinePoint point, List<SplinePoint> points, float scale) {

    if (scale == 0f) {
      point.width = BASE_WIDTH;
    } else if (point.speed == 0f) {
      // Needs a non-empty points list, because get(size - 1) on an empty list throws.
      point.width = points.get(points.size() - 1).width;
    } else {
      super.computeWidth(point, points, scale);

      // add inertia
      int index = points.size() - 1; // last point will get weight 0
      // Looks back over at most the 25 points before the last one. Example: with 3 points, index
      // is 2 and beginIndex is 0, so sum is 3*L + 1*l0 + 2*l1 and total is 6.
      int beginIndex = Math.max(0, index - 25);
      int range = index - beginIndex;
      int total = range + 1;
      float sum = total * point.length;
      for (int i = beginIndex; i < index; ++i) {
        int weight = i - beginIndex + 1;
        sum += weight * points.get(i).length;
        total += weight;
      }
      sum /= total;
      sum *= 0.0032000002f;
      point.width = Math.min(1f, sum + BASE_WIDTH);
    }
  }

  @Override
  public void computeTipWidth(SplinePoint point, float scale) {
    super.computeTipWidth(point, scale);
    if (scale == 0f) {
      point.width = 1f;
    } else {
      point.width = BASE_WIDTH;
    }
  }
}
