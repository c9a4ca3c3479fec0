/*
 * Wraps a native IntegerRange list pointer as a Java ArrayList of IntegerRange, filled once when
 * the pointer constructor runs. An owned pointer comes from the no-argument and copy constructors;
 * a borrowed one comes from callers passing false, and then delete only zeroes the pointer.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListIntegerRange extends ArrayList<IntegerRange> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * The loop reads native_size once, so a native size of 0 leaves the Java list empty and later
   * native changes are not seen.
   */
  public ListIntegerRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListIntegerRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListIntegerRange(Iterable<IntegerRange> collection) {
    this();
    for(IntegerRange item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListIntegerRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(IntegerRange value) {
    styluscoreJNI.ListIntegerRange_native_add(swigCPtr, this, IntegerRange.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListIntegerRange_native_size(swigCPtr, this);
  }

  public IntegerRange native_at(int position) {
    return new IntegerRange(styluscoreJNI.ListIntegerRange_native_at(swigCPtr, this, position), true);
  }

  public ListIntegerRange() {
    this(styluscoreJNI.new_ListIntegerRange__SWIG_0(), true);
  }

  public ListIntegerRange(ListIntegerRange value) {
    this(styluscoreJNI.new_ListIntegerRange__SWIG_1(getCPtr(value), value), true);
  }

}
