/*
 * Wraps a native growable vector. size, capacity and reserve use long counts, get and set take int
 * indexes, and elements cross the boundary as Java short values. The public constructors create
 * owned vectors, which delete() or finalize() frees once.
 */
package com.evtatec.atk.styluscore;

public class VectorByte {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  protected VectorByte(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VectorByte obj)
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
        styluscoreJNI.delete_VectorByte(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  public VectorByte() {
    this(styluscoreJNI.new_VectorByte__SWIG_0(), true);
  }
  
  public VectorByte(long dimension) {
    this(styluscoreJNI.new_VectorByte__SWIG_1(dimension), true);
  }
  
  public long size() {
    return styluscoreJNI.VectorByte_size(swigCPtr, this);
  }
  
  public long capacity() {
    return styluscoreJNI.VectorByte_capacity(swigCPtr, this);
  }
  
  public void reserve(long dimension) {
    styluscoreJNI.VectorByte_reserve(swigCPtr, this, dimension);
  }
  
  public boolean isEmpty() {
    return styluscoreJNI.VectorByte_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    styluscoreJNI.VectorByte_clear(swigCPtr, this);
  }
  
  public void add(short element) {
    styluscoreJNI.VectorByte_add(swigCPtr, this, element);
  }
  
  /**
   * The index is passed to native code as it is; no bounds check is done on the Java side.
   */
  public short get(int index) {
    return styluscoreJNI.VectorByte_get(swigCPtr, this, index);
  }
  
  public void set(int index, short element) {
    styluscoreJNI.VectorByte_set(swigCPtr, this, index, element);
  }
  
  /**
   * Copy constructor: the native object returned is owned by the new wrapper, and a null other is
   * passed as address 0.
   */
  public VectorByte(VectorByte other) {
    this(styluscoreJNI.new_VectorByte__SWIG_2(getCPtr(other), other), true);
  }
}
