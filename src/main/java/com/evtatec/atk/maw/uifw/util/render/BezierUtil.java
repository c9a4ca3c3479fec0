/*
 * Computes the left and right outline corners of stroke points. Each corner is offset from the
 * centre, perpendicular to a direction, by width times halfWidth.
 */
package com.evtatec.atk.maw.uifw.util.render;

import android.util.FloatMath;

import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;

/**
 * Utility class used to compute the corner points of stroke points.
 */
public final class BezierUtil
{

  /**
   * (-dy, dx) is the point's own unit direction turned a quarter turn.
   */
  public static final void computeCorners(StrokePoint p, float halfWidth)
  {
    float w = p.width*halfWidth;
    float perpX = -w*p.directionY;
    float perpY =  w*p.directionX;
    p.leftX = p.posX + perpX;
    p.leftY = p.posY + perpY;
    p.rightX= p.posX - perpX;
    p.rightY= p.posY - perpY;
  }

  /**
   * Uses the normalized sum of both directions: (1,0) and (0,1) sum to (1,1), length about 1.414.
   * Opposite directions cancel out, so the corners collapse onto the centre.
   */
  public static final void computeJoinCorners(StrokePoint p1, StrokePoint p2, float halfWidth)
  {
    float dx = p1.directionX + p2.directionX;
    float dy = p1.directionY + p2.directionY;
    float dst2 = dx*dx+dy*dy;
    if(dst2!=0)
    {
      float invLength = FloatMath.sqrt(dst2);
      float w = p1.width*halfWidth;
      float perpX = -(dy*w / invLength);
      float perpY =  dx*w / invLength;
      p1.leftX = p1.posX + perpX;
      p1.leftY = p1.posY + perpY;
      p1.rightX= p1.posX - perpX;
      p1.rightY= p1.posY - perpY;
    }
    else
    {
      p1.leftX = p1.posX;
      p1.leftY = p1.posY;
      p1.rightX= p1.posX;
      p1.rightY= p1.posY;
    }
  }

}
