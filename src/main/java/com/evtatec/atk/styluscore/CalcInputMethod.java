/*
 * Wrapper for a native calculator input method, layered on InputMethod. The constructor upcasts
 * the native pointer for the base class and keeps the raw pointer for its own calls. delete frees
 * this level first, then calls the base delete.
 */
package com.evtatec.atk.styluscore;

public class CalcInputMethod extends InputMethod {
  /**
   * Separate from the pointer held by InputMethod, which holds the upcast address.
   */
  private long swigCPtr;

  protected CalcInputMethod(long cPtr, boolean cMemoryOwn) {
    super(styluscoreJNI.CalcInputMethod_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CalcInputMethod obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // swigCMemOwn is the inherited flag, cleared before the free so a repeated call does
        // nothing.
        styluscoreJNI.delete_CalcInputMethod(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public CalcInputMethod() {
    this(styluscoreJNI.new_CalcInputMethod__SWIG_0(), true);
  }

  public CalcInputMethod(String domainName) {
    this(styluscoreJNI.new_CalcInputMethod__SWIG_1(domainName.getBytes()), true);
  }

  // Solves and returns the result field.
  public InkField solve(InkField inputField, int angleUnit, Object pinf, int roundingMode, Char decimalSeparator, int precision) {
    return new InkField(styluscoreJNI.CalcInputMethod_solve(swigCPtr, this, InkField.getCPtr(inputField), inputField, angleUnit, pinf, roundingMode, Char.getCPtr(decimalSeparator), decimalSeparator, precision), true);
  }

  public CalcInputMethod(CalcInputMethod calcInputMethod) {
    this(styluscoreJNI.new_CalcInputMethod__SWIG_2(CalcInputMethod.getCPtr(calcInputMethod), calcInputMethod), true);
  }

}
