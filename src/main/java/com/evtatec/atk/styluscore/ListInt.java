/*
 * Pairs a native int list pointer with a Java ArrayList of Integer copied from it at construction;
 * ArrayList methods touch only the Java copy, the native_ methods only the native list. delete
 * frees an owned native list once and zeroes the pointer.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListInt extends ArrayList<Integer> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListInt(Iterable<Integer> collection) {
    // intValue unboxes each element, so a null element throws NullPointerException before the rest
    // are added; the values go only into the Java list.
    this();
    for(Integer item : collection)
      add(item.intValue());
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListInt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(int value) {
    styluscoreJNI.ListInt_native_add(swigCPtr, this, value);
  }

  public int native_size() {
    return styluscoreJNI.ListInt_native_size(swigCPtr, this);
  }

  public int native_at(int position) {
    return styluscoreJNI.ListInt_native_at(swigCPtr, this, position);
  }

  public ListInt() {
    this(styluscoreJNI.new_ListInt__SWIG_0(), true);
  }

  public ListInt(ListInt value) {
    this(styluscoreJNI.new_ListInt__SWIG_1(getCPtr(value), value), true);
  }

}
