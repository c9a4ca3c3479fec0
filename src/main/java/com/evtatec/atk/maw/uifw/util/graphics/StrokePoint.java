package com.evtatec.atk.maw.uifw.util.graphics;

import android.util.FloatMath;

/**
 * Simple class that holds a stroke point or vertex.
 */
public final class StrokePoint
{
  /**
   * Center X position.
   */
  public float posX;
  /**
   * Center Y position.
   */
  public float posY;
  /**
   * Stroke width.
   */
  public float width;
  /**
   * X position of the right corner.
   */
  public float rightX;
  /**
   * Y position of the right corner.
   */
  public float rightY;
  /**
   * X position of the left corner.
   */
  public float leftX;
  /**
   * Y position of the left corner.
   */
  public float leftY;
  /**
   * X position of the stroke direction.
   */
  public float directionX;
  /**
   * Y position of the stroke direction.
   */
  public float directionY;
  /**
   * Distance with previous point.
   */
  public float distance;

  /**
   * Initialize stroke point.
   * Corner points are not initialized.
   * @param x X center position.
   * @param y Y center position.
   * @param w Stroke width.
   */
  public StrokePoint(float x, float y, float w)
  {
    // Corners, direction and distance stay 0 until they are computed.
    posX = x;
    posY = y;
    width = w;
  }

  /**
   * Compute the distance between two points and the direction
   * vector that goes from p2 to p1.
   */
  public static final void computeDistance(StrokePoint p1, StrokePoint p2)
  {
    // The direction is the unit vector from p2 to p1. Example: p2 (0,0) and p1 (3,4) give distance
    // 5 and direction (0.6, 0.8).
    float dx = p1.posX-p2.posX;
    float dy = p1.posY-p2.posY;
    float dst2 = dx*dx+dy*dy;
    // Coincident points leave p1's distance and direction unchanged, which avoids dividing by
    // zero.
    if(dst2!=0)
    {
      p1.distance = FloatMath.sqrt(dst2);
      p1.directionX = dx / p1.distance;
      p1.directionY = dy / p1.distance;
    }
  }
}
