/*
 * Wraps a native 2D transform. The constructors take no arguments, scale plus translation, or six
 * matrix values. The getters read its parts, and map applies the transform to points, rects and
 * paths, returning new owned results. translate, scale, shear and rotate return wrappers with
 * ownership false, while inverted and applied return owned ones.
 */
package com.evtatec.atk.styluscore;

public class Transform {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  protected Transform(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Transform obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_Transform(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public Transform() {
    this(styluscoreJNI.new_Transform__SWIG_0(), true);
  }
  
  public Transform(float xscale, float yscale, float translatex, float translatey) {
    this(styluscoreJNI.new_Transform__SWIG_1(xscale, yscale, translatex, translatey), true);
  }
  
  /**
   * The six values are passed to native code in the order m11, m12, m21, m22, dx, dy.
   */
  public Transform(float m11, float m12, float m21, float m22, float dx, float dy) {
    this(styluscoreJNI.new_Transform__SWIG_2(m11, m12, m21, m22, dx, dy), true);
  }
  
  public float getXScale() {
    return styluscoreJNI.Transform_getXScale(swigCPtr, this);
  }
  
  public float getYScale() {
    return styluscoreJNI.Transform_getYScale(swigCPtr, this);
  }
  
  public float getXTranslation() {
    return styluscoreJNI.Transform_getXTranslation(swigCPtr, this);
  }
  
  public float getYTranslation() {
    return styluscoreJNI.Transform_getYTranslation(swigCPtr, this);
  }
  
  public float getXShearing() {
    return styluscoreJNI.Transform_getXShearing(swigCPtr, this);
  }
  
  public float getYShearing() {
    return styluscoreJNI.Transform_getYShearing(swigCPtr, this);
  }
  
  /**
   * With ownership false, delete() on the returned wrapper only forgets the address and never
   * frees the native object; the same holds for scale, shear and rotate.
   */
  public Transform translate(float dx, float dy) {
    return new Transform(styluscoreJNI.Transform_translate(swigCPtr, this, dx, dy), false);
  }
  
  public Transform scale(float sx, float sy) {
    return new Transform(styluscoreJNI.Transform_scale(swigCPtr, this, sx, sy), false);
  }
  
  public Transform shear(float hx, float hy) {
    return new Transform(styluscoreJNI.Transform_shear(swigCPtr, this, hx, hy), false);
  }
  
  public Transform rotate(float radian) {
    return new Transform(styluscoreJNI.Transform_rotate(swigCPtr, this, radian), false);
  }
  
  public boolean isIdentity() {
    return styluscoreJNI.Transform_isIdentity(swigCPtr, this);
  }
  
  public void setIdentity() {
    styluscoreJNI.Transform_setIdentity(swigCPtr, this);
  }
  
  public boolean isInvertible() {
    return styluscoreJNI.Transform_isInvertible(swigCPtr, this);
  }
  
  public float getScaleRatio() {
    return styluscoreJNI.Transform_getScaleRatio(swigCPtr, this);
  }
  
  public Point map(Point point) {
    return new Point(styluscoreJNI.Transform_map__SWIG_0(swigCPtr, this, Point.getCPtr(point), point), true);
  }
  
  public Rect map(Rect rect) {
    return new Rect(styluscoreJNI.Transform_map__SWIG_1(swigCPtr, this, Rect.getCPtr(rect), rect), true);
  }
  
  public Path map(Path path) {
    return new Path(styluscoreJNI.Transform_map__SWIG_2(swigCPtr, this, Path.getCPtr(path), path), true);
  }
  
  /**
   * Owned result: the new wrapper frees its native object in its own delete().
   */
  public Transform inverted() {
    return new Transform(styluscoreJNI.Transform_inverted(swigCPtr, this), true);
  }
  
  public Transform applied(Transform other) {
    return new Transform(styluscoreJNI.Transform_applied(swigCPtr, this, getCPtr(other), other), true);
  }
  
  public Transform(Transform other) {
    this(styluscoreJNI.new_Transform__SWIG_3(getCPtr(other), other), true);
  }
}
