/*
 * Works like the segment list but for strings: the native list's entries are copied into this Java
 * ArrayList once, at construction. delete frees the native list only when swigCMemOwn is set.
 * Strings cross the native boundary as byte arrays.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListString extends ArrayList
{
  protected boolean swigCMemOwn;
  private transient long swigCPtr;

  public ListString(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
    int n = native_size();
    for (int i = 0; i < n; i++)
    {
      add(native_at(i));
    }
  }

  public static long getCPtr(ListString obj)
  {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public ListString(Iterable<String> collection)
  {
    this();
    for (String c : collection)
    {
      add(c);
    }
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        styluscoreJNI.delete_ListString(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  public void native_add(String x)
  {
    // Encodes with the platform default charset through getBytes, and native_at decodes with the
    // same default, so text round-trips only while that default stays the same; a null x throws
    // NullPointerException before the native call.
    styluscoreJNI.ListString_native_add(this.swigCPtr, this, x.getBytes());
  }

  public int native_size()
  {
    return styluscoreJNI.ListString_native_size(this.swigCPtr, this);
  }

  public String native_at(int index)
  {
    return new String(styluscoreJNI.ListString_native_at(this.swigCPtr, this, index));
  }

  public ListString()
  {
    this(styluscoreJNI.new_ListString__SWIG_0(), true);
  }

  public ListString(ListString other)
  {
    this(styluscoreJNI.new_ListString__SWIG_1(ListString.getCPtr(other), other), true);
  }

}
