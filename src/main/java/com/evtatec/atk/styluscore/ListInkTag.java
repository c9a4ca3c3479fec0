/*
 * Links a native InkTag list pointer to a Java ArrayList of InkTag that is filled from native_size
 * and native_at during the pointer constructor. The no-argument and copy constructors obtain a
 * fresh native list, take ownership, and so reach the same fill loop.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListInkTag extends ArrayList<InkTag> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListInkTag(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListInkTag obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListInkTag(Iterable<InkTag> collection) {
    this();
    for(InkTag item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListInkTag(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(InkTag value) {
    styluscoreJNI.ListInkTag_native_add(swigCPtr, this, InkTag.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListInkTag_native_size(swigCPtr, this);
  }

  public InkTag native_at(int position) {
    return new InkTag(styluscoreJNI.ListInkTag_native_at(swigCPtr, this, position), true);
  }

  public ListInkTag() {
    this(styluscoreJNI.new_ListInkTag__SWIG_0(), true);
  }

  /**
   * A null source becomes a 0 pointer through getCPtr; the resulting copy is owned, so its delete
   * frees it separately from the source.
   */
  public ListInkTag(ListInkTag value) {
    this(styluscoreJNI.new_ListInkTag__SWIG_1(getCPtr(value), value), true);
  }

}
