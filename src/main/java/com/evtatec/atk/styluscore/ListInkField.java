/*
 * Holds a pointer to a native list of InkField values and a Java ArrayList copy of them taken when
 * the pointer constructor runs. Native reads and adds go through styluscoreJNI with that pointer;
 * ownership decides whether delete frees the native list.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListInkField extends ArrayList<InkField> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListInkField(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListInkField obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListInkField(Iterable<InkField> collection) {
    this();
    for(InkField item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a finalizer and an explicit call run one at a time; the flag is cleared before
   * the native delete and the pointer zeroed after, so a second call skips everything.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListInkField(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(InkField value) {
    styluscoreJNI.ListInkField_native_add(swigCPtr, this, InkField.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListInkField_native_size(swigCPtr, this);
  }

  public InkField native_at(int position) {
    return new InkField(styluscoreJNI.ListInkField_native_at(swigCPtr, this, position), true);
  }

  public ListInkField() {
    this(styluscoreJNI.new_ListInkField__SWIG_0(), true);
  }

  public ListInkField(ListInkField value) {
    this(styluscoreJNI.new_ListInkField__SWIG_1(getCPtr(value), value), true);
  }

}
