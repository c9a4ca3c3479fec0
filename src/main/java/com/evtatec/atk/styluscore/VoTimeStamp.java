/*
 * Wraps a native time stamp by its long handle and forwards construction, shifting, differences
 * and comparisons to styluscoreJNI. Each wrapper built in this class owns its native object, which
 * delete or finalize frees once. toString prints the long value from InkDebug.elapsed for this
 * stamp. equals calls nativeEquals only for VoTimeStamp arguments.
 */
package com.evtatec.atk.styluscore;

public class VoTimeStamp {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VoTimeStamp(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VoTimeStamp obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Same guards as the other wrappers: ownership is cleared before the native free, and the handle
   * is always zeroed so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_VoTimeStamp(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

   public String toString() { return java.lang.Long.toString(InkDebug.elapsed(this)); }
   public boolean equals(Object rhs) {
       if (rhs == null || !(rhs instanceof VoTimeStamp))
           return false;

       return nativeEquals((VoTimeStamp)rhs);
   }

  /**
   * The int and long overloads reach separate native constructors. An int literal selects this
   * one, and a long such as 5L selects the other.
   */
  public VoTimeStamp(int elapsedMs) {
    this(styluscoreJNI.new_VoTimeStamp__SWIG_0(elapsedMs), true);
  }

  public VoTimeStamp() {
    this(styluscoreJNI.new_VoTimeStamp__SWIG_1(), true);
  }

  public VoTimeStamp(long elapsedMs) {
    this(styluscoreJNI.new_VoTimeStamp__SWIG_2(elapsedMs), true);
  }

  public VoTimeStamp shifted(long ms) {
    // Returns a new owning wrapper, which the caller must delete or leave to finalize.
    return new VoTimeStamp(styluscoreJNI.VoTimeStamp_shifted(swigCPtr, this, ms), true);
  }

  public long milliseconds() {
    return styluscoreJNI.VoTimeStamp_milliseconds(swigCPtr, this);
  }

  public long millisecondsTo(VoTimeStamp other) {
    // Both the handle and the Java object are passed, so a null other reaches native code with
    // handle 0.
    return styluscoreJNI.VoTimeStamp_millisecondsTo(swigCPtr, this, VoTimeStamp.getCPtr(other), other);
  }

  public long elapsed(int type) {
    return styluscoreJNI.VoTimeStamp_elapsed__SWIG_0(swigCPtr, this, type);
  }

  public long elapsed() {
    return styluscoreJNI.VoTimeStamp_elapsed__SWIG_1(swigCPtr, this);
  }

  public boolean nativeEquals(VoTimeStamp b) {
    return styluscoreJNI.VoTimeStamp_nativeEquals(swigCPtr, this, VoTimeStamp.getCPtr(b), b);
  }

  public boolean isGreaterOrEqual(VoTimeStamp b) {
    return styluscoreJNI.VoTimeStamp_isGreaterOrEqual(swigCPtr, this, VoTimeStamp.getCPtr(b), b);
  }

  public boolean isLowerOrEqual(VoTimeStamp b) {
    return styluscoreJNI.VoTimeStamp_isLowerOrEqual(swigCPtr, this, VoTimeStamp.getCPtr(b), b);
  }

  public boolean notEquals(VoTimeStamp b) {
    return styluscoreJNI.VoTimeStamp_notEquals(swigCPtr, this, VoTimeStamp.getCPtr(b), b);
  }

  public boolean isLower(VoTimeStamp b) {
    return styluscoreJNI.VoTimeStamp_isLower(swigCPtr, this, VoTimeStamp.getCPtr(b), b);
  }

  public boolean isGreater(VoTimeStamp b) {
    return styluscoreJNI.VoTimeStamp_isGreater(swigCPtr, this, VoTimeStamp.getCPtr(b), b);
  }

  public int hashCode() {
    return styluscoreJNI.VoTimeStamp_hashCode(swigCPtr, this);
  }

  public VoTimeStamp(VoTimeStamp r) {
    // Copy constructor that produces a new owning wrapper from r's handle.
    this(styluscoreJNI.new_VoTimeStamp__SWIG_3(VoTimeStamp.getCPtr(r), r), true);
  }

}
