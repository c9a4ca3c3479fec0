package com.evtatec.atk.maw.uifw.element.view;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evtatec.atk.maw.uifw.model.Leaf;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.model.StrokeNode;
import com.evtatec.atk.maw.uifw.util.graphics.StrokePoint;
import com.evtatec.atk.maw.uifw.util.graphics.StrokeRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stroke data: a list of points with their bounds, an offset, a color and
 * a thickness.
 */
public final class InkStroke implements StrokeNode
{
  
  /**
   * The points list and bounds must change together. Only addPoint and clearPoints keep bounds in
   * step with the points, so adding to the list directly leaves bounds stale.
   */
  private final ArrayList<StrokePoint> points;
  private final RectF bounds;
  private boolean closed;
  private boolean visible;
  private int offsetX;
  private int offsetY;
  private int thickness;
  private int color;
  private long id; // stroke ID
  private boolean highlighted;
  
  private StrokeRenderer styleSettings; // drawing style
  private StrokeListener listener;      // listens to this stroke changes
  
  
  /**
   * Default constructor.
   */
  public InkStroke()
  {
    this.listener = null;
    this.bounds = new RectF();
    this.points = new ArrayList<StrokePoint>();
    this.closed = false;
    this.visible = true;
    this.offsetX = 0;
    this.offsetY = 0;
    this.id = 0;
    this.color = Color.BLACK;
    this.thickness = 5;
    this.highlighted = false;
  }
  
  
  /**
   * Clones a stroke by copying its points from a given index.
   *
   * @param id       the ID for this stroke
   * @param other    the stroke to clone
   * @param fromPint the index of first point to take (included)
   */
  public InkStroke(long id, StrokeNode other, int fromPint)
  {
    this();
    
    // copy all points in range
    List p = other.getPoints();
    // Takes every point from fromPint to the end. An index out of range throws
    // IndexOutOfBoundsException. setPoints builds a new StrokePoint per point, so the copy does
    // not share point objects with other.
    this.setPoints(p.subList(fromPint, p.size()));

    this.id = id;
  }
  
  
  /**
   * Clones part of a stroke by copying its points from
   * a given index to another given index.
   *
   * @param id       the ID for this stroke
   * @param other    the stroke to clone
   * @param fromPint the index of first point to take (included)
   * @param toPint   the index of last point to take (included)
   */
  public InkStroke(long id, StrokeNode other, int fromPint, int toPint)
  {
    this();
    
    // copy all points in range
    List p = other.getPoints();
    // toPint is inclusive, hence the + 1. For example, fromPint 2 and toPint 4 take three points.
    this.setPoints(p.subList(fromPint, toPint + 1));

    this.id = id;
  }
  
  
  /**
   * Clones a stroke by copying its points from an other one and by applying
   * a given transformation matrix on each point.
   *
   * @param id the ID for this stroke
   * @param source the stroke to clone
   * @param matrix the transformation matrix to apply on each point
   */
  public InkStroke(long id, InkStroke source, Matrix matrix)
  {
    this();
    
    // copy and apply the given matrix on the stroke points
    List p = source.points;
    // A single buffer is reused, because mapPoints transforms it in place. Only positions are
    // mapped; each width is copied unchanged.
    float[] xy = new float[2];
    for (Object object : p) {
      StrokePoint point = ((StrokePoint) object);
      xy[0] = point.posX;
      xy[1] = point.posY;
      matrix.mapPoints(xy);
      this.addPoint(xy[0], xy[1], point.width);
    }
    
    this.id = id;
  }
  
  
  /**
   * Gets the list of points.
   *
   * @return the points
   */
  @Override
  public List getPoints()
  {
    // Returns the live list rather than a copy. Adding through it skips the bounds update in
    // addPoint.
    return this.points;
  }
  
  
  /**
   * Adds a point.
   *
   * @param posX   the horizontal position for the point
   * @param posY   the vertical position for the point
   * @param width  the width
   */
  public void addPoint(float posX, float posY, float width)
  {
    // update bounds
    if (points.isEmpty()) {
      // The first point gives a zero-size rect at its own position. A union with the empty RectF
      // would also pull in its corner at the origin.
      bounds.set(posX, posY, posX, posY);
    } else {
      bounds.union(posX, posY);
    }
    // add point
    points.add(new StrokePoint(posX, posY, width));
    
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setCapacity(int count) {
    // The listener is notified only when the stored value actually changes.
    if (this.color != count) {
      this.color = count;
      if (listener != null) {
        listener.onStrokeChanged(this);
      }
    }
  }
  
  
  /**
   * Sets the width of a given point.
   *
   * @param index the index of the point to edit
   * @param mode  the pressure factor applied on the width
   */
  public void setPointPressure(int index, float mode)
  {
    // Changes the width only: bounds are untouched and no listener is told. An index out of range
    // throws.
    StrokePoint point = points.get(index);
    point.width = mode;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setPoint(int newX, int newY) {
    
    // ignore stroke translation when no change
    if (newX == 0 && newY == 0) {
      // A zero translation returns here without notifying.
      return;
    }

    // The listener is called once before and once after the offset changes. getBounds() gives the
    // old area on the first call and the new one on the second.
    if (this.listener != null) {
      this.listener.onStrokeChanged(this);
    }

    // Offsets add up, so each call moves the stroke relative to where it already is.
    this.offsetX += newX;
    this.offsetY += newY;

    if (this.listener != null) {
      this.listener.onStrokeChanged(this);
    }
  }
  
  
  /**
   * Sets the stroke ID.
   *
   * @param id the ID to set
   */
  public void setId(long id) {
    this.id = id;
  }
  
  
  /**
   * Gets the stroke ID.
   *
   * @return the stroke ID
   */
  @Override
  public long getStartTime() {
    return id;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setStrokeBounds(RectF dst) {
    RectF b = bounds;
    dst.set(b);
    // A negative inset grows the rect by the thickness on every side before the offset is applied.
    // For example, bounds (10,10,20,20), thickness 5 and offset (3,0) give (8,5,28,25).
    dst.inset(-thickness, -thickness);
    dst.offset(offsetX, offsetY);
  }

  
  /**
   * Attaches a listener to this stroke.
   *
   * <p><strong>NOTE :</strong> only one listener can be bound to a stroke.</p>
   *
   * @param listener the listener to set
   */
  public void setListener(StrokeListener listener) {
    this.listener = listener;
  }
  
  
  /**
   * Assigns custom drawing style settings to this stroke. Passing a
   * <code>null</code> value will remove any custom settings.
   *
   * @param style the drawing style to assign to this stroke
   */
  @Override
  public void setPen(StrokeRenderer style) {
    styleSettings = style;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Object clone() {
    
    InkStroke cloned = new InkStroke();
    cloned.bounds.set(this.bounds);
    // addAll copies references, so the clone shares StrokePoint objects with this stroke. The
    // listener, style settings and highlighted flag are not carried over.
    cloned.points.addAll(this.points);
    cloned.closed = this.closed;
    cloned.visible = this.visible;
    cloned.offsetX = this.offsetX;
    cloned.offsetY = this.offsetY;
    cloned.id = this.id;
    cloned.color = this.color;
    cloned.thickness = this.thickness;

    return cloned;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(final Object other) {
    // Casts to Node, so a non-Node argument throws ClassCastException.
    return FormElementView.compare(this, (Node) other);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getThickness() {
    return thickness;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object other) {
    
    // check if both are strokes
    if (!(other instanceof InkStroke)) {
      return false;
    } else {
      final InkStroke strk = (InkStroke) other;
      // check both have points
      if (strk.points.isEmpty()) {
        return false;
      } else if (points.size() == 1) {
        return strk.points.get(0).posX == points.get(0).posX
               && strk.points.get(0).posY == points.get(0).posY;
      } else if (points.size() >= 2) {
        // compare start and end point
        return strk.points.get(0).posX == points.get(0).posX
               && strk.points.get(0).posY == points.get(0).posY
               && strk.points.get(strk.points.size() - 1).posX == points.get(points.size() - 1).posX
               && strk.points.get(strk.points.size() - 1).posY == points.get(points.size() - 1).posY;
      } else {
        // no points
        return false;
      }
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isFilled() {
    return visible;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean matchesAny(final List nodes) {
    return false;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isComplete() {
    return highlighted;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public List getSegments() {
    
    // collects all point widths
    final List values = new ArrayList();
    for (StrokePoint stkPoint : points) {
      // One boxed width per point, in point order.
      values.add(stkPoint.width);
    }
    return values;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public RectF getBounds() {
    // Returns a new rect on each call that already includes the thickness margin and the offset.
    RectF b = new RectF();
    setStrokeBounds(b);
    return b;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public StrokeNode getStroke() {
    return InkStroke.this;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Leaf getContainer() {
    return null;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isLocked() {
    return false;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isHidden() {
    return true;
  }
  
  
  /**
   * {@inheritDoc}
   */
  public boolean isContainer() {
    return false;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void invalidate2() {
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isRoot() {
    return false;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setClosed(boolean closed) {
    highlighted = closed;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void removeAt(int index) {
    // The listener is notified only when the stored value actually changes.
    if (thickness != index) {
      thickness = index;
      if (listener != null) {
        listener.onStrokeChanged(this);
      }
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getColor() {
    return color;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getOffsetX() {
    return offsetX;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getOffsetY() {
    return offsetY;
  }

  
  /**
   * Assigns points to this stroke.
   *
   * <p><font color="red">Any points previously assigned to this stroke will
   * be lost.</font></p>
   *
   * @param pa the point array
   */
  public void setPoints(List pa)
  {
    // delete existing points
    clearPoints();

    // add points, updating bounds
    for (StrokePoint stkPoint : (List<StrokePoint>)pa) {
      addPoint(stkPoint.posX, stkPoint.posY, stkPoint.width);
    }
  }
  
  
  /**
   * Clears all stroke points.
   */
  public void clearPoints()
  {
    // clear points and reset bounds
    bounds.setEmpty();
    // Points and bounds are reset together, so the next addPoint restarts bounds from its own
    // position.
    points.clear();
  }
  
  
  /**
   * Tells whether this stroke contains any point.
   *
   * @return <code>true</code> if there is no point in this stroke,
   * otherwise <code>false</code>
   */
  public boolean isEmpty()
  {
    return points.isEmpty();
  }
  
  
  /**
   * Retrieves the drawing style settings associated to this stroke,
   * if there are any.
   *
   * @return the stroke drawing style, or <code>null</code> if none was set
   */
  @Override
  public StrokeRenderer getPen()
  {
    return styleSettings;
  }

}
