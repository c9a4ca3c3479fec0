/*
 * Java wrapper for a native cursive input method. It keeps its own handle and passes the upcast
 * handle to InputMethod, so the subclass and the base each hold a pointer.
 */
package com.evtatec.atk.styluscore;

public class CursiveInputMethod extends InputMethod {
  private long swigCPtr;

  /**
   * The raw pointer is converted through CursiveInputMethod_SWIGUpcast before it reaches the base,
   * so the base receives a pointer suited to InputMethod while this class keeps the original.
   */
  protected CursiveInputMethod(long cPtr, boolean cMemoryOwn) {
    super(styluscoreJNI.CursiveInputMethod_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CursiveInputMethod obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() { delete(); }

  @Override
  public synchronized void delete() {
    // Frees through the subclass's native destructor and then calls super.delete(). Because
    // swigCMemOwn is already false by then, the base only clears its own handle.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_CursiveInputMethod(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CursiveInputMethod() {
    this(styluscoreJNI.new_CursiveInputMethod__SWIG_0(), true);
  }

  public CursiveInputMethod(String recognitionServerPath) {
    // getBytes() uses the platform default charset, so a non-ASCII path can encode differently
    // across machines. A null path throws NullPointerException before any native call.
    this(styluscoreJNI.new_CursiveInputMethod__SWIG_1(recognitionServerPath.getBytes()), true);
  }

  public CursiveInputMethod(CursiveInputMethod other) {
    this(styluscoreJNI.new_CursiveInputMethod__SWIG_2(CursiveInputMethod.getCPtr(other), other), true);
  }

}
