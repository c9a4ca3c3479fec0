/*
 * Builds a filled, variable-width outline for a stroke rather than a centreline. Each accepted
 * sample gets a width and left and right edge points set perpendicular to the local direction.
 * drawIncremental appends a closed piece for the previous sample once the next one is known, so
 * the outline lags one sample behind the pointer. startStroke resets the shared state (points,
 * pointCount, lastPoint, path and both rects) and must come before addPoint. endStroke lets the
 * width model set the tip width, then finishStroke draws the closing pieces or a dot.
 */
package com.zensatro.inkwidget.stroke;

import android.graphics.Path;
import android.graphics.RectF;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.inkwidget.width.BaseWidthModel;
import com.zensatro.inkwidget.width.NoOpWidthModel;
import com.zensatro.inkwidget.width.WidthModel;

import java.util.ArrayList;

public class SplineStroke implements Stroker
{

    /**
     * This value is used as a width factor, not a speed: averageWidth returns it until
     * DEFAULT_COUNT widths have been accumulated.
     */
    private static final float DEFAULT_SPEED = 0.8f;

    private static final int DEFAULT_COUNT = 10;

    /**
     * Counts the accepted samples in points. drawIncremental reads it before the new sample is
     * counted.
     */
    protected int pointCount;

    /**
     * Running path length, summed from each accepted step and passed to the width model.
     */
    protected float length;

    /**
     * Running sum and count of accepted widths. clear leaves them untouched, so the average spans
     * strokes until setTipType changes the mode.
     */
    protected float widthSum;

    protected int widthCount;

    protected boolean dot;

    protected float size = 1;

    /**
     * setSize keeps this equal to size / 2; each point's width scales it to give the edge offset.
     */
    protected float halfSize = 0.5f;

    protected WidthModel tipModel;

    protected SplinePoint lastPoint;

    /**
     * 0 selects the no-op width model and 1 the base model; TypeTwoSplineStroke passes 2.
     */
    protected int mode;

    protected ArrayList<SplinePoint> points = new ArrayList<SplinePoint>();

    protected Path path = new Path();

    /**
     * Scratch path rebuilt for each piece and then appended to path, so its computed bounds cover
     * just that piece.
     */
    protected Path segmentPath = new Path();

    protected RectF tmpBounds = new RectF();

    /**
     * dirtyRect and bounds both grow with every drawn piece; resetShape empties only bounds.
     */
    protected RectF dirtyRect = new RectF();

    protected RectF arcRect = new RectF();

    protected RectF bounds = new RectF();

    /**
     * Returns a new stroke using the base width model.
     */
    public static SplineStroke createVelocityStroke()
    {
        return new SplineStroke(1, new BaseWidthModel());
    }

    /**
     * Returns a new stroke using the no-op width model.
     */
    public static SplineStroke createFixedStroke()
    {
        return new SplineStroke(0, new NoOpWidthModel());
    }

    /**
     * Creates a stroke using the base width model.
     */
    public SplineStroke()
    {
        this(1, new BaseWidthModel());
    }

    /**
     * Creates a new instance.
     */
    protected SplineStroke(int mode, WidthModel model)
    {
        this.mode = mode;
        this.tipModel = model;
    }

    @Override
	public void setTipType(boolean thin) {

        // A change of mode discards the width average and installs a fresh model. An unchanged
        // mode keeps the current model and its speed scale.
        int newMode = thin ? 0 : 1;

        if (mode != newMode) {
          mode = newMode;

          resetWidthAverage();

          if (newMode == 1) {
            tipModel = new BaseWidthModel();
          } else {
            tipModel = new NoOpWidthModel();
          }
        }
      }

    @Override
    public void setSize(float size)
    {
        this.size = size;
        this.halfSize = size / 2;
    }

    @Override
    public float getSize()
    {
        return this.size;
    }

    @Override
    public void setTipScale(float value)
    {
        if (tipModel != null) {
            tipModel.setSpeedScale(value);
          }
    }

    @Override
    public Path getPath()
    {
        return path;
    }

    @Override
    public InkPoint[] getPoints()
    {
        // Only the first pointCount samples are copied. Each computed width goes where the other
        // strokers pass pressure.
        InkPoint[] inkPoints = new InkPoint[pointCount];
        for (int i = 0; i < pointCount; i++)
        {
            SplinePoint srcPoint = points.get(i);
            inkPoints[i] = new InkPoint(srcPoint.x, srcPoint.y, srcPoint.width, srcPoint.time);
        }

        return inkPoints;
    }

