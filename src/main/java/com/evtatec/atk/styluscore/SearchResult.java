/*
 * Holds one search result in a native object: a label, an occurrence value, a score and an
 * InkRange, each set and read through native setters and getters. Strings cross as byte arrays in
 * the platform default charset, in both directions. The class does not override equals, so Java
 * equality stays identity, and comparing contents needs nativeEquals or notEquals.
 */
package com.evtatec.atk.styluscore;

public class SearchResult
{
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected SearchResult(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(SearchResult obj)
  {
    return obj == null ? 0 : obj.swigCPtr;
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
        styluscoreJNI.delete_SearchResult(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  public SearchResult()
  {
    this(styluscoreJNI.new_SearchResult__SWIG_0(), true);
  }

  public void setLabel(String v)
  {
    // A null label throws NullPointerException from getBytes before the native call.
    styluscoreJNI.SearchResult_setLabel(this.swigCPtr, this, v.getBytes());
  }

  public void setOccurrence(int good)
  {
    styluscoreJNI.SearchResult_setOccurrence(this.swigCPtr, this, good);
  }

  public void setScore(float score)
  {
    styluscoreJNI.SearchResult_setScore(this.swigCPtr, this, score);
  }

  public void setInputRange(InkRange ink_range)
  {
    styluscoreJNI.SearchResult_setInputRange(this.swigCPtr, this, InkRange.getCPtr(ink_range), ink_range);
  }

  public String getLabel()
  {
    // Decodes with the platform default charset, the same one setLabel encodes with, so labels
    // round-trip only while that default is unchanged.
    return new String(styluscoreJNI.SearchResult_getLabel(this.swigCPtr, this));
  }

  public int getOccurrence()
  {
    return styluscoreJNI.SearchResult_getOccurrence(this.swigCPtr, this);
  }

  public float getScore()
  {
    return styluscoreJNI.SearchResult_getScore(this.swigCPtr, this);
  }

  public InkRange getInputRange()
  {
    // Each call returns a new InkRange wrapper created with ownership true, so that wrapper owns
    // the native range it refers to.
    return new InkRange(styluscoreJNI.SearchResult_getInputRange(this.swigCPtr, this), true);
  }

  public boolean nativeEquals(SearchResult other)
  {
    return styluscoreJNI.SearchResult_nativeEquals(this.swigCPtr, this, SearchResult.getCPtr(other), other);
  }

  public boolean notEquals(SearchResult other)
  {
    return styluscoreJNI.SearchResult_notEquals(this.swigCPtr, this, SearchResult.getCPtr(other), other);
  }

  public SearchResult(SearchResult other)
  {
    // Copies through native code; a null other is passed as pointer 0.
    this(styluscoreJNI.new_SearchResult__SWIG_1(SearchResult.getCPtr(other), other), true);
  }

}
