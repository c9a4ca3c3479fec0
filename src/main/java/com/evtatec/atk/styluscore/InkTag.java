package com.evtatec.atk.styluscore;

import java.util.List;

/**
 	\ingroup im
	Class to attach a label (an integer) to an InkRange.
 */
public class InkTag {
	/**
	 * Whether delete() frees the native tag.
	 */
	protected boolean swigCMemOwn;
	private long swigCPtr;

	protected InkTag(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(InkTag obj) {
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
				styluscoreJNI.delete_InkTag(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 	Defaut constructor
	 */
	public InkTag() {
		this(styluscoreJNI.new_InkTag__SWIG_0(), true);
	}

	/**
	 	\param name your tag
	    \param range range the label is attached to
	 */
	public InkTag(int name, InkRange range) {
		// The range is passed as a native handle; a null range becomes the 0 handle.
		this(styluscoreJNI.new_InkTag__SWIG_1(name, InkRange.getCPtr(range), range), true);
	}

	/**
	 	\param name your tag
	 */
	public void setName(int name) {
		styluscoreJNI.InkTag_setName(swigCPtr, this, name);
	}

	public void setRange(InkRange value) {
		styluscoreJNI.InkTag_setRange(swigCPtr, this, InkRange.getCPtr(value), value);
	}

	public int name() {
		return styluscoreJNI.InkTag_name(swigCPtr, this);
	}

	public InkRange range() {
		// Unlike InkRange.ranges(), this returns an owning wrapper that frees its native object.
		return new InkRange(styluscoreJNI.InkTag_range(swigCPtr, this), true);
	}

	/**
	    \param in items map
	    needed to resolve relationship between ranges and items
	 */
	public InkTag mapped(Transform transform, List<InkItem> in) {
		// The item list is in/out: it is rewritten in finally from the native list, even when the
		// call throws.
		final ListInkItem vector_list = new ListInkItem(in);
		final int vector_size = in.size();
		for(int i = 0; i < vector_size; ++i) {
			vector_list.native_add(in.get(i));
		}
		try {
			return new InkTag(styluscoreJNI.InkTag_mapped(swigCPtr, this, Transform.getCPtr(transform), transform, ListInkItem.getCPtr(vector_list), vector_list), true);
		}
		finally {
			in.clear();
			in.addAll(vector_list);
		}
	}

	/**
	    \param alterations initial characters to modified characters map
	    (generally unaccented chracters to accented characters map)
	 */
	public InkTag simplified(List<InkItem> in, List<Integer> alterations) {
		final ListInkItem vector_list = new ListInkItem(in);
		final int vector_size = in.size();
		for(int i = 0; i < vector_size; ++i) {
			vector_list.native_add(in.get(i));
		}
		// The alterations list is handled the same way, as an in/out copy.
		ListInt mapM = new ListInt(alterations);
		for(int i = 0, len = alterations.size(); i < len; ++i) {
			mapM.native_add(alterations.get(i));
		}
		// Both caller lists are replaced by the native content, whether or not the call succeeds.
		try {
			return new InkTag(styluscoreJNI.InkTag_simplified(swigCPtr, this, ListInkItem.getCPtr(vector_list), vector_list, ListInt.getCPtr(mapM), mapM), true);
		}
		finally {
			in.clear();
			in.addAll(vector_list);
			alterations.clear();
			alterations.addAll(mapM);
		}
	}

	public InkTag timeShifted(long factor) {
		return new InkTag(styluscoreJNI.InkTag_timeShifted(swigCPtr, this, factor), true);
	}

	public boolean nativeEquals(InkTag tag) {
		return styluscoreJNI.InkTag_nativeEquals(swigCPtr, this, InkTag.getCPtr(tag), tag);
	}

	public InkTag(InkTag copy) {
		// The copy is owned by the new wrapper and freed independently of copy.
		this(styluscoreJNI.new_InkTag__SWIG_2(InkTag.getCPtr(copy), copy), true);
	}

}
