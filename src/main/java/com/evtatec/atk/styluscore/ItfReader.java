/*
 * Opens a bundle in native code and exposes its field names, per-field configuration and ink,
 * comments and strokes. Problems are reported through failed, errorCode, errorLine and
 * errorString, with codes from ItfReader$Error. Each getter wraps a native result; all are owning
 * except fields, whose list is not.
 */
package com.evtatec.atk.styluscore;

public class ItfReader {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected ItfReader(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(ItfReader obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_ItfReader(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public ItfReader(String bundle) {
		// The bundle path is encoded with the platform default charset.
		this(styluscoreJNI.new_ItfReader__SWIG_0(bundle.getBytes()), true);
	}

	public java.util.List fields() {
		// Built with ownership off, unlike the other getters, so this list never frees its native
		// storage.
		return new ListString(styluscoreJNI.ItfReader_fields(swigCPtr, this), false);
	}

	public InputMethodConfig config(String fieldName) {
		return new InputMethodConfig(styluscoreJNI.ItfReader_config__SWIG_0(swigCPtr, this, fieldName.getBytes()), true);
	}

	public InputMethodConfig config() {
		return new InputMethodConfig(styluscoreJNI.ItfReader_config__SWIG_1(swigCPtr, this), true);
	}

	public InkField field(String fieldName) {
		return new InkField(styluscoreJNI.ItfReader_field__SWIG_0(swigCPtr, this, fieldName.getBytes()), true);
	}

	public InkField field() {
		return new InkField(styluscoreJNI.ItfReader_field__SWIG_1(swigCPtr, this), true);
	}

	public String comment(String key) {
		// Native bytes are decoded with the platform default charset.
		return new String(styluscoreJNI.ItfReader_comment__SWIG_0(swigCPtr, this, key.getBytes()));
	}

	public String comment() {
		return new String(styluscoreJNI.ItfReader_comment__SWIG_1(swigCPtr, this));
	}

	public boolean failed() {
		return styluscoreJNI.ItfReader_failed(swigCPtr, this);
	}

	public int errorCode() {
		return styluscoreJNI.ItfReader_errorCode(swigCPtr, this);
	}

	public int errorLine() {
		return styluscoreJNI.ItfReader_errorLine(swigCPtr, this);
	}

	public String errorString() {
		return new String(styluscoreJNI.ItfReader_errorString(swigCPtr, this));
	}

	/**
	 * Static, so any int code can be turned into text without a reader.
	 */
	public static String errorCodeToString(int error) {
		return new String(styluscoreJNI.ItfReader_errorCodeToString(error));
	}

	public java.util.List strokes() {
		// The returned list owns its native storage.
		return new ListInkItem(styluscoreJNI.ItfReader_strokes(swigCPtr, this), true);
	}

	public ItfReader(ItfReader other) {
		this(styluscoreJNI.new_ItfReader__SWIG_1(ItfReader.getCPtr(other), other), true);
	}

}
