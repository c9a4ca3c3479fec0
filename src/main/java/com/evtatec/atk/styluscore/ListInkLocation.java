/*
 * Keeps a native InkLocation list, reached through a pointer, next to a Java ArrayList snapshot of
 * its elements made at construction. The three native_ methods pass the pointer and this object to
 * styluscoreJNI; delete releases an owned native list and zeroes the pointer.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListInkLocation extends ArrayList<InkLocation> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListInkLocation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  /**
   * A null list yields 0 instead of a NullPointerException.
   */
  public static long getCPtr(ListInkLocation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListInkLocation(Iterable<InkLocation> collection) {
    this();
    for(InkLocation item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListInkLocation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(InkLocation value) {
    styluscoreJNI.ListInkLocation_native_add(swigCPtr, this, InkLocation.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListInkLocation_native_size(swigCPtr, this);
  }

  /**
   * Each read builds a new InkLocation with ownership argument true, so reading index 2 twice
   * gives two distinct wrappers.
   */
  public InkLocation native_at(int position) {
    return new InkLocation(styluscoreJNI.ListInkLocation_native_at(swigCPtr, this, position), true);
  }

  public ListInkLocation() {
    this(styluscoreJNI.new_ListInkLocation__SWIG_0(), true);
  }

  public ListInkLocation(ListInkLocation value) {
    this(styluscoreJNI.new_ListInkLocation__SWIG_1(getCPtr(value), value), true);
  }

}
