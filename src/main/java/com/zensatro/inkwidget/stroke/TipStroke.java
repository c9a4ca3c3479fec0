/*
 * Draws a midpoint-smoothed quadratic path, like SimpleStroke, and also computes a transform for
 * an optional bitmap at each end of the stroke. The start transform is built when the third sample
 * arrives, from the direction between the first and third samples. The end transform is built in
 * endStroke from the last two samples. Each transform sizes the bitmap to the stroke width at the
 * end point and turns it along the tangent; with no bitmap, the scale and offset are zero.
 * startStroke must come before addPoint, since addPoint reads lastPoint.
 */
package com.zensatro.inkwidget.stroke;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zensatro.inkwidget.InkPoint;

import java.util.ArrayList;

public class TipStroke implements Stroker {


  private float size;

  /**
   * startPoint is the first sample, lastPoint the latest accepted one, and endPoint the sample the
   * end tip is oriented on.
   */
  private StrokePoint startPoint, lastPoint, endPoint;
  private int pointCount;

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

  private ArrayList<StrokePoint> points = new ArrayList<StrokePoint>();

  /**
   * Each matrix stays null until its tip is computed; clear sets both back to null.
   */
  private Matrix startTipMatrix = null;
  private Matrix endTipMatrix = null;
  private Bitmap startTip = null;
  private Bitmap endTip = null;

  public TipStroke() {
  }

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

    InkPoint[] inkPoints = new InkPoint[pointCount];
    for (int i = 0; i < pointCount; i++) {
      StrokePoint srcPoint = points.get(i);
      inkPoints[i] = new InkPoint(srcPoint.x, srcPoint.y, srcPoint.width, srcPoint.t);
    }

