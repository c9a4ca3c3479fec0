package com.evtatec.atk.styluscore;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 	/ingroup search
	Building and search of index of a document.
 */
public class InkSearch {
	/**
	 * Whether delete() frees the native search object.
	 */
	protected boolean swigCMemOwn;
	private long swigCPtr;

	protected InkSearch(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(InkSearch obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Idempotent, so finalize() after an explicit delete() does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_InkSearch(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 	Null constructor. An index must be set to retrieve the result of search.
	 */
	public InkSearch() {
		this(styluscoreJNI.new_InkSearch__SWIG_0(), true);
	}

	/**
	 	config the ink search algorithm.
	    The configuration must have the following properties:
	    - Dictionary filenames should be set before calling any method. The
	    "IndexBuildingDomain" is used for indexing and the "IndexSearchingDomain"
	    is used for searching.

	    - Recognise and wordbreaking domains are also needed before searching.
	    A single text domain may be used when indexing.
	    One has to pay attention to the text domain explained in description
	    of InputMethodConfig.

	    \note the actual configuration is done only at the next call to
	    "buildIndex" or "search"
	 */
	public void setConfig(InputMethodConfig config) {
		// Stored only; it takes effect at the next buildIndex or search call.
		styluscoreJNI.InkSearch_setConfig(swigCPtr, this, InputMethodConfig.getCPtr(config), config);
	}

	/**
	 	listener actions during index building and search
	    it is not necessary to set a listener
	 */
	public void setListener(InkSearchListener callbacks) {
		styluscoreJNI.InkSearch_setListener(swigCPtr, this, InkSearchListener.getCPtr(callbacks), callbacks);
	}

	/**
	 	builds the search index
	    \param change builds the index from scratch if set to true or adds the new changes to the index if set to false

	    Warning: the memBlock must remain allocated as long as the  model is alive.
	 */
	public void buildIndex(InkField field, WritableByteChannel memBlock, short change) {
		// change set to true rebuilds the index from scratch; false adds changes to it. memBlock
		// must stay allocated while the model is alive.
		styluscoreJNI.InkSearch_buildIndex(swigCPtr, this, InkField.getCPtr(field), field, memBlock, change);
	}

	/**
	 	searches the index by calling a search callback.
	 */
	public void search(InkField field, String keywords, ReadableByteChannel modelMemBlock) {
		// Keywords are encoded with the platform default charset. A null string throws before the
		// native call.
		styluscoreJNI.InkSearch_search(swigCPtr, this, InkField.getCPtr(field), field, keywords.getBytes(), modelMemBlock);
	}

	/**
	 	cancel indexing or search
	 */
	public void cancel() {
		styluscoreJNI.InkSearch_cancel(swigCPtr, this);
	}

	/**
	 	Copy constructor
	 */
	public InkSearch(InkSearch T) {
		// The new wrapper owns its native copy independently of T.
		this(styluscoreJNI.new_InkSearch__SWIG_1(getCPtr(T), T), true);
	}

}
