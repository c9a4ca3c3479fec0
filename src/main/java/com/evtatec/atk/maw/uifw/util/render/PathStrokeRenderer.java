package com.evtatec.atk.maw.uifw.util.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;
import com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer;
import com.evtatec.atk.maw.uifw.util.graphics.WidthMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of StrokeRenderer interface. It builds and draw strokes
 * using one single Path and automatically computes on the fly the dirty rect to invalidate.
 */
public final class PathStrokeRenderer implements StrokeRenderer
{
  // ==============================================================================================

  /**
   * List of points.
   */
  private final ArrayList points = new ArrayList(128);
  /**
   * Paint used to draw the stroke.
   */
  private final Paint paint = new Paint();
  
  // ==============================================================================================
  
  /**
   * Path used to draw the stroke.
   */
  private final Path strokePath = new Path();
  /**
   * Dirty path to compute dirty rect.
   */
  private final Path dirtyPath = new Path();
  /**
   * Utility path to draw a segment.
   */
  private final Path segmentPath = new Path();
 
  // ==============================================================================================
  
  /**
   * Width (diameter) of the pen.
   */
  private float strokeWidth;
  /**
   * Stroke color.
   */
  private int color;
  /**
   * Half the width of the pen.
   */
  private float halfWidth;
  /**
   * Stroke Width management mode.
   */
  private WidthMode widthMode;
  /**
   * Accumulated distance of the stroke.
   */
  private float totalDistance;
  /**
   * Last added point.
   */
  private StrokePoint lastPoint;
  /**
   * Stroke Velocity.
   */
  private float velocity;

  // ==============================================================================================
  
  /**
   * Construct object with default values for color, stroke width, style and width management.
   */
  public PathStrokeRenderer()
  {
    paint.setAntiAlias(true);
    // The stroke is built from closed outlines that are filled. Paint stroke width has no effect
    // in FILL style.
    paint.setStyle(Paint.Style.FILL);
    setColor(Color.BLACK);
    strokeWidth = 5.0f;
    // halfWidth is the base radius. Each point's width acts as a multiplier of it.
    halfWidth = strokeWidth*0.5f;
    paint.setStrokeWidth(strokeWidth);
    widthMode = WidthMode.REAL;
  }
 
  // ==============================================================================================
  
  /**
   * Add a segment to the stroke using the provided corner points.
   * This path handles hard corners in an attempt to reduce overdraw and jagging.
   */
  private final void addSegment(StrokePoint p0, StrokePoint p1)
  {
    // Covers the first half of p0 to p1: from p0's corners out to the midpoints of the corner
    // edges.
    float x0 = p0.leftX;
    float y0 = p0.leftY;
    float x1 = p0.rightX;
    float y1 = p0.rightY;
    float x2 = (p0.leftX +p1.leftX)*0.5f;
    float y2 = (p0.leftY +p1.leftY)*0.5f;
    float x3 = (p0.rightX+p1.rightX)*0.5f;
    float y3 = (p0.rightY+p1.rightY)*0.5f;
    segmentPath.reset();
    segmentPath.moveTo(x0, y0);              //start at (x0, y0)
    segmentPath.lineTo(x2, y2);              //draw to (x2, y2)
    segmentPath.lineTo(x3, y3);              //draw to (x3, y3)
    segmentPath.lineTo(x1, y1);              //draw to (x1, y1)
    segmentPath.close();
    // Every segment goes into both paths. dirtyPath is emptied by getDirtyRect, so it holds only
    // what was added since the last call.
    strokePath.addPath(segmentPath);
    dirtyPath.addPath(segmentPath);
  }
  
  /**
   * Add a segment to the stroke using the provided corner points.
   * This path handles smooth corners to produce a smoother stroke.
   */
  private final void addQuadSegment(StrokePoint p0, StrokePoint p1, StrokePoint p2)
  {
    // Runs from the p0-p1 corner midpoints to the p1-p2 midpoints, with p1's corners as quad
    // control points, so consecutive pieces meet at the midpoints.
    float x0 = (p0.leftX +p1.leftX)*0.5f;
    float y0 = (p0.leftY +p1.leftY)*0.5f;
    float x3 = (p0.rightX+p1.rightX)*0.5f;
    float y3 = (p0.rightY+p1.rightY)*0.5f;
    float x1 = (p1.leftX +p2.leftX)*0.5f;
    float y1 = (p1.leftY +p2.leftY)*0.5f;
    float x2 = (p1.rightX+p2.rightX)*0.5f;
    float y2 = (p1.rightY+p2.rightY)*0.5f;
    segmentPath.reset();
    segmentPath.moveTo(x0, y0);                                              //start at (x0, y0)
    segmentPath.quadTo(p1.leftX, p1.leftY, x1, y1);   //draw to (x1, y1) using Q (p1.lx, p1.ly)
    segmentPath.lineTo(x2, y2);                                              //draw to (x2, y2)
    segmentPath.quadTo(p1.rightX, p1.rightY, x3, y3); //draw to (x3, y3) using Q (p1.rx, p1.ry)
    segmentPath.close();
    strokePath.addPath(segmentPath);
    dirtyPath.addPath(segmentPath);
  }
  
