/*
 * Mirrors a native Rect list as a Java ArrayList of Rect copied at construction through
 * native_size and native_at. Native operations pass the stored pointer and this object to
 * styluscoreJNI; delete, also run from finalize, frees the native list only when swigCMemOwn is
 * true.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListRect extends ArrayList<Rect> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * The flag and pointer must be in place before native_size runs, since it and native_at read
   * swigCPtr.
   */
  public ListRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListRect(Iterable<Rect> collection) {
    this();
    for(Rect item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(Rect value) {
    styluscoreJNI.ListRect_native_add(swigCPtr, this, Rect.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListRect_native_size(swigCPtr, this);
  }

  public Rect native_at(int position) {
    return new Rect(styluscoreJNI.ListRect_native_at(swigCPtr, this, position), true);
  }

  public ListRect() {
    this(styluscoreJNI.new_ListRect__SWIG_0(), true);
  }

  public ListRect(ListRect value) {
    this(styluscoreJNI.new_ListRect__SWIG_1(getCPtr(value), value), true);
  }

}
