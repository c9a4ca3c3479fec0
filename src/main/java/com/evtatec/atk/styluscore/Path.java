/*
 * Wraps a native polyline: points are appended with startAt and lineTo, optionally closed with
 * close, and read back with elementCount, elementAt or the bulk elements call. Geometry queries
 * and derived shapes (convex hull, simplified polylines, clipped pieces) are computed in native
 * code. Methods that return a new Path or Rect wrap a fresh native object with ownership true, so
 * the returned wrapper frees it. equals and hashCode both delegate to native code, so equality is
 * decided by the native comparison rather than by Java identity.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

public class Path
{
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Path(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(Path obj)
  {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  /**
   * synchronized so an explicit delete and the finalizer cannot both free the pointer; clearing
   * swigCMemOwn first and swigCPtr afterwards makes every later call a no-op.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        styluscoreJNI.delete_Path(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  @Override
  public boolean equals(Object other)
  {
    // Returns false for null and for any object that is not a Path; otherwise the result comes
    // from nativeEquals.
    return other != null && other instanceof Path ? nativeEquals((Path) other) : false;
  }
  
  public Path()
  {
    this(styluscoreJNI.new_Path__SWIG_0(), true);
  }

  public Path(Path other)
  {
    this(styluscoreJNI.new_Path__SWIG_1(Path.getCPtr(other), other), true);
  }

  public void clear()
  {
    styluscoreJNI.Path_clear(this.swigCPtr, this);
  }

  public void startAt(Point p)
  {
    styluscoreJNI.Path_startAt__SWIG_0(this.swigCPtr, this, Point.getCPtr(p), p);
  }

  public void startAt(float x, float y)
  {
    styluscoreJNI.Path_startAt__SWIG_1(this.swigCPtr, this, x, y);
  }

  public void lineTo(Point p)
  {
    styluscoreJNI.Path_lineTo__SWIG_0(this.swigCPtr, this, Point.getCPtr(p), p);
  }

  public void lineTo(float x, float y)
  {
    styluscoreJNI.Path_lineTo__SWIG_1(this.swigCPtr, this, x, y);
  }

  public void close()
  {
    styluscoreJNI.Path_close(this.swigCPtr, this);
  }

  public int elementCount()
  {
    return styluscoreJNI.Path_elementCount(this.swigCPtr, this);
  }

  public Point elementAt(int i)
  {
    // The Point is created with ownership false, so deleting or finalizing it never frees native
    // memory; only its pointer is dropped.
    return new Point(styluscoreJNI.Path_elementAt(this.swigCPtr, this, i), false);
  }

  public Point lastElement()
  {
    return new Point(styluscoreJNI.Path_lastElement(this.swigCPtr, this), false);
  }

  public boolean isEmpty()
  {
    return styluscoreJNI.Path_isEmpty(this.swigCPtr, this);
  }

  public boolean isClosed()
  {
    return styluscoreJNI.Path_isClosed(this.swigCPtr, this);
  }

  public float length()
  {
    return styluscoreJNI.Path_length(this.swigCPtr, this);
  }

  public float closingLength()
  {
    return styluscoreJNI.Path_closingLength(this.swigCPtr, this);
  }

  public Rect boundingRect()
  {
    return new Rect(styluscoreJNI.Path_boundingRect(this.swigCPtr, this), true);
  }

  public boolean nativeEquals(Path p)
  {
    return styluscoreJNI.Path_nativeEquals(this.swigCPtr, this, Path.getCPtr(p), p);
  }

  public boolean notEquals(Path p)
  {
    return styluscoreJNI.Path_notEquals(this.swigCPtr, this, Path.getCPtr(p), p);
  }

  public boolean surrounds(Point p)
  {
    return styluscoreJNI.Path_surrounds(this.swigCPtr, this, Point.getCPtr(p), p);
  }

  public boolean intersects(Rect r)
  {
    return styluscoreJNI.Path_intersects(this.swigCPtr, this, Rect.getCPtr(r), r);
  }

  public List<Path> clipped(Rect r)
  {
    // The returned native list is wrapped with ownership true, so the ListPath wrapper, not this
    // Path, is responsible for freeing it.
    return new ListPath(styluscoreJNI.Path_clipped(this.swigCPtr, this, Rect.getCPtr(r), r), true);
  }

  public List<Point> intersections(Path path)
  {
    return new ListPoint(styluscoreJNI.Path_intersections(this.swigCPtr, this, Path.getCPtr(path), path), true);
  }

  public float minDistance(Path path)
  {
    return styluscoreJNI.Path_minDistance(this.swigCPtr, this, Path.getCPtr(path), path);
  }

  public void addArrowHead(Point a, Point b)
  {
    styluscoreJNI.Path_addArrowHead(this.swigCPtr, this, Point.getCPtr(a), a, Point.getCPtr(b), b);
  }

  public void addSampledLine(Point a, Point b, float sampling)
  {
    styluscoreJNI.Path_addSampledLine__SWIG_0(this.swigCPtr, this, Point.getCPtr(a), a, Point.getCPtr(b), b, sampling);
  }

  /**
   * The overload is chosen by argument type: addSampledLine(a, b, 10) selects this count form,
   * while addSampledLine(a, b, 10f) selects the float sampling form.
   */
  public void addSampledLine(Point a, Point b, int sample_count)
  {
    styluscoreJNI.Path_addSampledLine__SWIG_1(this.swigCPtr, this, Point.getCPtr(a), a, Point.getCPtr(b), b, sample_count);
  }

  public void addSampledArc(Point O, float xr, float yr, float r, float a, float b, float sampling)
  {
    styluscoreJNI.Path_addSampledArc__SWIG_0(this.swigCPtr, this, Point.getCPtr(O), O, xr, yr, r, a, b, sampling);
  }

  public void addSampledArc(Point O, float xr, float yr, float r, float a, float b, int sample_count)
  {
    styluscoreJNI.Path_addSampledArc__SWIG_1(this.swigCPtr, this, Point.getCPtr(O), O, xr, yr, r, a, b, sample_count);
  }

  public Path convexHull()
  {
    return new Path(styluscoreJNI.Path_convexHull(this.swigCPtr, this), true);
  }

  public Path getFastPolylineOptimal(float positionTolerance, float cornerFactor)
  {
    return new Path(styluscoreJNI.Path_getFastPolylineOptimal(this.swigCPtr, this, positionTolerance, cornerFactor), true);
  }

  public Path getCoarsePolyline(float maxDistance, float maxDeviation, float minLoopSize, int minLoopLineCount)
  {
    return new Path(styluscoreJNI.Path_getCoarsePolyline(this.swigCPtr, this, maxDistance, maxDeviation, minLoopSize, minLoopLineCount), true);
  }

  public Path stretch(float ratio)
  {
    return new Path(styluscoreJNI.Path_stretch(this.swigCPtr, this, ratio), true);
  }

  @Override
  public int hashCode()
  {
    return styluscoreJNI.Path_hashCode(this.swigCPtr, this);
  }

  public void elements(int b, int e, float[] x, float[] y)
  {
    // Fetches the elements bounded by b and e in a single native call that receives the caller's x
    // and y arrays, instead of one elementAt call and one Point wrapper per element.
    styluscoreJNI.Path_elements(this.swigCPtr, this, b, e, x, y);
  }

}
