/*
 * Java handle for a native position in ink, built empty, from an InkItem, or by copying another
 * location. Setters place it at the start or end of a stroke or at a point index inside one.
 * Queries report its item and point index, whether it sits at either end or inside a stroke, and
 * how it compares with other locations. It uses InkItem's handle, ownership and delete() scheme.
 */
package com.evtatec.atk.styluscore;

public class InkLocation {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected InkLocation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InkLocation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InkLocation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public InkLocation() {
    this(styluscoreJNI.new_InkLocation__SWIG_0(), true);
  }

  public InkLocation(InkItem item) {
    this(styluscoreJNI.new_InkLocation__SWIG_1(InkItem.getCPtr(item), item), true);
  }

  public void setAtBeginningOfStroke() {
    styluscoreJNI.InkLocation_setAtBeginningOfStroke(swigCPtr, this);
  }

  public void setAtEndOfStroke() {
    styluscoreJNI.InkLocation_setAtEndOfStroke(swigCPtr, this);
  }

  /**
   * Unlike the other two setters this returns the native boolean, and the Java side does no range
   * check on pointIndex, so callers should check the result.
   */
  public boolean setInsideStrokeAtPoint(int pointIndex) {
    return styluscoreJNI.InkLocation_setInsideStrokeAtPoint(swigCPtr, this, pointIndex);
  }

  /**
   * Each call wraps the native result in a new owning InkItem, which the caller releases
   * separately from this location.
   */
  public InkItem item() {
    return new InkItem(styluscoreJNI.InkLocation_item(swigCPtr, this), true);
  }

  public int point() {
    return styluscoreJNI.InkLocation_point(swigCPtr, this);
  }

  public boolean isAtBeginningOfItem() {
    return styluscoreJNI.InkLocation_isAtBeginningOfItem(swigCPtr, this);
  }

  public boolean isAtEndOfItem() {
    return styluscoreJNI.InkLocation_isAtEndOfItem(swigCPtr, this);
  }

  public boolean isInsideStroke() {
    return styluscoreJNI.InkLocation_isInsideStroke(swigCPtr, this);
  }

  public boolean nativeEquals(InkLocation other) {
    return styluscoreJNI.InkLocation_nativeEquals(swigCPtr, this, InkLocation.getCPtr(other), other);
  }

  public boolean notEquals(InkLocation other) {
    return styluscoreJNI.InkLocation_notEquals(swigCPtr, this, InkLocation.getCPtr(other), other);
  }

  /**
   * Compares directly against an item handle and index, with no second InkLocation built; a null
   * item is sent as handle 0.
   */
  public boolean isAt(InkItem item, int pointIndex) {
    return styluscoreJNI.InkLocation_isAt(swigCPtr, this, InkItem.getCPtr(item), item, pointIndex);
  }

  public boolean isBefore(InkLocation other) {
    return styluscoreJNI.InkLocation_isBefore(swigCPtr, this, InkLocation.getCPtr(other), other);
  }

  public Point location() {
    return new Point(styluscoreJNI.InkLocation_location(swigCPtr, this), true);
  }

  public InkLocation(InkLocation other) {
    this(styluscoreJNI.new_InkLocation__SWIG_2(InkLocation.getCPtr(other), other), true);
  }

}
