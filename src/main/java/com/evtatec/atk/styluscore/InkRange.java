/*
 * Wraps a native ink range, a list of item ranges, behind a JNI pointer and forwards every
 * operation to styluscoreJNI. Each instance holds a native address and an ownership flag, and
 * delete() frees the native object only when the flag is set. Most results come back as new owning
 * wrappers. ranges(), rangeAt() and append(InkRange) return non-owning wrappers instead. Methods
 * that take Java lists copy them into native lists before the call and copy the native contents
 * back afterwards.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

/**
 	/ingroup im
	An InkRange is a list of ItemRange.
 */
public class InkRange {
	/**
	 * When true, delete() calls delete_InkRange; it is cleared before that call so the native
	 * object is released at most once.
	 */
	protected boolean swigCMemOwn;
	/**
	 * Native address of the range; it is set to 0 by delete(), after which every native call
	 * receives a zero pointer.
	 */
	private long swigCPtr;

	protected InkRange(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to a zero pointer, so passing null as an argument reaches native code as
	 * 0 rather than throwing here.
	 */
	protected static long getCPtr(InkRange obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		// Lets garbage collection free owned native memory; after an explicit delete() the pointer
		// is 0 and this does nothing.
		delete();
	}

	/**
	 * Synchronized so an explicit delete() racing with finalize() cannot free the same native
	 * object twice.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_InkRange(swigCPtr);
			}
			// The pointer is cleared even for non-owning wrappers, so a deleted view is detached
			// without freeing memory it does not own.
			swigCPtr = 0;
		}
	}

	@Override
	public String toString() {
		String s;
		// Each call to ranges() builds a fresh non-owning list wrapper, and this method calls it
		// once per element printed.
		int length = this.ranges().size();
		if (length == 0) {
			// An empty range prints as the single string "e".
			s = "e";
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			if (length == 1) {
				stringBuilder.append("1 item :");
			}
			else {
				stringBuilder.append(length).append(" items:");
			}
			stringBuilder.append(this.ranges().get(0));
			int j;
			// Long lists are abbreviated to the first element plus the last four: with 8 ranges, j
			// = 4, giving r0,...,r4,r5,r6,r7; with 5 ranges, j = 1 and all five are printed.
			if (length > 5) {
				j = length - 4;
				stringBuilder.append(",...");
			} else {
				j = 1;
			}
			for (int i = j; i < length; i++) {
				stringBuilder.append(",").append(this.ranges().get(i));
			}
			s = stringBuilder.toString();
		}
		return s;
	}

	@Override
	public boolean equals(Object obj) {
		// Non-InkRange arguments and null give false, and equality is otherwise decided by the
		// native comparison.
		return (obj == null || ((obj instanceof InkRange) == false)) ? false :
				this.nativeEquals((InkRange)obj);
	}

	/**
	 	Default constructor: creates an empty InkRange.
	 */
	public InkRange() {
		this(styluscoreJNI.new_InkRange__SWIG_0(), true);
	}

	/**
	 	Copy constructor: creates an InkRange copy.
	 */
	public InkRange(InkRange v) {
		this(styluscoreJNI.new_InkRange__SWIG_1(getCPtr(v), v), true);
	}

	/**
	 	Single ink item constructor: creates an InkRange associated with the
	    given item.
	 */
	public InkRange(InkItem item) {
		this(styluscoreJNI.new_InkRange__SWIG_2(InkItem.getCPtr(item), item), true);
	}

	/**
	 	Item range constructor: creates an InkRange containing the given range.
	 */
	public InkRange(ItemRange range) {
		this(styluscoreJNI.new_InkRange__SWIG_3(ItemRange.getCPtr(range), range), true);
	}

	private static long SwigConstructInkRange(List<ItemRange> vector) {
		// Each element is pushed into a native list with native_add, and the resulting pointer is
		// returned from this static helper because this(...) must be the first statement of the
		// constructor.
		final ListItemRange vector_list = new ListItemRange(vector);
		final int vector_size = vector.size();
		for(int i = 0; i < vector_size; ++i) {
			vector_list.native_add(vector.get(i));
		}
		return styluscoreJNI.new_InkRange__SWIG_4(ListItemRange.getCPtr(vector_list), vector_list);
	}

	public InkRange(List<ItemRange> vector) {
		this(SwigConstructInkRange(vector), true);
	}

	public int append(ItemRange range, int attributes) {
		return styluscoreJNI.InkRange_append__SWIG_0(swigCPtr, this, ItemRange.getCPtr(range), range, attributes);
	}

	public int append(ItemRange range) {
		return styluscoreJNI.InkRange_append__SWIG_1(swigCPtr, this, ItemRange.getCPtr(range), range);
	}

	public InkRange append(InkRange inkRange) {
		// The result is wrapped with ownership false, so deleting the returned object never frees
		// that native memory.
		return new InkRange(styluscoreJNI.InkRange_append__SWIG_2(swigCPtr, this, InkRange.getCPtr(inkRange), inkRange), false);
	}

	public List<ItemRange> ranges() {
		// Returns a non-owning view whose native storage belongs to this range.
		return new ListItemRange(styluscoreJNI.InkRange_ranges(swigCPtr, this), false);
	}

	public int rangeCount() {
		return styluscoreJNI.InkRange_rangeCount(swigCPtr, this);
	}

	public ItemRange rangeAt(int index) {
		return new ItemRange(styluscoreJNI.InkRange_rangeAt(swigCPtr, this, index), false);
	}

	public void split(InkRange a, InkRange b, InkRange c) {
		styluscoreJNI.InkRange_split(swigCPtr, this, InkRange.getCPtr(a), a, InkRange.getCPtr(b), b, InkRange.getCPtr(c), c);
	}

	public InkRange united(InkRange v) {
		return new InkRange(styluscoreJNI.InkRange_united(swigCPtr, this, InkRange.getCPtr(v), v), true);
	}

	public InkRange substracted(InkRange v) {
		return new InkRange(styluscoreJNI.InkRange_substracted(swigCPtr, this, InkRange.getCPtr(v), v), true);
	}

	public InkRange intersected(InkRange v) {
		return new InkRange(styluscoreJNI.InkRange_intersected(swigCPtr, this, InkRange.getCPtr(v), v), true);
	}

	/**
	 	/param in items map
	    needed to resolve relationship between ranges and items
	 */
	public InkRange mapped(Transform transform, List<InkItem> in) {
		// Copies the caller's items into a native list for the mapping call.
		final ListInkItem vector_list = new ListInkItem(in);
		final int vector_size = in.size();
		for(int i = 0; i < vector_size; ++i) {
			vector_list.native_add(in.get(i));
		}
		try {
			return new InkRange(styluscoreJNI.InkRange_mapped(swigCPtr, this, Transform.getCPtr(transform), transform, ListInkItem.getCPtr(vector_list), vector_list), true);
		}
		finally {
			// Runs even if the native call throws, so the caller's list always ends up holding the
			// native list's contents after the call.
			in.clear();
			in.addAll(vector_list);
		}
	}

	/**
	    /param alterations initial characters to modified characters map
        (generally unaccented chracters to accented characters map)
	 */
	public InkRange simplified(List<InkItem> in, List<Integer> alterations) {
		final ListInkItem vector_list = new ListInkItem(in);
		final int vector_size = in.size();
		for(int i = 0; i < vector_size; ++i) {
			vector_list.native_add(in.get(i));
		}
		// The alterations are copied into a native integer list the same way as the items.
		ListInt mapM = new ListInt(alterations);
		for(int i = 0, len = alterations.size(); i < len; ++i) {
			mapM.native_add(alterations.get(i));
		}
		try {
			return new InkRange(styluscoreJNI.InkRange_simplified(swigCPtr, this, ListInkItem.getCPtr(vector_list), vector_list, ListInt.getCPtr(mapM), mapM), true);
		}
		finally {
			// Both caller lists are overwritten with the native lists' contents, even on failure.
			in.clear();
			in.addAll(vector_list);
			alterations.clear();
			alterations.addAll(mapM);
		}
	}

	public InkRange timeShifted(long factor) {
		return new InkRange(styluscoreJNI.InkRange_timeShifted(swigCPtr, this, factor), true);
	}

	public InkRange isolatedForwardLigatureRemoved() {
		return new InkRange(styluscoreJNI.InkRange_isolatedForwardLigatureRemoved(swigCPtr, this), true);
	}

	public boolean contains(InkLocation location) {
		return styluscoreJNI.InkRange_contains__SWIG_0(swigCPtr, this, InkLocation.getCPtr(location), location);
	}

	public boolean contains(InkRange v) {
		return styluscoreJNI.InkRange_contains__SWIG_1(swigCPtr, this, InkRange.getCPtr(v), v);
	}

	public boolean intersects(InkRange v) {
		return styluscoreJNI.InkRange_intersects(swigCPtr, this, InkRange.getCPtr(v), v);
	}

	public boolean sanityCheck() {
		return styluscoreJNI.InkRange_sanityCheck(swigCPtr, this);
	}

	/**
	 	/ingroup im
	    begin location, end location, both are included in the range
	 */
	public InkLocation begin() {
		// The returned location is owned by the caller's wrapper, and the range includes both
		// begin() and end().
		return new InkLocation(styluscoreJNI.InkRange_begin(swigCPtr, this), true);
	}

	public InkLocation end() {
		return new InkLocation(styluscoreJNI.InkRange_end(swigCPtr, this), true);
	}

	public List<InkLocation> limits() {
		// Returns an owning list, unlike ranges(), so its native memory is released with the
		// returned wrapper.
		return new ListInkLocation(styluscoreJNI.InkRange_limits(swigCPtr, this), true);
	}

	public Point barycenter() {
		return new Point(styluscoreJNI.InkRange_barycenter(swigCPtr, this), true);
	}

	public Rect boundingRect() {
		return new Rect(styluscoreJNI.InkRange_boundingRect(swigCPtr, this), true);
	}

	public VoTimeStamp timeStamp() {
		return new VoTimeStamp(styluscoreJNI.InkRange_timeStamp(swigCPtr, this), true);
	}

	public int duration() {
		return styluscoreJNI.InkRange_duration(swigCPtr, this);
	}

	public boolean isEmpty() {
		return styluscoreJNI.InkRange_isEmpty(swigCPtr, this);
	}

	public boolean is(int prop) {
		return styluscoreJNI.InkRange_is(swigCPtr, this, prop);
	}

	public boolean has(int prop) {
		return styluscoreJNI.InkRange_has(swigCPtr, this, prop);
	}

	public int length() {
		return styluscoreJNI.InkRange_length(swigCPtr, this);
	}

	public List<Path> extractPaths() {
		return new ListPath(styluscoreJNI.InkRange_extractPaths(swigCPtr, this), true);
	}

	public static InkRange getRealInkRange(InkRange v) {
		// This is static, so v is passed only by pointer, and a null v reaches native code as 0.
		return new InkRange(styluscoreJNI.InkRange_getRealInkRange(InkRange.getCPtr(v), v), true);
	}

	public static Rect getRealInkRangeBoundingRect(InkRange v) {
		return new Rect(styluscoreJNI.InkRange_getRealInkRangeBoundingRect(InkRange.getCPtr(v), v), true);
	}

	@Override
	public int hashCode() {
		return styluscoreJNI.InkRange_hashCode(swigCPtr, this);
	}

	public boolean nativeEquals(InkRange range) {
		return styluscoreJNI.InkRange_nativeEquals(swigCPtr, this, InkRange.getCPtr(range), range);
	}

	public boolean notEquals(InkRange range) {
		// This is a separate native call rather than the negation of nativeEquals.
		return styluscoreJNI.InkRange_notEquals(swigCPtr, this, InkRange.getCPtr(range), range);
	}

}
