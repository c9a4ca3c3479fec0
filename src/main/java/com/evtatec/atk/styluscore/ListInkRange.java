/*
 * Mirrors a native InkRange list as a Java ArrayList of InkRange copied from it when the pointer
 * constructor runs. Later changes on either side are not copied to the other by this class;
 * ownership, set by each constructor, controls whether delete frees the native list.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListInkRange extends ArrayList<InkRange> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListInkRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListInkRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListInkRange(Iterable<InkRange> collection) {
    this();
    for(InkRange item : collection)
      add(item);
  }

  /**
   * Frees an owned native list when the collector reclaims this object; after an explicit delete
   * the pointer is 0 and this does nothing.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListInkRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(InkRange value) {
    styluscoreJNI.ListInkRange_native_add(swigCPtr, this, InkRange.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListInkRange_native_size(swigCPtr, this);
  }

  public InkRange native_at(int position) {
    return new InkRange(styluscoreJNI.ListInkRange_native_at(swigCPtr, this, position), true);
  }

  public ListInkRange() {
    this(styluscoreJNI.new_ListInkRange__SWIG_0(), true);
  }

  public ListInkRange(ListInkRange value) {
    this(styluscoreJNI.new_ListInkRange__SWIG_1(getCPtr(value), value), true);
  }

}
