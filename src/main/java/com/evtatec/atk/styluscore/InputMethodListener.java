/*
 * Wraps a native listener whose callback methods each forward the event and its arguments to the
 * native implementation through styluscoreJNI. The callbacks differ by what they carry. Space and
 * backspace carry only the InputMethod. Return, single-tap, insert and join add an InkLocation,
 * while erase, overwrite, selection and underline add an InkRange. Configured, progress, update
 * and flowSync carry int values. Ownership and delete() follow the same rules as InputMethod.
 */
package com.evtatec.atk.styluscore;

public class InputMethodListener {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected InputMethodListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InputMethodListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Releases the owned native listener at most once; afterwards the pointer is 0 and no callback
   * may be invoked.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InputMethodListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * error is passed as a plain int; a null input reaches native code as pointer 0.
   */
  public void configured(InputMethod input, int error) {
    styluscoreJNI.InputMethodListener_configured(swigCPtr, this, InputMethod.getCPtr(input), input, error);
  }

  public void spaceGesture(InputMethod input) {
    styluscoreJNI.InputMethodListener_spaceGesture(swigCPtr, this, InputMethod.getCPtr(input), input);
  }

  public void backspaceGesture(InputMethod input) {
    styluscoreJNI.InputMethodListener_backspaceGesture(swigCPtr, this, InputMethod.getCPtr(input), input);
  }

  public void returnGesture(InputMethod input, InkLocation location) {
    styluscoreJNI.InputMethodListener_returnGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkLocation.getCPtr(location), location);
  }

  public void singleTapGesture(InputMethod input, InkLocation location) {
    styluscoreJNI.InputMethodListener_singleTapGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkLocation.getCPtr(location), location);
  }

  public void insertGesture(InputMethod input, InkLocation location) {
    styluscoreJNI.InputMethodListener_insertGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkLocation.getCPtr(location), location);
  }

  public void joinGesture(InputMethod input, InkLocation location) {
    styluscoreJNI.InputMethodListener_joinGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkLocation.getCPtr(location), location);
  }

  public void eraseGesture(InputMethod input, InkRange range) {
    styluscoreJNI.InputMethodListener_eraseGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkRange.getCPtr(range), range);
  }

  public void overwriteGesture(InputMethod input, InkRange range) {
    styluscoreJNI.InputMethodListener_overwriteGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkRange.getCPtr(range), range);
  }

  public void selectionGesture(InputMethod input, InkRange range) {
    styluscoreJNI.InputMethodListener_selectionGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkRange.getCPtr(range), range);
  }

  public void underlineGesture(InputMethod input, InkRange range) {
    styluscoreJNI.InputMethodListener_underlineGesture(swigCPtr, this, InputMethod.getCPtr(input), input, InkRange.getCPtr(range), range);
  }

  /**
   * percent and flag are passed through unchanged, with no range check in this method.
   */
  public void progress(InputMethod input, int percent, int flag) {
    styluscoreJNI.InputMethodListener_progress(swigCPtr, this, InputMethod.getCPtr(input), input, percent, flag);
  }

  public void update(InputMethod input) {
    styluscoreJNI.InputMethodListener_update(swigCPtr, this, InputMethod.getCPtr(input), input);
  }

  public void flowSync(InputMethod input, int pos) {
    styluscoreJNI.InputMethodListener_flowSync(swigCPtr, this, InputMethod.getCPtr(input), input, pos);
  }

  /**
   * Creates an owned native listener.
   */
  public InputMethodListener() {
    this(styluscoreJNI.new_InputMethodListener__SWIG_0(), true);
  }

  /**
   * Copy constructor: a new owned native listener is built from listener's pointer.
   */
  public InputMethodListener(InputMethodListener listener) {
    this(styluscoreJNI.new_InputMethodListener__SWIG_1(InputMethodListener.getCPtr(listener), listener), true);
  }

}
