/*
 * Wraps a native isolated input method on top of its InputMethod base. The constructor passes the
 * upcast address to the base and keeps the derived address for its own native calls; delete
 * releases the derived side before handing off to the base.
 */
package com.evtatec.atk.styluscore;

public class IsolatedInputMethod extends InputMethod {
	private long swigCPtr;

	protected IsolatedInputMethod(long cPtr, boolean cMemoryOwn) {
		super(styluscoreJNI.IsolatedInputMethod_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(IsolatedInputMethod obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_IsolatedInputMethod(swigCPtr);
			}
			swigCPtr = 0;
		}
		// Runs after swigCMemOwn has been set false above, so the base sees ownership already
		// given up.
		super.delete();
	}

	public IsolatedInputMethod() {
		this(styluscoreJNI.new_IsolatedInputMethod__SWIG_0(), true);
	}

	public IsolatedInputMethod(String name) {
		// The name is encoded with the platform default charset.
		this(styluscoreJNI.new_IsolatedInputMethod__SWIG_1(name.getBytes()), true);
	}

	public IsolatedInputMethod(IsolatedInputMethod other) {
		this(styluscoreJNI.new_IsolatedInputMethod__SWIG_2(IsolatedInputMethod.getCPtr(other), other), true);
	}

}
