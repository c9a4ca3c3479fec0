/*
 * Wraps a native set of position ranges tied to one InkItem, with set algebra, mapping,
 * simplification and queries, each forwarded to styluscoreJNI. Results that are new native objects
 * come back in owning wrappers, while ranges and rangeAt return wrappers that do not free what
 * they point to. Java lists are copied element by element into temporary native lists before a
 * call; mapped and simplified then clear their list arguments and refill them from those
 * temporaries, so the arguments act as in-out parameters.
 */
package com.evtatec.atk.styluscore;

public class ItemRange {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected ItemRange(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(ItemRange obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_ItemRange(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * A non-null ItemRange argument goes to nativeEquals; any other argument gives false.
	 */
	public boolean equals(Object other) {
		if (other != null && other instanceof com.evtatec.atk.styluscore.ItemRange) {
			com.evtatec.atk.styluscore.ItemRange cast = (com.evtatec.atk.styluscore.ItemRange)other;
			return nativeEquals(cast);
		}
		return false;
	}

	public ItemRange() {
		this(styluscoreJNI.new_ItemRange__SWIG_0(), true);
	}

	public ItemRange(ItemRange other) {
		this(styluscoreJNI.new_ItemRange__SWIG_1(ItemRange.getCPtr(other), other), true);
	}

	public ItemRange(InkItem item) {
		this(styluscoreJNI.new_ItemRange__SWIG_2(InkItem.getCPtr(item), item), true);
	}

	public ItemRange(InkItem item, IntegerRange positions) {
		this(styluscoreJNI.new_ItemRange__SWIG_3(InkItem.getCPtr(item), item, IntegerRange.getCPtr(positions), positions), true);
	}

	/**
	 * A static helper, because the list must be converted before this(...), which has to be the
	 * constructor's first statement; it returns the new native address.
	 */
	private static long SwigConstructItemRange(InkItem item, java.util.List positions) {
		ListIntegerRange tmp_positions = new ListIntegerRange(positions);
		int sz_positions = positions.size();
		for (int i_positions = 0; i_positions < sz_positions; i_positions++)
			tmp_positions.native_add((IntegerRange) positions.get(i_positions));
		return styluscoreJNI.new_ItemRange__SWIG_4(InkItem.getCPtr(item), item, ListIntegerRange.getCPtr(tmp_positions), tmp_positions);
	}

	public ItemRange(InkItem item, java.util.List positions) {
		this(SwigConstructItemRange(item, positions), true);
	}

	public void setItem(InkItem newItem) {
		styluscoreJNI.ItemRange_setItem(swigCPtr, this, InkItem.getCPtr(newItem), newItem);
	}

	public void append(IntegerRange positions) {
		styluscoreJNI.ItemRange_append__SWIG_0(swigCPtr, this, IntegerRange.getCPtr(positions), positions);
	}

	public void append(java.util.List positions) {
		ListIntegerRange tmp_positions = new ListIntegerRange(positions);
		int sz_positions = positions.size();
		for (int i_positions = 0; i_positions < sz_positions; i_positions++)
			tmp_positions.native_add((IntegerRange) positions.get(i_positions));
		styluscoreJNI.ItemRange_append__SWIG_1(swigCPtr, this, ListIntegerRange.getCPtr(tmp_positions), tmp_positions);
	}

	public InkItem item() {
		// The returned InkItem owns its native object and frees it on delete.
		return new InkItem(styluscoreJNI.ItemRange_item(swigCPtr, this), true);
	}

	public java.util.List ranges() {
		// Built with ownership off, so this list wrapper never frees its native list.
		return new ListIntegerRange(styluscoreJNI.ItemRange_ranges(swigCPtr, this), false);
	}

	public int rangeCount() {
		return styluscoreJNI.ItemRange_rangeCount(swigCPtr, this);
	}

	public IntegerRange rangeAt(int index) {
		// The index is passed unchecked on the Java side, and the wrapper does not own the range
		// it returns.
		return new IntegerRange(styluscoreJNI.ItemRange_rangeAt(swigCPtr, this, index), false);
	}

	public void split(ItemRange range0, ItemRange range1, ItemRange range2) {
		// Returns nothing; the three arguments are passed by native address, a null one as 0.
		styluscoreJNI.ItemRange_split(swigCPtr, this, ItemRange.getCPtr(range0), range0, ItemRange.getCPtr(range1), range1, ItemRange.getCPtr(range2), range2);
	}

	public ItemRange united(ItemRange that) {
		return new ItemRange(styluscoreJNI.ItemRange_united(swigCPtr, this, ItemRange.getCPtr(that), that), true);
	}

	public ItemRange substracted(ItemRange that) {
		return new ItemRange(styluscoreJNI.ItemRange_substracted(swigCPtr, this, ItemRange.getCPtr(that), that), true);
	}

	public ItemRange intersected(ItemRange that) {
		return new ItemRange(styluscoreJNI.ItemRange_intersected(swigCPtr, this, ItemRange.getCPtr(that), that), true);
	}

	public ItemRange mapped(Transform transform, java.util.List mapTable) {
		ListInkItem tmp_mapTable = new ListInkItem(mapTable);
		int sz_mapTable = mapTable.size();
		for (int i_mapTable = 0; i_mapTable < sz_mapTable; i_mapTable++)
			tmp_mapTable.native_add((InkItem) mapTable.get(i_mapTable));
		// The finally block runs even if the native call throws, so the caller's mapTable is
		// always cleared and refilled from tmp_mapTable.
		try {
			return new ItemRange(styluscoreJNI.ItemRange_mapped(swigCPtr, this, Transform.getCPtr(transform), transform, ListInkItem.getCPtr(tmp_mapTable), tmp_mapTable), true);
		}
		finally {
			mapTable.clear();
			mapTable.addAll(tmp_mapTable);
		}
	}

	public java.util.List simplified(java.util.List mapTable, java.util.List mergedStrokesList) {
		ListInkItem tmp_mapTable = new ListInkItem(mapTable);
		int sz_mapTable = mapTable.size();
		for (int i_mapTable = 0; i_mapTable < sz_mapTable; i_mapTable++)
			tmp_mapTable.native_add((InkItem) mapTable.get(i_mapTable));
		ListInt tmp_mergedStrokesList = new ListInt(mergedStrokesList);
		int sz_mergedStrokesList = mergedStrokesList.size();
		for (int i_mergedStrokesList = 0; i_mergedStrokesList < sz_mergedStrokesList; i_mergedStrokesList++)
			tmp_mergedStrokesList.native_add(((Integer) mergedStrokesList.get(i_mergedStrokesList)).intValue());
		try {
			return new ListItemRange(styluscoreJNI.ItemRange_simplified(swigCPtr, this, ListInkItem.getCPtr(tmp_mapTable), tmp_mapTable, ListInt.getCPtr(tmp_mergedStrokesList), tmp_mergedStrokesList), true);
		}
		finally {
			// Both caller lists are rebuilt from the temporaries whether the native call returns
			// or throws.
			mapTable.clear();
			mapTable.addAll(tmp_mapTable);
			mergedStrokesList.clear();
			mergedStrokesList.addAll(tmp_mergedStrokesList);
		}
	}

	/**
	 * The shift is passed as a long and a new owning ItemRange is returned; this one is left as it
	 * was.
	 */
	public ItemRange timeShifted(long timeShift) {
		return new ItemRange(styluscoreJNI.ItemRange_timeShifted(swigCPtr, this, timeShift), true);
	}

	public ItemRange isolatedForwardLigatureRemoved() {
		return new ItemRange(styluscoreJNI.ItemRange_isolatedForwardLigatureRemoved(swigCPtr, this), true);
	}

	public boolean contains(InkLocation position) {
		return styluscoreJNI.ItemRange_contains__SWIG_0(swigCPtr, this, InkLocation.getCPtr(position), position);
	}

	public boolean contains(ItemRange range) {
		return styluscoreJNI.ItemRange_contains__SWIG_1(swigCPtr, this, ItemRange.getCPtr(range), range);
	}

	public boolean intersects(ItemRange range) {
		return styluscoreJNI.ItemRange_intersects(swigCPtr, this, ItemRange.getCPtr(range), range);
	}

	public boolean isEmpty() {
		return styluscoreJNI.ItemRange_isEmpty(swigCPtr, this);
	}

	public boolean is(int path) {
		return styluscoreJNI.ItemRange_is(swigCPtr, this, path);
	}

	public int length() {
		return styluscoreJNI.ItemRange_length(swigCPtr, this);
	}

	public java.util.List extractPaths() {
		// An owning list wrapper, so the native list is freed with it.
		return new ListPath(styluscoreJNI.ItemRange_extractPaths(swigCPtr, this), true);
	}

	public Rect boundingRect() {
		return new Rect(styluscoreJNI.ItemRange_boundingRect(swigCPtr, this), true);
	}

	public int hashCode() {
		return styluscoreJNI.ItemRange_hashCode(swigCPtr, this);
	}

	public boolean nativeEquals(ItemRange that) {
		return styluscoreJNI.ItemRange_nativeEquals(swigCPtr, this, ItemRange.getCPtr(that), that);
	}

	public boolean notEquals(ItemRange that) {
		return styluscoreJNI.ItemRange_notEquals(swigCPtr, this, ItemRange.getCPtr(that), that);
	}

}
