/*
 * Contract for width models: a speed-scale setter and two methods that write a width onto a
 * SplinePoint.
 */
package com.zensatro.inkwidget.width;

import com.zensatro.inkwidget.stroke.SplinePoint;

import java.util.List;

public interface WidthModel {
  public void setSpeedScale(float scale);

  public void computeTipWidth(SplinePoint point, float scale);

  public void computeWidth(SplinePoint point, List<SplinePoint> points, float scale);
}
