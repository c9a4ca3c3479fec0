/*
 * Wraps a native string helper whose useful parts are two static calls: one splits text into
 * graphemes, the other returns their positions. Instances carry only an owned native address,
 * which delete() frees once.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

public class StringUtils {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  protected StringUtils(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(StringUtils obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_StringUtils(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  /**
   * The string is encoded with getBytes(), the platform default charset, and the native list that
   * comes back is wrapped with ownership true.
   */
  public static List graphemes(String stringUtf8) {
    return new ListString(styluscoreJNI.StringUtils_graphemes(stringUtf8.getBytes()), true);
  }
  
  public static List graphemesPositions(String stringUtf8) {
    return new ListInt(styluscoreJNI.StringUtils_graphemesPositions(stringUtf8.getBytes()), true);
  }
  
  public StringUtils() {
    this(styluscoreJNI.new_StringUtils__SWIG_0(), true);
  }
  
  public StringUtils(StringUtils other) {
    this(styluscoreJNI.new_StringUtils__SWIG_1(getCPtr(other), other), true);
  }
}
