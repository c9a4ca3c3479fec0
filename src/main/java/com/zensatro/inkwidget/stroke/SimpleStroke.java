/*
 * Turns touch samples into a smoothed Android Path: each step draws a quadratic curve from the
 * previous midpoint to the next one, with the raw sample as the control point. Two path and bounds
 * pairs grow together. path and pointBounds cover the whole stroke, while resetShape can restart
 * shapePath and shapeBounds at the latest midpoint. startStroke clears everything and must come
 * before addPoint. endStroke adds the final straight piece and, for a tiny stroke, replaces both
 * paths with a circle.
 */
package com.zensatro.inkwidget.stroke;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.inkwidget.InkPoint;

import java.util.ArrayList;

public class SimpleStroke implements Stroker {


  private float size;

  /**
   * lastX and lastY hold the latest accepted sample; midX and midY hold the midpoint where the
   * path currently ends.
   */
  private float lastX, lastY, midX, midY;

  private boolean dot;

  private Path path = new Path();
  private RectF dirtyRect = new RectF();
  private RectF pointBounds = new RectF();

  private Path shapePath = new Path();
  private RectF shapeDirtyRect = new RectF();
  private RectF shapeBounds = new RectF();

  private ArrayList<InkPoint> points = new ArrayList<InkPoint>();

  @Override
  public void setSize(float size) {
    this.size = size;
  }


  @Override
  public float getSize() {
    return size;
  }

	@Override
	public void setTipType(boolean thin) {

	}

  @Override
  public void setTipScale(float value) {
    
  }
  
  @Override
  public Path getPath() {
    return path;
  }

  @Override
  public InkPoint[] getPoints() {

    return points.toArray(new InkPoint[points.size()]);
  }

  @Override
  public void clear() {

    dot = false;

    points.clear();

    path.reset();
    pointBounds.setEmpty();

    shapePath.reset();
    shapeBounds.setEmpty();

  }



  @Override
  public void startStroke(float x, float y, float p, long time) {

    clear();

    InkPoint point = new InkPoint(x, y, p, time);
    points.add(point);

    path.moveTo(x, y);
    pointBounds.set(x, y, x, y);

    shapePath.moveTo(x, y);
    shapeBounds.set(x, y, x, y);

    lastX = x;
    lastY = y;
    midX = x;
    midY = y;
  }

  @Override
  public void addPoint(float x, float y, float p, long time, boolean pressed) {

    if (x == lastX && y == lastY) {
      // same point to be skipped
      return;
    }

    InkPoint pt = new InkPoint(x, y, p, time);
    points.add(pt);

    // curve to mid point
    float nextMidX = (lastX + x) / 2f;
    float nextMidY = (lastY + y) / 2f;

    // Example: previous sample (0,0) and new sample (10,4) give a curve ending at (5,2) with (0,0)
    // as control. The tail from (5,2) to (10,4) waits for the next sample or for endStroke.
    path.quadTo(lastX, lastY, nextMidX, nextMidY);
    // The curve stays inside the triangle of its start, control and end points. The start is
    // already in the bounds, so adding the other two covers the whole curve.
    pointBounds.union(nextMidX, nextMidY);
    pointBounds.union(lastX, lastY);

    shapePath.quadTo(lastX, lastY, nextMidX, nextMidY);
    shapeBounds.union(nextMidX, nextMidY);
    shapeBounds.union(lastX, lastY);

    lastX = x;
    lastY = y;
    midX = nextMidX;
    midY = nextMidY;
  }

  @Override
  public void endStroke() {

    // A one-point stroke has no tail to close, so only the dot test applies to it.
    if (points.size() > 1) {

      // finish stroke
      path.lineTo(lastX, lastY);

      pointBounds.union(lastX, lastY);

      shapePath.lineTo(lastX, lastY);
      shapeBounds.union(lastX, lastY);

    }

    // check if the stroke can be considered as a dot
    float minSize = size / 2f;
    // Example: size 8 gives a 4 px limit, so bounds of 3 by 2 make a dot. A one-point stroke has
    // zero-size bounds, so it becomes a dot whenever size is positive.
    if (pointBounds.width() < minSize && pointBounds.height() < minSize) {
      dot = true;
    } else {
      dot = false;
    }

    if (dot) {
      addDotPath();
    }
  }

  private void addDotPath() {

    // create a nice circle path for the dot
    float halfSize = size / 2f;
    // The circle is centred on the first sample, whatever the later samples were.
    InkPoint origin = points.get(0);
    float x = origin.x;
    float y = origin.y;

    path.reset();
    path.addCircle(x, y, halfSize, Path.Direction.CCW);
    pointBounds.set(x - halfSize, y - halfSize, x + halfSize, y + halfSize);

    shapePath.reset();
    shapePath.addCircle(x, y, halfSize, Path.Direction.CCW);
    shapeBounds.set(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
  }

  /**
   * returns the dirtyRect to be used when drawing the stroke
   */
  @Override
  public RectF getDirtyRect() {

    float halfSize = size / 2f;
    dirtyRect.set(pointBounds);
    // overbound the shape for outbound drawing
    dirtyRect.inset(-halfSize, -halfSize);
    return dirtyRect;
  }

  @Override
  public RectF getBounds() {
    float halfSize = size / 2f;
    shapeDirtyRect.set(shapeBounds);
    // overbound the shape
    shapeDirtyRect.inset(-halfSize, -halfSize);
    return shapeDirtyRect;
  }

  @Override
  public void resetShape() {
    // The shape restarts at the point where path currently ends, so later curves continue from
    // that same midpoint.
    shapePath.reset();
    shapePath.moveTo(midX, midY);
    shapeBounds.set(midX, midY, midX, midY);
  }

  @Override
  public boolean isDot() {
    return dot;
  }

}
