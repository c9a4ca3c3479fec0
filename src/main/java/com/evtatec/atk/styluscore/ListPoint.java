/*
 * Wraps a native Point list pointer as a Java ArrayList of Point holding the native elements read
 * once at construction. The no-argument, copy and Iterable constructors create a new owned native
 * list; the pointer constructor takes ownership from its flag. delete frees only owned lists and
 * does nothing once the pointer is 0.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListPoint extends ArrayList<Point> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * The Java list gets every item, including nulls, with add; nothing is passed to the native
   * list.
   */
  public ListPoint(Iterable<Point> collection) {
    this();
    for(Point item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(Point value) {
    styluscoreJNI.ListPoint_native_add(swigCPtr, this, Point.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListPoint_native_size(swigCPtr, this);
  }

  public Point native_at(int position) {
    return new Point(styluscoreJNI.ListPoint_native_at(swigCPtr, this, position), true);
  }

  public ListPoint() {
    this(styluscoreJNI.new_ListPoint__SWIG_0(), true);
  }

  public ListPoint(ListPoint value) {
    this(styluscoreJNI.new_ListPoint__SWIG_1(getCPtr(value), value), true);
  }

}