    @Override
    public void clear()
    {
        length = 0;
        clearPath();
        points.clear();
        pointCount = 0;
        dot = false;
    }

    @Override
    public void startStroke(float x, float y, float width, long time)
    {
        clear();

        SplinePoint point = new SplinePoint(this, x, y, width, time);

        // may compute width
        if (tipModel != null) {
            // The first sample reaches the model before it is added, so the model sees an empty
            // list and zero length.
            tipModel.computeWidth(point, points, length);
          }

        points.add(point);

        pointCount = 1;
        lastPoint = point;
    }

    @Override
    public void addPoint(float x, float y, float pressure, long time, boolean pressed)
    {
        // ignore points that are too close
        if (Math.abs(x - lastPoint.x) + Math.abs(y - lastPoint.y) > 5)
        {
            // compute direction and length
            SplinePoint point = new SplinePoint(this, x, y, pressure, time);
            point.computeDirection(lastPoint);
            // The pressure argument is stored as the point's starting width.
            length += point.length;

			// compute width
			if (tipModel != null) {
                tipModel.computeWidth(point, points, length);
              }

            accumulateWidth(point.width);

            // Drawing runs before the point joins the list. It therefore sees the previous sample
            // as lastPoint and the old pointCount, and draws the piece that ends half-way to the
            // new sample.
            drawIncremental(point, pressed);

            points.add(point);

            pointCount++;
            lastPoint = point;
        }
    }

    @Override
    public void endStroke()
    {
        // compute width
        if (tipModel != null) {
            // Needs a prior startStroke, since lastPoint is read here.
            tipModel.computeTipWidth(lastPoint, length);
          }

        finishStroke();
    }

    private void resetWidthAverage()
    {
        widthSum = 0;
        widthCount = 0;
    }

    private void accumulateWidth(float width)
    {
        widthSum += width;
        widthCount++;
    }

    private float averageWidth()
    {
        // Example: ten widths summing to 12 give 1.2; with nine or fewer widths the result stays
        // 0.8.
        if (widthCount < DEFAULT_COUNT)
        {
            // return a static width for first points
            return DEFAULT_SPEED;
        }
        else
        {
            return widthSum / widthCount;
        }
    }

    private void setEdgeOffsets(SplinePoint lastPoint, SplinePoint point)
    {
        // compute edge points
        float stretch = halfSize * lastPoint.width;
        float deltaLeftX = -stretch * point.unitDy;
        float deltaLeftY = stretch * point.unitDx;

        lastPoint.leftX = lastPoint.x + deltaLeftX;
        lastPoint.leftY = lastPoint.y + deltaLeftY;

        lastPoint.rightX = lastPoint.x - deltaLeftX;
        lastPoint.rightY = lastPoint.y - deltaLeftY;
    }

    private void smoothEdgeOffsets(SplinePoint lastPoint, SplinePoint point)
    {
        // Summing the incoming and outgoing unit directions gives the bisecting direction, so the
        // edges at a bend turn half-way. The offset length stays halfSize times width and is not
        // widened at sharp corners.
        float edgeDx = lastPoint.unitDx + point.unitDx;
        float edgeDy = lastPoint.unitDy + point.unitDy;
        float edgeHypSq = edgeDx * edgeDx + edgeDy * edgeDy;
        // The sum is zero only when the stroke doubles straight back, which leaves no bisector.
        if (edgeHypSq == 0)
        {
            // don't know where to put edge: same as center
            lastPoint.leftX = lastPoint.x;
            lastPoint.leftY = lastPoint.y;
            lastPoint.rightX = lastPoint.x;
            lastPoint.rightY = lastPoint.y;
            return;
        }

        float edgeHyp = (float) Math.sqrt(edgeHypSq);

        // compute edge points
        float stretch = halfSize * lastPoint.width;
        float deltaLeftX = stretch * -edgeDy / edgeHyp;
        float deltaLeftY = stretch * edgeDx / edgeHyp;

        lastPoint.leftX = lastPoint.x + deltaLeftX;
        lastPoint.leftY = lastPoint.y + deltaLeftY;

        lastPoint.rightX = lastPoint.x - deltaLeftX;
        lastPoint.rightY = lastPoint.y - deltaLeftY;
    }

