/*
 * An ArrayList of Archive paired with a native list. The address constructor copies every native
 * element into the Java side; the Iterable constructor creates an empty native list and fills only
 * the Java side through ArrayList.add. native_add, native_size and native_at reach the native list
 * directly, so ArrayList methods do not keep the two sides in step.
 */
package com.evtatec.atk.styluscore;

public class ListArchive extends java.util.ArrayList {
	/**
	 * transient, so Java serialization never writes the native address.
	 */
	private transient long swigCPtr;
	protected boolean swigCMemOwn;

	public ListArchive(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		// For example, a native list of 3 elements makes native_at run for positions 0, 1 and 2,
		// giving a Java list of size 3.
		int sz = native_size();
		for (int i = 0; i < sz; i++)
			add(native_at(i));
	}

	public static long getCPtr(ListArchive obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public ListArchive(Iterable col) {
		this();
		for (Object o : col)
			add((Archive) o);
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_ListArchive(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void native_add(Archive x) {
		styluscoreJNI.ListArchive_native_add(swigCPtr, this, Archive.getCPtr(x), x);
	}

	public int native_size() {
		return styluscoreJNI.ListArchive_native_size(swigCPtr, this);
	}

	public Archive native_at(int pos) {
		// Each call wraps the element in a new owning Archive.
		return new Archive(styluscoreJNI.ListArchive_native_at(swigCPtr, this, pos), true);
	}

	public ListArchive() {
		this(styluscoreJNI.new_ListArchive__SWIG_0(), true);
	}

	public ListArchive(ListArchive other) {
		this(styluscoreJNI.new_ListArchive__SWIG_1(ListArchive.getCPtr(other), other), true);
	}

}
