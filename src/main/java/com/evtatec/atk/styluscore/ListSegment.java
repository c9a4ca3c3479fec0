/*
 * Mirrors a native list of Segment objects as a Java ArrayList, keeping the native pointer in
 * swigCPtr and whether this wrapper frees it in swigCMemOwn. The pointer constructor copies every
 * native element into the Java list once, through native_size and native_at. Later native_add
 * calls change only the native side. delete, called directly or from finalize, frees the native
 * list at most once.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListSegment extends ArrayList
{
  protected boolean swigCMemOwn;
  private transient long swigCPtr;

  public ListSegment(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
    // Elements are read in index order 0 to n-1, so the Java list keeps the native order; an empty
    // native list leaves it empty.
    int n = native_size();
    for (int i = 0; i < n; i++)
    {
      add(native_at(i));
    }
  }

  public static long getCPtr(ListSegment obj)
  {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public ListSegment(Iterable<Segment> collection)
  {
    this();
    for (Segment c : collection)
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
    // Clearing swigCMemOwn before the native free and zeroing the pointer afterwards makes any
    // later call, such as finalize after an explicit delete, a no-op.
    if (this.swigCPtr != 0)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        styluscoreJNI.delete_ListSegment(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  public void native_add(Segment x)
  {
    styluscoreJNI.ListSegment_native_add(this.swigCPtr, this, Segment.getCPtr(x), x);
  }

  public int native_size()
  {
    return styluscoreJNI.ListSegment_native_size(this.swigCPtr, this);
  }

  public Segment native_at(int index)
  {
    return new Segment(styluscoreJNI.ListSegment_native_at(this.swigCPtr, this, index), true);
  }

  public ListSegment()
  {
    this(styluscoreJNI.new_ListSegment__SWIG_0(), true);
  }

  public ListSegment(ListSegment other)
  {
    this(styluscoreJNI.new_ListSegment__SWIG_1(ListSegment.getCPtr(other), other), true);
  }

}