    private void setStartEdgeOffsets(SplinePoint point)
    {
        // compute edge points
        float stretch = halfSize * point.width;
        float deltaLeftX = -stretch * point.unitDy;
        float deltaLeftY = stretch * point.unitDx;

        point.leftX = point.x + deltaLeftX;
        point.leftY = point.y + deltaLeftY;

        point.rightX = point.x - deltaLeftX;
        point.rightY = point.y - deltaLeftY;
    }

    private void drawDot(SplinePoint point)
    {
        segmentPath.reset();

        // this uses average width not the one from point
        segmentPath.addCircle(point.x, point.y, halfSize * averageWidth(), Path.Direction.CCW);

        // path.set replaces everything drawn so far with the circle, and both rects take the
        // circle's bounds instead of growing.
        path.set(segmentPath);
        segmentPath.computeBounds(tmpBounds, false);
        dirtyRect.set(tmpBounds);
        bounds.set(tmpBounds);
    }

    private void drawIncremental(SplinePoint point, boolean pressed)
    {
        // pointCount is still the count before point is added. With one sample, only the first
        // point's edges can be placed and there is nothing to draw yet.
        if (pointCount == 1)
        {
            // smooth upcoming segment
            setEdgeOffsets(lastPoint, point);
            return;
        }
        else if (pointCount == 2)
        {
            // Second sample: its edges now bend toward point, and the start piece runs from the
            // first sample to half-way to the second.
            SplinePoint first = points.get(0);
            // smooth upcoming segment
            smoothEdgeOffsets(lastPoint, point);
            drawStartSegment(first, lastPoint);
        }
        else if (pointCount > 2)
        {
            // General case: the piece centred on the previous sample is drawn now that the samples
            // on both sides of it have edges.
            SplinePoint oldBeforeMidPoint = points.get(pointCount - 3);
            SplinePoint oldMidPoint = points.get(pointCount - 2);
            // smooth upcoming segment
            smoothEdgeOffsets(lastPoint, point);
            drawMiddleSegment(oldBeforeMidPoint, oldMidPoint, lastPoint, pressed);
        }
    }

    private void drawStartSegment(SplinePoint p0, SplinePoint p2)
    {
        // for the start we draw a simple trapezoid
        float x0l = p0.leftX;
        float y0l = p0.leftY;
        float x0r = p0.rightX;
        float y0r = p0.rightY;
        float x1l = 0.5f * (p0.leftX + p2.leftX);
        float y1l = 0.5f * (p0.leftY + p2.leftY);
        float x1r = 0.5f * (p0.rightX + p2.rightX);
        float y1r = 0.5f * (p0.rightY + p2.rightY);

        segmentPath.reset();
        segmentPath.moveTo(x0l, y0l);
        segmentPath.lineTo(x1l, y1l);
        segmentPath.lineTo(x1r, y1r);
        segmentPath.lineTo(x0r, y0r);
        addArc(x0r, y0r, x0l, y0l);
        segmentPath.close();
        path.addPath(segmentPath);

        segmentPath.computeBounds(tmpBounds, false);
        dirtyRect.union(tmpBounds);
        bounds.union(tmpBounds);
    }

    private void drawMiddleSegment(SplinePoint p0, SplinePoint p1, SplinePoint p2, boolean pressed)
    {
        // this is the general case
        // draw a segment from the mid point of p0p1 to the mid point of p1p2
        float x0l = 0.5f * (p0.leftX + p1.leftX);
        float y0l = 0.5f * (p0.leftY + p1.leftY);
        float x0r = 0.5f * (p0.rightX + p1.rightX);
        float y0r = 0.5f * (p0.rightY + p1.rightY);
        float x1l = 0.5f * (p1.leftX + p2.leftX);
        float y1l = 0.5f * (p1.leftY + p2.leftY);
        float x1r = 0.5f * (p1.rightX + p2.rightX);
        float y1r = 0.5f * (p1.rightY + p2.rightY);

        // drawn uses a quad path
        segmentPath.reset();
        segmentPath.moveTo(x0l, y0l);
        // Each side is a quadratic with p1's edge point as control, so consecutive pieces meet at
        // shared midpoints.
        segmentPath.quadTo(p1.leftX, p1.leftY, x1l, y1l);
        // When pressed, a half circle closes the far end across the stroke; otherwise a straight
        // cut closes it.
        if (pressed)
        {
            addArc(x1l, y1l, x1r, y1r);
        }
        else
        {
            // straight line
            segmentPath.lineTo(x1r, y1r);
        }
        segmentPath.quadTo(p1.rightX, p1.rightY, x0r, y0r);
        segmentPath.close();
        path.addPath(segmentPath);

        segmentPath.computeBounds(tmpBounds, false);
        dirtyRect.union(tmpBounds);
        bounds.union(tmpBounds);
    }

