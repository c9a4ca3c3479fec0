/*
 * An ArrayList of Candidate paired with a native list. The address constructor copies every native
 * element into the Java side; the Iterable constructor creates an empty native list and fills only
 * the Java side through ArrayList.add. native_add, native_size and native_at reach the native list
 * directly, so ArrayList methods do not keep the two sides in step.
 */
package com.evtatec.atk.styluscore;

public class ListCandidate extends java.util.ArrayList {
	/**
	 * transient, so Java serialization never writes the native address.
	 */
	private transient long swigCPtr;
	protected boolean swigCMemOwn;

	public ListCandidate(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		// Each native element becomes a new owning Candidate in the Java list, in native order.
		int sz = native_size();
		for (int i = 0; i < sz; i++)
			add(native_at(i));
	}

	public static long getCPtr(ListCandidate obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public ListCandidate(Iterable col) {
		this();
		for (Object o : col)
			add((Candidate) o);
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_ListCandidate(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void native_add(Candidate x) {
		styluscoreJNI.ListCandidate_native_add(swigCPtr, this, Candidate.getCPtr(x), x);
	}

	public int native_size() {
		return styluscoreJNI.ListCandidate_native_size(swigCPtr, this);
	}

	public Candidate native_at(int pos) {
		// Each call wraps the element in a new owning Candidate.
		return new Candidate(styluscoreJNI.ListCandidate_native_at(swigCPtr, this, pos), true);
	}

	public ListCandidate() {
		this(styluscoreJNI.new_ListCandidate__SWIG_0(), true);
	}

	public ListCandidate(ListCandidate other) {
		this(styluscoreJNI.new_ListCandidate__SWIG_1(ListCandidate.getCPtr(other), other), true);
	}

}
