/*
 * Java wrapper for a native debug log built from an int level. It keeps its own handle and passes
 * an upcast one to Log, so both must be released, and delete() does this subclass-first.
 */
package com.evtatec.atk.styluscore;

public class InkDebug extends Log {
  private long swigCPtr;

  protected InkDebug(long cPtr, boolean cMemoryOwn) {
    super(styluscoreJNI.InkDebug_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InkDebug obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() { delete(); }

  /**
   * Frees through the InkDebug native destructor and then lets Log clear its handle. Ownership is
   * already false by then, so Log does not free the object again.
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InkDebug(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public InkDebug(int level) {
    this(styluscoreJNI.new_InkDebug__SWIG_0(level), true);
  }

  public InkDebug(InkDebug other) {
    this(styluscoreJNI.new_InkDebug__SWIG_1(InkDebug.getCPtr(other), other), true);
  }

}