    private void drawEndSegment(SplinePoint p0, SplinePoint p1)
    {
        // draw a segment from the mid point of p0p1 to p1
        float x0l = 0.5f * (p0.leftX + p1.leftX);
        float y0l = 0.5f * (p0.leftY + p1.leftY);
        float x0r = 0.5f * (p0.rightX + p1.rightX);
        float y0r = 0.5f * (p0.rightY + p1.rightY);
        float x1l = p1.leftX;
        float y1l = p1.leftY;
        float x1r = p1.rightX;
        float y1r = p1.rightY;

        segmentPath.reset();
        segmentPath.moveTo(x0l, y0l);
        segmentPath.lineTo(x1l, y1l);
        // A half circle from p1's left edge to its right edge rounds the end cap.
        addArc(x1l, y1l, x1r, y1r);
        segmentPath.lineTo(x0r, y0r);
        segmentPath.close();

        path.addPath(segmentPath);

        segmentPath.computeBounds(tmpBounds, false);
        dirtyRect.union(tmpBounds);
        bounds.union(tmpBounds);
    }

    private void finishStroke()
    {
        // identify dot
        if (pointCount == 2
                ? Math.abs(lastPoint.x - points.get(0).x) < halfSize && Math.abs(lastPoint.y - points.get(0).y) < halfSize
                : dirtyRect.width() < halfSize && dirtyRect.height() < halfSize)
        {
            dot = true;
        }
        else
        {
            dot = false;
        }

        if (pointCount > 0 && dot)
        {
            // The dot is centred on the last sample, whereas SimpleStroke and TipStroke use the
            // first.
            drawDot(lastPoint);
        }
        else if (pointCount == 2)
        {
            // draw start-end segments for short segments
            SplinePoint p0 = points.get(0);
            SplinePoint p1 = lastPoint;
            // The final sample gets edges from its own direction because no later sample exists to
            // smooth them.
            setStartEdgeOffsets(p1);
            drawStartSegment(p0, p1);
            drawEndSegment(p0, p1);
        }
        else if (pointCount > 2)
        {
            SplinePoint p0 = points.get(pointCount - 3);
            SplinePoint p1 = points.get(pointCount - 2);
            SplinePoint p2 = lastPoint;
            setStartEdgeOffsets(p2);
            // The last middle piece is finished with a round join, then the end piece caps the
            // final sample.
            drawMiddleSegment(p0, p1, p2, true);
            drawEndSegment(p1, p2);
        }
    }

    private void clearPath()
    {
        path.reset();
        dirtyRect.setEmpty();
        bounds.setEmpty();
    }

    private void addArc(float x1, float y1, float x2, float y2)
    {
        // Builds a half circle whose diameter runs from the first point to the second. The start
        // angle points from the centre toward the first point, and the -180 degree sweep ends at
        // the second. Example: (10,0) and (0,0) give angle 0, radius 5 and centre (5,0).
        float dx = x1 - x2;
        float dy = y1 - y2;

        float startAngle = (float) Math.toDegrees(Math.atan2(dy, dx));

        float hyp = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = hyp / 2;
        float centerX = (x1 + x2) / 2;
        float centerY = (y1 + y2) / 2;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // arcTo adds a line to the arc start when the path's current point differs from it. Each
        // caller passes its current point as the first pair, so no line is added.
        segmentPath.arcTo(arcRect, startAngle, -180);
    }

    @Override
    public RectF getDirtyRect()
    {
        // Returns the live rect, which keeps changing as further pieces are drawn.
        return dirtyRect;
    }

    @Override
    public RectF getBounds()
    {
        return bounds;
    }

    @Override
    public void resetShape()
    {
        // Only bounds is emptied; path and dirtyRect keep the whole stroke, so bounds afterwards
        // covers only pieces drawn after the reset.
        bounds.setEmpty();
    }

    @Override
    public boolean isDot()
    {
        return dot;
    }

}