  /**
   * Add a line segment to the stroke using the provided corner points.
   */
  private final void addLinearSegment(StrokePoint p0, StrokePoint p1)
  {
    // Closes the last half of p0 to p1: from the corner midpoints out to p1's own corners.
    float x0 = (p0.leftX +p1.leftX)*0.5f;
    float y0 = (p0.leftY +p1.leftY)*0.5f;
    float x1 = p1.leftX;
    float y1 = p1.leftY;
    float x2 = p1.rightX;
    float y2 = p1.rightY;
    float x3 = (p0.rightX+p1.rightX)*0.5f;
    float y3 = (p0.rightY+p1.rightY)*0.5f;
    segmentPath.reset();
    segmentPath.moveTo(x0, y0);              //start at (x0, y0)
    segmentPath.lineTo(x1, y1);              //draw to (x1, y1)
    segmentPath.lineTo(x2, y2);              //draw to (x2, y2)
    segmentPath.lineTo(x3, y3);              //draw to (x3, y3)
    segmentPath.close();
    strokePath.addPath(segmentPath);
    dirtyPath.addPath(segmentPath);
  }
  
  // ==============================================================================================
  
  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final Path buildPath(List points)
  {    
    // An empty list yields an empty path. The returned Path is the internal one, so later calls
    // change it.
    reset();
    if(points.isEmpty() == false)
    {
      clear();
      Iterator it = points.iterator();
      while(it.hasNext())
      {
        StrokePoint p = (StrokePoint)it.next();
        addPoint(p);
      }
      // Appends the end of the stroke that addPoint leaves undrawn.
      getPoints(); 
    }
    return strokePath;
  }
  
  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void clear()
  {   
    // Unlike reset(), this keeps totalDistance.
    points.clear();
    strokePath.reset();
    dirtyPath.reset();
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void setVelocity(float Velocity)
  {
    this.velocity = Velocity;
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer#setColor(int)
   */
  @Override
  public final void setColor(int color)
  {
    this.color = color;
    paint.setColor(this.color);
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void draw(Canvas c)
  {
    c.drawPath(strokePath, paint);
  }
  
  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void getDirtyRect(RectF rect)
  {
    if(dirtyPath.isEmpty()==false)
    {
      // Bounds are grown by halfWidth on every side. Example: x 10..20 with halfWidth 2.5 gives
      // 7.5..22.5.
      dirtyPath.computeBounds(rect, false);
      rect.inset(-halfWidth, -halfWidth);
      // Reading consumes the dirty area, so the next call reports only newer segments.
      dirtyPath.reset();
    }
    else
    {
      rect.setEmpty();
    }
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void setWidthMode(WidthMode widthType)
  {
    this.widthMode = widthType;
  }

  /* (non-Javadoc)
  * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
  */
  public final void addPoint(StrokePoint p)
  {
    // compute distance and direction between current and last point
    if(points.size()>0)
    {
      // The first point keeps whatever distance and direction it already holds.
      StrokePoint.computeDistance(p, this.lastPoint);
    }
    // The full step distance is added. Example: 3 + 0.9 gives 3.9, so steps under 1 accumulate.
    this.totalDistance += p.distance;

    //compute width according to the specified type
    final double inf = 10;
    final double zmin = 0.2;
    switch(this.widthMode)
    {
      case REAL:
      {
        // With velocity 0 the incoming width is kept. Otherwise width = 0.25 +
        // min(width*0.4/velocity, 0.6), with negatives clamped to 0. Example: width 1 and velocity
        // 2 give 0.45.
        if(velocity != 0.0f)
        {
          final float c = 0.25f;
          final double a = 0.4, vmax = 0.6;
          final float cmin = 0;
          float v = (float)Math.min(p.width*(a/velocity), vmax);
          p.width = c + Math.max(v, cmin);
        }
        break;
      }
      // A width of 1 means the full halfWidth.
      case CONSTANT: p.width = 1; break;
      case SIMULATED:
      {
        // A start ramp ((total*0.1)^0.4 + 0.2) applies while total < 10, then 1. It is multiplied
        // by max(0.1, 1 - sqrt(step)*0.1). Example: total 0 gives 0.2, and a step of 25 halves the
        // width. Near total 9 the ramp reaches about 1.16, then drops to 1.
        p.width = (float)(
                     (totalDistance < inf ? Math.pow(totalDistance*0.1, 0.4) + zmin : 1.0) *
                     Math.max(0.1, 1.0 - Math.sqrt(p.distance)*0.1)
                  );
        break;
      }
      default: break;
    }

    // compute stroke path
    int number = points.size();

    // The first point's corners need a direction, so they wait for the second point and use its
    // direction.
    if( number == 1) // second point : corners of the first point
    {
      // compute corners for first point, along the direction of the new point
      float w = halfWidth*lastPoint.width;
      float perpX = -w*p.directionY;
      float perpY =  w*p.directionX;
      lastPoint.leftX = lastPoint.posX + perpX;
      lastPoint.leftY = lastPoint.posY + perpY;
      lastPoint.rightX= lastPoint.posX - perpX;
      lastPoint.rightY= lastPoint.posY - perpY;
    }
    else if( number == 2 ) // third point : first segment
    {
      // The previous point's join corners depend on the new point, so drawing lags one point
      // behind.
      StrokePoint p0 = (StrokePoint) points.get(0);

      // compute corners for join
      BezierUtil.computeJoinCorners(this.lastPoint, p, halfWidth);

      // draw segment
      addSegment(p0, lastPoint);
    }
    else if( number > 2 ) // other points : next quad segment
    {
      // Uses the two points before lastPoint. The last point itself is drawn by getPoints().
      StrokePoint p0 = (StrokePoint) points.get(number-3);
      StrokePoint p1 = (StrokePoint) points.get(number-2);

      // compute corners for join
      BezierUtil.computeJoinCorners(this.lastPoint, p, halfWidth);

      // draw segment
      addQuadSegment(p0, p1, lastPoint);
    }
    // Added only after drawing, because the index arithmetic above counts points before this one.
    points.add(p);
    this.lastPoint = p;

  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void addPointsOffset(List points, float dx, float dy)
  {
    Iterator it = points.iterator();
    while(it.hasNext())
    {
      StrokePoint p = (StrokePoint)it.next();
      // New points are created, so the caller's points are not altered by addPoint.
      addPoint(new StrokePoint(p.posX+dx, p.posY+dy, p.width));
    }
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final List getPoints() 
  {
    // At least one point is required. Each call appends the end again, so call it once per stroke.
    StrokePoint lastPoint = (StrokePoint) this.points.get(points.size()-1);

    //compute width according to the specified type
    switch(this.widthMode)
    {
      // Forces the final width: 1 for CONSTANT, and a 0.2 taper for SIMULATED.
      case CONSTANT: lastPoint.width = 1.0f; break;
      case SIMULATED: lastPoint.width = 0.2f; break;
      default: break;
    }

    int number = points.size();

    if( number == 1) // single point : circle
    {
      StrokePoint p1 = (StrokePoint) points.get(0);
      // A lone point becomes a circle of radius halfWidth*width.
      strokePath.addCircle(p1.posX, p1.posY, halfWidth*p1.width, Path.Direction.CW);
    }
    else if( number == 2 ) // two points : single segment
    {
      StrokePoint p0 = (StrokePoint) points.get(0);
      StrokePoint p1 = this.lastPoint;

      // compute corners for join
      BezierUtil.computeCorners(p1, halfWidth);

      // draw opposite segments
      addSegment(p0, p1);
      // Together these cover both halves of the only segment.
      addLinearSegment(p0, p1);
    }
    else if( number > 2 ) // other points : last quad segment and end segment
    {
      StrokePoint p0 = (StrokePoint) points.get(number-3);
      StrokePoint p1 = (StrokePoint) points.get(number-2);
      StrokePoint p2 =  this.lastPoint;

      // compute corners for join
      BezierUtil.computeCorners(p2, halfWidth);

      // draw opposite segments
      addQuadSegment(p0, p1, p2);
      addLinearSegment(p1, p2);
    }
    return points;
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void setStrokeWidth(int width)
  {
    // Only halfWidth changes. Example: 8 gives 4, while strokeWidth and the paint keep 5.
    halfWidth = 0.5f*width;
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final float getPointWidth(int index)
  {    
    // index must lie in 0..getPointCount()-1.
    return ((StrokePoint)points.get(index)).width;
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final void reset()
  {
    points.clear();
    strokePath.reset();
    dirtyPath.reset();
    totalDistance = 0;
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final Path getPath()
  {
    return strokePath;
  }

  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer
   */
  public final int getPointCount()
  {
    return points.size();
  }
}
