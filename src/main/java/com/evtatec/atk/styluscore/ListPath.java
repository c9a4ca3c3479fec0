/*
 * Couples a native Path list pointer with a Java ArrayList of Path filled through native_at when
 * the pointer constructor runs; each element is a new Path built with ownership argument true.
 * Inherited list methods and the native_ methods each act on their own side only.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListPath extends ArrayList<Path> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListPath(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListPath obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListPath(Iterable<Path> collection) {
    this();
    for(Path item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListPath(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Only the native list is changed here; the Java list's size() stays as it was.
   */
  public void native_add(Path value) {
    styluscoreJNI.ListPath_native_add(swigCPtr, this, Path.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListPath_native_size(swigCPtr, this);
  }

  public Path native_at(int position) {
    return new Path(styluscoreJNI.ListPath_native_at(swigCPtr, this, position), true);
  }

  public ListPath() {
    this(styluscoreJNI.new_ListPath__SWIG_0(), true);
  }

  public ListPath(ListPath value) {
    this(styluscoreJNI.new_ListPath__SWIG_1(getCPtr(value), value), true);
  }

}
