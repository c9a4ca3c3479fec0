package com.evtatec.atk.styluscore;

import java.util.List;

/**
 	/ingroup search
	\brief Listeners to call functions on return of search index or search functions
 */
public class InkSearchListener {
	/**
	 * Whether delete() frees the native listener.
	 */
	protected boolean swigCMemOwn;
	private long swigCPtr;

	protected InkSearchListener(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(InkSearchListener obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_InkSearchListener(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public InkSearchListener() {
		this(styluscoreJNI.new_InkSearchListener__SWIG_0(), true);
	}

	public void configured(InkSearch s, int result) {
		styluscoreJNI.InkSearchListener_configured(swigCPtr, this, InkSearch.getCPtr(s), s, result);
	}

	/**
	 	Called from the index callback. Returns true to continue, false to abort.
	 */
	public boolean indexingProgress(int imageCount, int pagePosition) {
		// Returning false aborts indexing.
		return styluscoreJNI.InkSearchListener_indexingProgress(swigCPtr, this, imageCount, pagePosition);
	}

	/**
	 	\note to be defined in the extension
	 */
	public void indexingCanceled() {
		styluscoreJNI.InkSearchListener_indexingCanceled(swigCPtr, this);
	}

	/**
	 	Called from the search callback. Returns true to continue, false to abort.
	 */
	public boolean searchProgress(int imageCount, int pagePosition) {
		// Returning false aborts the search.
		return styluscoreJNI.InkSearchListener_searchProgress(swigCPtr, this, imageCount, pagePosition);
	}

	/**
	 	Called from the search callback with the search results.
	 */
	public void searchCallBack(List<SearchResult> results) {
		// The results list is in/out. Its content is copied to a native list, and in finally the
		// caller's list is replaced by that list, even when the callback throws.
		final ListSearchResult vector_list = new ListSearchResult(results);
		final int vector_size = results.size();
		for(int i = 0; i < vector_size; ++i) {
			vector_list.native_add(results.get(i));
		}
		try {
			styluscoreJNI.InkSearchListener_searchCallBack(swigCPtr, this, ListSearchResult.getCPtr(vector_list), vector_list);
		}
		finally {
			results.clear();
			results.addAll(vector_list);
		}
	}

	/**
	 	\note to be defined in the extension
	 */
	public void searchCanceled() {
		styluscoreJNI.InkSearchListener_searchCanceled(swigCPtr, this);
	}

	public InkSearchListener(InkSearchListener T) {
		// The copy is owned by the new wrapper.
		this(styluscoreJNI.new_InkSearchListener__SWIG_1(getCPtr(T), T), true);
	}

}
