/*
 * Collects configuration, ink fields, comments and strokes in a native writer, and write(bundle)
 * produces the output. Each setter forwards at once to native code with the stored address; the
 * name-less overloads call separate native entry points. Outcomes are read back through failed,
 * errorCode, errorLine and errorString, using ItfWriter$Error codes.
 */
package com.evtatec.atk.styluscore;

public class ItfWriter {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected ItfWriter(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(ItfWriter obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				styluscoreJNI.delete_ItfWriter(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public ItfWriter() {
		this(styluscoreJNI.new_ItfWriter__SWIG_0(), true);
	}

	public void setConfig(InputMethodConfig config, String fieldName) {
		// The field name, like the other strings here, is encoded with the platform default
		// charset.
		styluscoreJNI.ItfWriter_setConfig__SWIG_0(swigCPtr, this, InputMethodConfig.getCPtr(config), config, fieldName.getBytes());
	}

	public void setConfig(InputMethodConfig config) {
		styluscoreJNI.ItfWriter_setConfig__SWIG_1(swigCPtr, this, InputMethodConfig.getCPtr(config), config);
	}

	public void setField(InkField field, String fieldName) {
		styluscoreJNI.ItfWriter_setField__SWIG_0(swigCPtr, this, InkField.getCPtr(field), field, fieldName.getBytes());
	}

	public void setField(InkField field) {
		styluscoreJNI.ItfWriter_setField__SWIG_1(swigCPtr, this, InkField.getCPtr(field), field);
	}

	public void setComment(String key, String value) {
		styluscoreJNI.ItfWriter_setComment__SWIG_0(swigCPtr, this, key.getBytes(), value.getBytes());
	}

	public void setComment(String value) {
		styluscoreJNI.ItfWriter_setComment__SWIG_1(swigCPtr, this, value.getBytes());
	}

	public void addStroke(InkItem stroke) {
		styluscoreJNI.ItfWriter_addStroke(swigCPtr, this, InkItem.getCPtr(stroke), stroke);
	}

	/**
	 * Elements must be InkItem or the cast throws ClassCastException; all of them go to native
	 * code in one call, where addStroke sends one at a time.
	 */
	public void addStrokes(java.util.List strokes) {
		ListInkItem tmp_strokes = new ListInkItem(strokes);
		int sz_strokes = strokes.size();
		for (int i_strokes = 0; i_strokes < sz_strokes; i_strokes++)
			tmp_strokes.native_add((InkItem) strokes.get(i_strokes));
		styluscoreJNI.ItfWriter_addStrokes(swigCPtr, this, ListInkItem.getCPtr(tmp_strokes), tmp_strokes);
	}

	public void write(String bundle) {
		// Check failed() or errorCode() afterwards, since this method returns nothing.
		styluscoreJNI.ItfWriter_write(swigCPtr, this, bundle.getBytes());
	}

	public boolean failed() {
		return styluscoreJNI.ItfWriter_failed(swigCPtr, this);
	}

	public int errorCode() {
		return styluscoreJNI.ItfWriter_errorCode(swigCPtr, this);
	}

	public int errorLine() {
		return styluscoreJNI.ItfWriter_errorLine(swigCPtr, this);
	}

	public String errorString() {
		return new String(styluscoreJNI.ItfWriter_errorString(swigCPtr, this));
	}

	/**
	 * Static, so any code can be turned into text without a writer.
	 */
	public static String errorCodeToString(int error) {
		return new String(styluscoreJNI.ItfWriter_errorCodeToString(error));
	}

	public ItfWriter(ItfWriter other) {
		this(styluscoreJNI.new_ItfWriter__SWIG_1(ItfWriter.getCPtr(other), other), true);
	}

}