    return inkPoints;
  }

  @Override
  public void clear() {

    dot = false;

    points.clear();

    path.reset();
    pointBounds.setEmpty();

    shapePath.reset();
    shapeBounds.setEmpty();

    pointCount = 0;

    endTipMatrix = null;
    startTipMatrix = null;

  }



  @Override
  public void startStroke(float x, float y, float p, long time) {

    clear();

    StrokePoint point = new StrokePoint(this, x, y, p, time);
    points.add(point);

    path.moveTo(x, y);
    pointBounds.set(x, y, x, y);

    shapePath.moveTo(x, y);
    shapeBounds.set(x, y, x, y);

    lastX = x;
    lastY = y;
    midX = x;
    midY = y;

    startPoint = point;

    lastPoint = point;
    pointCount = 1;
  }

  @Override
  public void addPoint(float x, float y, float p, long time, boolean pressed) {

    StrokePoint point = new StrokePoint(this, x, y, p, time);

  	if ((x == lastX && y == lastY) 
  			|| !(Math.abs(x - lastPoint.x) + Math.abs(y - lastPoint.y) > 0)) {
      // same point to be skipped
      return;
    }

    // pointCount counts the samples before this one, so this branch runs only on the third sample.
    if (pointCount == 2) {
      // indeed, the third point is added
      // we can start computing the start tip
      updateStartTip(point);
    }

    points.add(new StrokePoint(this, x, y, p, time));

    // curve to mid point
    float nextMidX = (lastX + x) / 2f;
    float nextMidY = (lastY + y) / 2f;

    // Example: previous sample (0,0) and new sample (10,4) end the curve at (5,2) with (0,0) as
    // control.
    path.quadTo(lastX, lastY, nextMidX, nextMidY);
    // The start, control and end points enclose the curve, so adding the control and end points to
    // the bounds covers it.
    pointBounds.union(nextMidX, nextMidY);
    pointBounds.union(lastX, lastY);

    shapePath.quadTo(lastX, lastY, nextMidX, nextMidY);
    shapeBounds.union(nextMidX, nextMidY);
    shapeBounds.union(lastX, lastY);

    lastX = x;
    lastY = y;
    midX = nextMidX;
    midY = nextMidY;

    lastPoint = point;
    pointCount++;
  }

  @Override
  public void endStroke() {

    if (points.size() > 1) {

      // finish stroke
      path.lineTo(lastX, lastY);

      pointBounds.union(lastX, lastY);

      shapePath.lineTo(lastX, lastY);
      shapeBounds.union(lastX, lastY);

      // Only strokes with more than one sample get an end tip.
      updateEndTip();
    }

    // check if the stroke can be considered as a dot
    float minSize = size / 2f;
    if (pointBounds.width() < minSize && pointBounds.height() < minSize) {
      dot = true;
    } else {
      dot = false;
    }

    if (dot) {
      makeDot();
    }
  }

  private void makeDot() {

    // The circle is centred on the first sample and uses the stroke size as its diameter.
    float radius = size / 2f;
    StrokePoint origin = points.get(0);
    float x = origin.x;
    float y = origin.y;

    path.reset();
    path.addCircle(x, y, radius, Path.Direction.CCW);
    pointBounds.set(x - radius, y - radius, x + radius, y + radius);

    shapePath.reset();
    shapePath.addCircle(x, y, radius, Path.Direction.CCW);
    shapeBounds.set(x - radius, y - radius, x + radius, y + radius);
  }

  private void updateStartTip(StrokePoint third) {

    startTipMatrix = new Matrix();

    // Reversing the first-to-third step makes the start tip face back out of the stroke.
    third.computeDelta(startPoint);
    startPoint.dx = -third.dx;
    startPoint.dy = -third.dy;
    startPoint.length = third.length;

    float angle = tangentAngle(startPoint);
    PointF scale = tipScale(startTip);
    PointF offset = tipOffset(startPoint, startTip);

    // Order matters: translate to the offset, scale there so the bitmap is size wide, then rotate
    // about the sample itself.
    startTipMatrix.postTranslate(offset.x, offset.y);
    startTipMatrix.postScale(scale.x, scale.y, offset.x, offset.y);
    startTipMatrix.postRotate(angle, startPoint.x, startPoint.y);

    if (startTip != null) {
      // The bounds grow by a square around the sample, with a half-side of height + width / 2
      // (integer division). Example: a bitmap 10 wide and 20 high adds 25 on each side.
      float tipSize = startTip.getHeight() + startTip.getWidth() / 2;
      float x1 = startPoint.x - tipSize;
      float y1 = startPoint.y - tipSize;
      float x2 = startPoint.x + tipSize;
      float y2 = startPoint.y + tipSize;
      pointBounds.union(x1, y1, x2, y2);
      shapeBounds.union(x1, y1, x2, y2);
    }
  }

  private void updateEndTip() {

    endTipMatrix = new Matrix();

    StrokePoint beforeLast;
    // With only two samples the first one sets the end direction; otherwise the second-to-last
    // recorded sample does.
    if (pointCount == 2) {
      // use first point for end tangent
      beforeLast = points.get(0);
    } else {
      // use one before last for end tangent
      beforeLast = points.get(pointCount - 2);
    }

    endPoint = lastPoint;
    endPoint.computeDelta(beforeLast);

    float angle = tangentAngle(endPoint);
    PointF scale = tipScale(endTip);
    PointF offset = tipOffset(endPoint, endTip);

    endTipMatrix.postTranslate(offset.x, offset.y);
    endTipMatrix.postScale(scale.x, scale.y, offset.x, offset.y);
    endTipMatrix.postRotate(angle, endPoint.x, endPoint.y);

    if (endTip != null) {
      float tipSize = endTip.getHeight() + endTip.getWidth() / 2;
      float x1 = endPoint.x - tipSize;
      float y1 = endPoint.y - tipSize;
      float x2 = endPoint.x + tipSize;
      float y2 = endPoint.y + tipSize;
      pointBounds.union(x1, y1, x2, y2);
      shapeBounds.union(x1, y1, x2, y2);
    }
  }


  private float tangentAngle(StrokePoint endPoint) {

    float angle;

    // Computes the rotation in degrees that turns the bitmap's +y axis onto the step direction,
    // with positive meaning clockwise on screen. Examples: step (0,1) gives 0, (1,0) gives -90,
    // (-1,0) gives 90, (1,1) gives -45 and (1,-1) gives -135.
    float angle12 = (float) Math.toDegrees(Math.abs(Math.atan(endPoint.dy / endPoint.dx)));

    angle = 90 - angle12;
    if (endPoint.dy > 0 && endPoint.dx >= 0) {
      angle = -angle;
    } else if (endPoint.dy <= 0 && endPoint.dx > 0) {
      angle = -90f - angle12;
    } else if (endPoint.dy <= 0 && endPoint.dx < 0) {
      angle = 90 + angle12;
    } else if (endPoint.dy > 0 && endPoint.dx <= 0) {
      angle = 90 - angle12;
    }

    return angle;
  }

  private PointF tipScale(Bitmap bitmap) {
    if (bitmap != null) {
      // The horizontal scale makes the bitmap exactly size wide while its height is kept. Without
      // a bitmap, a zero scale is returned.
      return new PointF(size / bitmap.getWidth(), 1);
    } else {
      return new PointF(0, 0);
    }
  }

  private PointF tipOffset(StrokePoint point, Bitmap bitmap) {
    if (bitmap != null) {
      // Puts the bitmap's left edge half the stroke width left of the sample, which centres the
      // bitmap before rotation.
      return new PointF(point.x - size / 2, point.y);
    } else {
      return new PointF(0, 0);
    }
  }

  @Override
  public RectF getDirtyRect() {
    dirtyRect.set(pointBounds);
    // RectF counts zero width or height as empty, so the margin is added whenever the bounds
    // span any width or height.
    if (dirtyRect.width() > 0 || dirtyRect.height() > 0) {
      float halfSize = size / 2;
      dirtyRect.inset(-halfSize, -halfSize);
    }
    return dirtyRect;
  }

  @Override
  public RectF getBounds() {
    shapeDirtyRect.set(shapeBounds);
    // Applies the same margin rule as getDirtyRect to the shape bounds; a zero-size rect is
    // returned without the margin.
    if (shapeDirtyRect.width() > 0 || shapeDirtyRect.height() > 0) {
      float halfSize = size / 2;
      shapeDirtyRect.inset(-halfSize, -halfSize);
    }
    return shapeDirtyRect;
  }

  @Override
  public void resetShape() {
    // The shape restarts at the current midpoint, so later curves continue from where path ends.
    shapePath.reset();
    shapePath.moveTo(midX, midY);
    shapeBounds.set(midX, midY, midX, midY);
  }

  @Override
  public boolean isDot() {
    return dot;
  }

  public Bitmap getStartTip() {
    return startTip;
  }

  public Matrix getStartTipMatrix() {
    return startTipMatrix;
  }

  public Bitmap getEndTip() {
    return endTip;
  }

  public Matrix getEndTipMatrix() {
    return endTipMatrix;
  }

}
