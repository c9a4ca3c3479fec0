/*
 * Wraps a native integer range, forwarding each query and set operation through styluscoreJNI with
 * the stored native address and wrapping any result. Constructors create a new native object and
 * own it; delete, also run by finalize, frees it at most once. List operations copy a
 * java.util.List of IntegerRange into a temporary native list before the call and return an owning
 * list wrapper. equals and hashCode are both decided by native code, not by Java identity.
 */
package com.evtatec.atk.styluscore;

public class IntegerRange {
	/**
	 * Native object address; 0 means there is no object, as after delete or when getCPtr gets
	 * null.
	 */
	private long swigCPtr;
	/**
	 * Whether delete frees the native object; false for wrappers such as those from
	 * ItemRange.rangeAt, which are built with ownership off.
	 */
	protected boolean swigCMemOwn;

	protected IntegerRange(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(IntegerRange obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * The flag is cleared before the native free and the address is zeroed after it, so a second
	 * delete, or finalize after an explicit delete, does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_IntegerRange(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * A non-null IntegerRange argument goes to nativeEquals; anything else, including null, gives
	 * false without a native call.
	 */
	public boolean equals(Object other) {
		if (other != null && other instanceof com.evtatec.atk.styluscore.IntegerRange) {
			com.evtatec.atk.styluscore.IntegerRange cast = (com.evtatec.atk.styluscore.IntegerRange)other;
			return nativeEquals(cast);
		}
		return false;
	}

	public IntegerRange() {
		this(styluscoreJNI.new_IntegerRange__SWIG_0(), true);
	}

	public IntegerRange(int begin, int end) {
		this(styluscoreJNI.new_IntegerRange__SWIG_1(begin, end), true);
	}

	public java.util.List unitedTo(java.util.List that) {
		// Each element must be an IntegerRange or the cast throws ClassCastException; the loop
		// pushes every element into the temporary native list given to the native call.
		ListIntegerRange tmp_that = new ListIntegerRange(that);
		int sz_that = that.size();
		for (int i_that = 0; i_that < sz_that; i_that++)
			tmp_that.native_add((IntegerRange) that.get(i_that));
		// The returned list wrapper is created with ownership on, so it frees the native result
		// itself.
		return new ListIntegerRange(styluscoreJNI.IntegerRange_unitedTo(swigCPtr, this, ListIntegerRange.getCPtr(tmp_that), tmp_that), true);
	}

	public java.util.List substractedFrom(java.util.List that) {
		ListIntegerRange tmp_that = new ListIntegerRange(that);
		int sz_that = that.size();
		for (int i_that = 0; i_that < sz_that; i_that++)
			tmp_that.native_add((IntegerRange) that.get(i_that));
		return new ListIntegerRange(styluscoreJNI.IntegerRange_substractedFrom(swigCPtr, this, ListIntegerRange.getCPtr(tmp_that), tmp_that), true);
	}

	public java.util.List intersectedWith(java.util.List that) {
		ListIntegerRange tmp_that = new ListIntegerRange(that);
		int sz_that = that.size();
		for (int i_that = 0; i_that < sz_that; i_that++)
			tmp_that.native_add((IntegerRange) that.get(i_that));
		return new ListIntegerRange(styluscoreJNI.IntegerRange_intersectedWith(swigCPtr, this, ListIntegerRange.getCPtr(tmp_that), tmp_that), true);
	}

	public boolean contains(int pos) {
		return styluscoreJNI.IntegerRange_contains__SWIG_0(swigCPtr, this, pos);
	}

	/**
	 * A null argument is passed as address 0.
	 */
	public boolean contains(IntegerRange positions) {
		return styluscoreJNI.IntegerRange_contains__SWIG_1(swigCPtr, this, IntegerRange.getCPtr(positions), positions);
	}

	public boolean intersects(IntegerRange positions) {
		return styluscoreJNI.IntegerRange_intersects(swigCPtr, this, IntegerRange.getCPtr(positions), positions);
	}

	public boolean isEmpty() {
		return styluscoreJNI.IntegerRange_isEmpty(swigCPtr, this);
	}

	public int length() {
		return styluscoreJNI.IntegerRange_length(swigCPtr, this);
	}

	public int begin() {
		return styluscoreJNI.IntegerRange_begin(swigCPtr, this);
	}

	public int end() {
		return styluscoreJNI.IntegerRange_end(swigCPtr, this);
	}

	public int hashCode() {
		return styluscoreJNI.IntegerRange_hashCode(swigCPtr, this);
	}

	public boolean nativeEquals(IntegerRange that) {
		return styluscoreJNI.IntegerRange_nativeEquals(swigCPtr, this, IntegerRange.getCPtr(that), that);
	}

	public boolean notEquals(IntegerRange that) {
		return styluscoreJNI.IntegerRange_notEquals(swigCPtr, this, IntegerRange.getCPtr(that), that);
	}

	public IntegerRange(IntegerRange other) {
		this(styluscoreJNI.new_IntegerRange__SWIG_2(IntegerRange.getCPtr(other), other), true);
	}

}
