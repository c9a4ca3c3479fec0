/*
 * Pairs a native SearchResult list pointer with a Java ArrayList of SearchResult snapshot from it
 * at construction. Reading uses native_size then native_at per index; each read creates a new
 * SearchResult wrapper. Constructors other than the pointer one own their native list, which
 * delete frees once before zeroing the pointer.
 */
package com.evtatec.atk.styluscore;

import java.util.ArrayList;

public class ListSearchResult extends ArrayList<SearchResult> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ListSearchResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    int size = native_size();
    for(int i = 0 ; i < size; i++)
      add(native_at(i));
  }
  
  public static long getCPtr(ListSearchResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public ListSearchResult(Iterable<SearchResult> collection) {
    this();
    for(SearchResult item : collection)
      add(item);
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_ListSearchResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void native_add(SearchResult value) {
    styluscoreJNI.ListSearchResult_native_add(swigCPtr, this, SearchResult.getCPtr(value), value);
  }

  public int native_size() {
    return styluscoreJNI.ListSearchResult_native_size(swigCPtr, this);
  }

  public SearchResult native_at(int position) {
    return new SearchResult(styluscoreJNI.ListSearchResult_native_at(swigCPtr, this, position), true);
  }

  /**
   * Gets a new native list and passes true so delete frees it; the fill loop then copies whatever
   * native_size reports.
   */
  public ListSearchResult() {
    this(styluscoreJNI.new_ListSearchResult__SWIG_0(), true);
  }

  public ListSearchResult(ListSearchResult value) {
    this(styluscoreJNI.new_ListSearchResult__SWIG_1(getCPtr(value), value), true);
  }

}
