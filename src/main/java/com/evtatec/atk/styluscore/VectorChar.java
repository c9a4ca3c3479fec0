/*
 * Wraps a native growable vector of char elements. size, capacity and reserve use long counts, and
 * get and set take int indexes. The public constructors create owned vectors, which delete() or
 * finalize() frees once.
 */
package com.evtatec.atk.styluscore;

public class VectorChar {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  protected VectorChar(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VectorChar obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Frees the native vector only if this wrapper owns it, then zeroes the address, so a repeated
   * call does nothing.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_VectorChar(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public VectorChar() {
    this(styluscoreJNI.new_VectorChar__SWIG_0(), true);
  }
  
  public VectorChar(long dimension) {
    this(styluscoreJNI.new_VectorChar__SWIG_1(dimension), true);
  }
  
  public long size() {
    return styluscoreJNI.VectorChar_size(swigCPtr, this);
  }
  
  public long capacity() {
    return styluscoreJNI.VectorChar_capacity(swigCPtr, this);
  }
  
  public void reserve(long dimension) {
    styluscoreJNI.VectorChar_reserve(swigCPtr, this, dimension);
  }
  
  public boolean isEmpty() {
    return styluscoreJNI.VectorChar_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    styluscoreJNI.VectorChar_clear(swigCPtr, this);
  }
  
  public void add(char element) {
    styluscoreJNI.VectorChar_add(swigCPtr, this, element);
  }
  
  /**
   * The index is passed to native code as it is; no bounds check is done on the Java side.
   */
  public char get(int index) {
    return styluscoreJNI.VectorChar_get(swigCPtr, this, index);
  }
  
  public void set(int index, char element) {
    styluscoreJNI.VectorChar_set(swigCPtr, this, index, element);
  }
  
  /**
   * Copy constructor: the native object returned is owned by the new wrapper, and a null other is
   * passed as address 0.
   */
  public VectorChar(VectorChar other) {
    this(styluscoreJNI.new_VectorChar__SWIG_2(getCPtr(other), other), true);
  }
}
