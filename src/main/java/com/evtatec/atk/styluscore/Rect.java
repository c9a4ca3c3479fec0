/*
 * Wraps a native rectangle given by x, y, width and height. Setters and the move and translate
 * methods act on the native rectangle in place. united, intersected and adjusted instead return a
 * new Rect wrapper that owns its native object. Corner and center accessors likewise return owned
 * Point wrappers, each freed with its own wrapper. equals and hashCode delegate to native code,
 * and delete releases the native rectangle at most once, whether it is called directly or from
 * finalize.
 */
package com.evtatec.atk.styluscore;

public class Rect {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Rect(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Maps null to 0 so that methods taking a Rect can pass a null argument through to native code
   * without a Java-side check.
   */
  protected static long getCPtr(Rect obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free and the pointer is zeroed afterwards, so
   * a second call does nothing, for instance from finalize after an explicit delete; for a
   * non-owning wrapper only the pointer is dropped.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        styluscoreJNI.delete_Rect(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  @Override
  public boolean equals(Object other) {
    // Null and non-Rect objects compare unequal; otherwise the native nativeEquals result is
    // returned.
    return other != null && other instanceof Rect ? nativeEquals((Rect) other) : false;
  }

  public Rect() {
    this(styluscoreJNI.new_Rect__SWIG_0(), true);
  }

  public Rect(float x, float y, float width, float height) {
    this(styluscoreJNI.new_Rect__SWIG_1(x, y, width, height), true);
  }

  public void clear() {
    styluscoreJNI.Rect_clear(this.swigCPtr, this);
  }

  public void setX(float c) {
    styluscoreJNI.Rect_setX(this.swigCPtr, this, c);
  }

  public void setY(float c) {
    styluscoreJNI.Rect_setY(this.swigCPtr, this, c);
  }

  public void setWidth(float c) {
    styluscoreJNI.Rect_setWidth(this.swigCPtr, this, c);
  }

  public void setHeight(float c) {
    styluscoreJNI.Rect_setHeight(this.swigCPtr, this, c);
  }

  public void moveCenter(Point c) {
    styluscoreJNI.Rect_moveCenter(this.swigCPtr, this, Point.getCPtr(c), c);
  }

  public void moveBottom(float c) {
    styluscoreJNI.Rect_moveBottom(this.swigCPtr, this, c);
  }

  public void moveLeft(float c) {
    styluscoreJNI.Rect_moveLeft(this.swigCPtr, this, c);
  }

  public void moveRight(float c) {
    styluscoreJNI.Rect_moveRight(this.swigCPtr, this, c);
  }

  public void moveTop(float c) {
    styluscoreJNI.Rect_moveTop(this.swigCPtr, this, c);
  }

  public void moveTo(float x, float y) {
    styluscoreJNI.Rect_moveTo(this.swigCPtr, this, x, y);
  }

  public void translate(float dx, float dy) {
    styluscoreJNI.Rect_translate(this.swigCPtr, this, dx, dy);
  }

  public Point topLeft() {
    // The Point is wrapped with ownership true, so each call yields a separate wrapper that frees
    // its own native point.
    return new Point(styluscoreJNI.Rect_topLeft(this.swigCPtr, this), true);
  }

  public Point topRight() {
    return new Point(styluscoreJNI.Rect_topRight(this.swigCPtr, this), true);
  }

  public Point bottomLeft() {
    return new Point(styluscoreJNI.Rect_bottomLeft(this.swigCPtr, this), true);
  }

  public Point bottomRight() {
    return new Point(styluscoreJNI.Rect_bottomRight(this.swigCPtr, this), true);
  }

  public Point center() {
    return new Point(styluscoreJNI.Rect_center(this.swigCPtr, this), true);
  }

  public float x() {
    return styluscoreJNI.Rect_x(this.swigCPtr, this);
  }

  public float y() {
    return styluscoreJNI.Rect_y(this.swigCPtr, this);
  }

  public float width() {
    return styluscoreJNI.Rect_width(this.swigCPtr, this);
  }

  public float height() {
    return styluscoreJNI.Rect_height(this.swigCPtr, this);
  }

  public float left() {
    return styluscoreJNI.Rect_left(this.swigCPtr, this);
  }

  public float right() {
    return styluscoreJNI.Rect_right(this.swigCPtr, this);
  }

  public float top() {
    return styluscoreJNI.Rect_top(this.swigCPtr, this);
  }

  public float bottom() {
    return styluscoreJNI.Rect_bottom(this.swigCPtr, this);
  }

  public boolean isNull() {
    return styluscoreJNI.Rect_isNull(this.swigCPtr, this);
  }

  public boolean nativeEquals(Rect r) {
    return styluscoreJNI.Rect_nativeEquals(this.swigCPtr, this, Rect.getCPtr(r), r);
  }

  public boolean notEquals(Rect r) {
    return styluscoreJNI.Rect_notEquals(this.swigCPtr, this, Rect.getCPtr(r), r);
  }

  public Rect united(Rect rectangle) {
    return new Rect(styluscoreJNI.Rect_united(this.swigCPtr, this, Rect.getCPtr(rectangle), rectangle), true);
  }

  public Rect intersected(Rect rectangle) {
    return new Rect(styluscoreJNI.Rect_intersected(this.swigCPtr, this, Rect.getCPtr(rectangle), rectangle), true);
  }

  /**
   * The four offsets go to native code unchanged, and the returned Rect owns the new native
   * rectangle.
   */
  public Rect adjusted(float dx0, float dy0, float dx1, float dy1) {
    return new Rect(styluscoreJNI.Rect_adjusted(this.swigCPtr, this, dx0, dy0, dx1, dy1), true);
  }

  public boolean intersects(Rect rectangle) {
    return styluscoreJNI.Rect_intersects(this.swigCPtr, this, Rect.getCPtr(rectangle), rectangle);
  }

  /**
   * The contains overload that runs is fixed at compile time by the static argument type: a Point
   * selects this one, a Rect the next.
   */
  public boolean contains(Point p) {
    return styluscoreJNI.Rect_contains__SWIG_0(this.swigCPtr, this, Point.getCPtr(p), p);
  }

  public boolean contains(Rect rectangle) {
    return styluscoreJNI.Rect_contains__SWIG_1(this.swigCPtr, this, Rect.getCPtr(rectangle), rectangle);
  }

  @Override
  public int hashCode() {
    return styluscoreJNI.Rect_hashCode(this.swigCPtr, this);
  }

  /**
   * Copies through native code; a null other reaches it as pointer 0.
   */
  public Rect(Rect other) {
    this(styluscoreJNI.new_Rect__SWIG_2(Rect.getCPtr(other), other), true);
  }

}
