/*
 * Wraps a native InkItem list pointer in a Java ArrayList of InkItem. The pointer constructor
 * fills the Java list from native_at; the other constructors start from a new native list this
 * object owns, which delete frees, directly or from finalize.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListInkItem extends ArrayList<InkItem> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListInkItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListInkItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Items go into the Java list with add only; native_add is never called here, so the native list
   * keeps the size its native constructor gave it.
   */
  public ListInkItem(Iterable<InkItem> collection) {
    this();
    for(InkItem item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListInkItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(InkItem value) {
    styluscoreJNI.ListInkItem_native_add(swigCPtr, this, InkItem.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListInkItem_native_size(swigCPtr, this);
  }

  public InkItem native_at(int position) {
    return new InkItem(styluscoreJNI.ListInkItem_native_at(swigCPtr, this, position), true);
  }

  public ListInkItem() {
    this(styluscoreJNI.new_ListInkItem__SWIG_0(), true);
  }

  public ListInkItem(ListInkItem value) {
    this(styluscoreJNI.new_ListInkItem__SWIG_1(getCPtr(value), value), true);
  }

}
