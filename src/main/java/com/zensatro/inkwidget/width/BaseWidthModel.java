/*
 * Maps a point's speed to a stroke width. Width falls with the square root of speed over
 * speedScale, with fixed widths for a zero scale or a zero speed and a floor of 0.1. Tip widths
 * are 1 at a zero scale and BASE_WIDTH otherwise.
 */
package com.zensatro.inkwidget.width;

import com.zensatro.inkwidget.stroke.SplinePoint;

import java.util.List;

public class BaseWidthModel implements WidthModel {

  protected static final float BASE_WIDTH = 0.2f;

  private float speedScale;

  public BaseWidthModel() {
    setSpeedScale(1f); // for default value
  }

  @Override
  public void setSpeedScale(float scale) {
    this.speedScale = scale;
  }

  @Override
  public void computeWidth(SplinePoint point, List<SplinePoint> points, float scale) {
    if (scale == 0f) {
      point.width = BASE_WIDTH;
    } else if (point.speed == 0f) {
      point.width = 0.7f;
    } else {
      // Example: speed 4 with speedScale 1 gives 1 - 0.3*2 = 0.4. Any speed of 9 or more is
      // clamped to 0.1.
      point.width = Math.max(0.1f, 1f - 0.3f * (float) Math.sqrt(point.speed / speedScale));
    }
  }

  @Override
  public void computeTipWidth(SplinePoint point, float scale) {
    if (scale == 0f) {
      point.width = 1f;
    } else {
      point.width = BASE_WIDTH;
    }
  }
}
