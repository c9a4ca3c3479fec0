/*
 * Pairs a native float list, held as a pointer, with a Java ArrayList of Float filled from it once
 * at construction. Afterwards inherited ArrayList methods change only the Java copy and native_add
 * only the native list; delete frees the native list only when this object owns it.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListFloat extends ArrayList<Float> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * Both fields are set before native_size, which reads swigCPtr; a native size of 3 makes
   * native_at run for indexes 0, 1 and 2.
   */
  public ListFloat(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListFloat obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListFloat(Iterable<Float> collection) {
    this();
    for(Float item : collection)
      add(item.floatValue());
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListFloat(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(float value) {
    styluscoreJNI.ListFloat_native_add(swigCPtr, this, value);
  }

  public int native_size() {
    return styluscoreJNI.ListFloat_native_size(swigCPtr, this);
  }

  public float native_at(int position) {
    return styluscoreJNI.ListFloat_native_at(swigCPtr, this, position);
  }

  public ListFloat() {
    this(styluscoreJNI.new_ListFloat__SWIG_0(), true);
  }

  public ListFloat(ListFloat value) {
    this(styluscoreJNI.new_ListFloat__SWIG_1(getCPtr(value), value), true);
  }

}
