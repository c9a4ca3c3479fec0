/*
 * Implements WidthModel with methods that do nothing, so points keep whatever width they already
 * carry.
 */
package com.zensatro.inkwidget.width;

import com.zensatro.inkwidget.stroke.SplinePoint;

import java.util.List;

/**
 * A width model
 */
public class NoOpWidthModel implements WidthModel {
  @Override
  public void setSpeedScale(float scale) {
    // NOOP
  }

  @Override
  public void computeTipWidth(SplinePoint point, float scale) {
    // NOOP
  }

  @Override
  public void computeWidth(SplinePoint point, List<SplinePoint> points, float scale) {
    // NOOP
  }
}
