/*
 * Wraps a native 2D point with float coordinates, read through x and y and changed in place
 * through setX, setY and clear. Operations that produce a new point (rotated, middle, the copy
 * constructor) wrap an owned native object, whereas addAffect and minusAffect return wrappers
 * without ownership. equals and hashCode delegate to native code, and delete releases the native
 * point at most once.
 */
package com.evtatec.atk.styluscore;

public class Point
{
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Point(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(Point obj)
  {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        styluscoreJNI.delete_Point(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  @Override
  public boolean equals(Object other)
  {
    // Returns false for null or a non-Point; otherwise the native nativeEquals result decides.
    return other != null && other instanceof Point ? nativeEquals((Point) other) : false;
  }
  
  public Point()
  {
    this(styluscoreJNI.new_Point__SWIG_0(), true);
  }

  public Point(float x, float y)
  {
    this(styluscoreJNI.new_Point__SWIG_1(x, y), true);
  }

  public void clear()
  {
    styluscoreJNI.Point_clear(this.swigCPtr, this);
  }

  public void setX(float c)
  {
    styluscoreJNI.Point_setX(this.swigCPtr, this, c);
  }

  public void setY(float c)
  {
    styluscoreJNI.Point_setY(this.swigCPtr, this, c);
  }

  public float x()
  {
    return styluscoreJNI.Point_x(this.swigCPtr, this);
  }

  public float y()
  {
    return styluscoreJNI.Point_y(this.swigCPtr, this);
  }

  public boolean isNull()
  {
    return styluscoreJNI.Point_isNull(this.swigCPtr, this);
  }

  public float norm()
  {
    return styluscoreJNI.Point_norm(this.swigCPtr, this);
  }

  public float angle()
  {
    return styluscoreJNI.Point_angle(this.swigCPtr, this);
  }

  public Point rotated(float a)
  {
    return new Point(styluscoreJNI.Point_rotated(this.swigCPtr, this, a), true);
  }

  public boolean nativeEquals(Point p)
  {
    return styluscoreJNI.Point_nativeEquals(this.swigCPtr, this, Point.getCPtr(p), p);
  }

  public boolean notEquals(Point p)
  {
    return styluscoreJNI.Point_notEquals(this.swigCPtr, this, Point.getCPtr(p), p);
  }

  public boolean almostEquals(Point p, float tol)
  {
    return styluscoreJNI.Point_almostEquals__SWIG_0(this.swigCPtr, this, Point.getCPtr(p), p, tol);
  }

  /**
   * Without a tolerance argument, the comparison uses whatever tolerance the native overload
   * applies.
   */
  public boolean almostEquals(Point p)
  {
    return styluscoreJNI.Point_almostEquals__SWIG_1(this.swigCPtr, this, Point.getCPtr(p), p);
  }

  public Point addAffect(Point p)
  {
    // The returned wrapper has ownership false, so letting it be collected frees nothing; the
    // native object it refers to is never freed through this wrapper.
    return new Point(styluscoreJNI.Point_addAffect(this.swigCPtr, this, Point.getCPtr(p), p), false);
  }

  public Point minusAffect(Point p)
  {
    return new Point(styluscoreJNI.Point_minusAffect(this.swigCPtr, this, Point.getCPtr(p), p), false);
  }

  public static Point middle(Point a, Point b)
  {
    // A null argument reaches native code as pointer 0 through getCPtr; the result owns its native
    // point.
    return new Point(styluscoreJNI.Point_middle(Point.getCPtr(a), a, Point.getCPtr(b), b), true);
  }


  public int hashCode() {
    return styluscoreJNI.Point_hashCode(this.swigCPtr, this);
  }

  public Point(Point other)
  {
    this(styluscoreJNI.new_Point__SWIG_2(Point.getCPtr(other), other), true);
  }
  
}
