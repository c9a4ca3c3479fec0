/*
 * Holds a native ItemRange list pointer plus a Java ArrayList of ItemRange made from it during the
 * pointer constructor. native_add sends the element and its pointer from ItemRange.getCPtr to
 * styluscoreJNI without touching the Java list; delete frees an owned native list, also from
 * finalize.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListItemRange extends ArrayList<ItemRange> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListItemRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListItemRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListItemRange(Iterable<ItemRange> collection) {
    this();
    for(ItemRange item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  /**
   * The pointer is zeroed whether or not it was owned, so a borrowed list is cut loose without
   * being freed and later native_ calls get 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListItemRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(ItemRange value) {
    styluscoreJNI.ListItemRange_native_add(swigCPtr, this, ItemRange.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListItemRange_native_size(swigCPtr, this);
  }

  public ItemRange native_at(int position) {
    return new ItemRange(styluscoreJNI.ListItemRange_native_at(swigCPtr, this, position), true);
  }

  public ListItemRange() {
    this(styluscoreJNI.new_ListItemRange__SWIG_0(), true);
  }

  public ListItemRange(ListItemRange value) {
    this(styluscoreJNI.new_ListItemRange__SWIG_1(getCPtr(value), value), true);
  }

}
