/*
 * Wraps a native handwriting input method in a Java object that holds its native pointer and
 * forwards each call to styluscoreJNI. Pen events, whole strokes, gesture switches, the
 * configuration, the listener and the current field go in. The field, gesture strokes and type,
 * and error status come out, and returned native objects are wrapped as owning Java objects. The
 * native object lives until delete() runs, either called directly or from finalize(), after which
 * the pointer is 0.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

public class InputMethod {
  /**
   * True when this wrapper must free the native object; delete() clears it first so the native
   * delete runs at most once.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address of the wrapped object, 0 once deleted; every method passes it on without
   * checking, so an instance must not be used after delete().
   */
  private long swigCPtr;

  protected InputMethod(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, which is how null arguments reach the native calls below.
   */
  protected static long getCPtr(InputMethod obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the ownership flag is cleared before the native delete and the
   * pointer is zeroed afterwards, so a second call, or a finalize after an explicit delete, does
   * nothing; a non-owning wrapper just forgets its pointer.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InputMethod(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void penUpWithUserParams(Object userParams, InkItemUserParamsListener listener) {
    // Registers userParams with UserParamsGrefHelper and hands only the returned int index to
    // native code, together with the listener's pointer.
    int collectorIndex = UserParamsGrefHelper.addUserParams(userParams);
    // As in every call here, the Java object travels with its pointer, which keeps it reachable,
    // and so not finalized, for the length of the native call.
    styluscoreJNI.InputMethod_penUpWithUserParams(swigCPtr, this, collectorIndex, InkItemUserParamsListener.getCPtr(listener), listener);
  }

  public InputMethod() {
    this(styluscoreJNI.new_InputMethod__SWIG_0(), true);
  }

  public InputMethod(String configFilePath) {
    // The path becomes bytes in the platform default charset before crossing to native code; a
    // null path throws NullPointerException here.
    this(styluscoreJNI.new_InputMethod__SWIG_1(configFilePath.getBytes()), true);
  }

  /**
   * gestureSet is an int mask, such as an OR of InputMethod$Gesture flags, e.g. SpaceGesture |
   * BackspaceGesture = 3.
   */
  public void enableGestures(int gestureSet) {
    styluscoreJNI.InputMethod_enableGestures(swigCPtr, this, gestureSet);
  }

  public void disableGestures(int gestureSet) {
    styluscoreJNI.InputMethod_disableGestures(swigCPtr, this, gestureSet);
  }

  public int gestureSet() {
    return styluscoreJNI.InputMethod_gestureSet(swigCPtr, this);
  }

  /**
   * No Java reference to listener is stored here, so the caller keeps it reachable while it is
   * set; null passes pointer 0.
   */
  public void setListener(InputMethodListener listener) {
    styluscoreJNI.InputMethod_setListener(swigCPtr, this, InputMethodListener.getCPtr(listener), listener);
  }

  public void setConfig(InputMethodConfig conf) {
    styluscoreJNI.InputMethod_setConfig(swigCPtr, this, InputMethodConfig.getCPtr(conf), conf);
  }

  /**
   * Each call wraps the returned native object as a new owning InputMethodConfig, freed by its own
   * delete() or finalizer; field() and gestureStrokes() follow the same rule.
   */
  public InputMethodConfig config() {
    return new InputMethodConfig(styluscoreJNI.InputMethod_config(swigCPtr, this), true);
  }

  public void penDown() {
    styluscoreJNI.InputMethod_penDown(swigCPtr, this);
  }

  public void penMove(Point point) {
    styluscoreJNI.InputMethod_penMove(swigCPtr, this, Point.getCPtr(point), point);
  }

  public void penUp() {
    styluscoreJNI.InputMethod_penUp(swigCPtr, this);
  }

  public void penAbort() {
    styluscoreJNI.InputMethod_penAbort(swigCPtr, this);
  }

  public void addStroke(InkItem item) {
    styluscoreJNI.InputMethod_addStroke(swigCPtr, this, InkItem.getCPtr(item), item);
  }

  public void addStrokes(List<com.evtatec.atk.styluscore.InkItem> items) {
    // Builds a ListInkItem from items, adding each element through native_add, then passes its
    // pointer in one native call; items must be non-null.
    com.evtatec.atk.styluscore.ListInkItem arg1 = new com.evtatec.atk.styluscore.ListInkItem(items);
    int len = items.size();
    for(int i=0; i < len; i++) {
      arg1.native_add(items.get(i));
    }
    styluscoreJNI.InputMethod_addStrokes(swigCPtr, this, ListInkItem.getCPtr(arg1), arg1);
  }

  public void setFlowMarker(int flowPos) {
    styluscoreJNI.InputMethod_setFlowMarker(swigCPtr, this, flowPos);
  }

  public void setField(InkField field) {
    styluscoreJNI.InputMethod_setField(swigCPtr, this, InkField.getCPtr(field), field);
  }

  public InkField field() {
    return new InkField(styluscoreJNI.InputMethod_field(swigCPtr, this), true);
  }

  public boolean contains(Point point) {
    return styluscoreJNI.InputMethod_contains(swigCPtr, this, Point.getCPtr(point), point);
  }

  public String name() {
    return new String(styluscoreJNI.InputMethod_name(swigCPtr, this));
  }

  public static String gestureName(int gesture) {
    return new String(styluscoreJNI.InputMethod_gestureName(gesture));
  }

  public static String gestureTypeName(int gesture) {
    return new String(styluscoreJNI.InputMethod_gestureTypeName(gesture));
  }

  public List<com.evtatec.atk.styluscore.InkItem> gestureStrokes() {
    return new com.evtatec.atk.styluscore.ListInkItem(styluscoreJNI.InputMethod_gestureStrokes(swigCPtr, this), true);
  }

  public int gestureType() {
    return styluscoreJNI.InputMethod_gestureType(swigCPtr, this);
  }

  public void waitIdle() {
    styluscoreJNI.InputMethod_waitIdle(swigCPtr, this);
  }

  public void waitReco() {
    styluscoreJNI.InputMethod_waitReco(swigCPtr, this);
  }

  /**
   * Each default*Gesture call passes the field and the gesture's location or range and returns a
   * new owning InkField around the native result.
   */
  public InkField defaultSpaceGesture(InkField field) {
    return new InkField(styluscoreJNI.InputMethod_defaultSpaceGesture(swigCPtr, this, InkField.getCPtr(field), field), true);
  }

  public InkField defaultBackspaceGesture(InkField field) {
    return new InkField(styluscoreJNI.InputMethod_defaultBackspaceGesture(swigCPtr, this, InkField.getCPtr(field), field), true);
  }

  public InkField defaultReturnGesture(InkField field, InkLocation location) {
    return new InkField(styluscoreJNI.InputMethod_defaultReturnGesture(swigCPtr, this, InkField.getCPtr(field), field, InkLocation.getCPtr(location), location), true);
  }

  public InkField defaultSingleTapGesture(InkField field, InkLocation location) {
    return new InkField(styluscoreJNI.InputMethod_defaultSingleTapGesture(swigCPtr, this, InkField.getCPtr(field), field, InkLocation.getCPtr(location), location), true);
  }

  /**
   * The overloads without handleStroke or min_x call separate native entry points, so the value
   * used when it is omitted is chosen in native code, not here.
   */
  public InkField defaultInsertGesture(InkField field, InkLocation location, boolean handleStroke) {
    return new InkField(styluscoreJNI.InputMethod_defaultInsertGesture__SWIG_0(swigCPtr, this, InkField.getCPtr(field), field, InkLocation.getCPtr(location), location, handleStroke), true);
  }

  public InkField defaultInsertGesture(InkField field, InkLocation location) {
    return new InkField(styluscoreJNI.InputMethod_defaultInsertGesture__SWIG_1(swigCPtr, this, InkField.getCPtr(field), field, InkLocation.getCPtr(location), location), true);
  }

  public InkField defaultJoinGesture(InkField field, InkLocation location, float min_x) {
    return new InkField(styluscoreJNI.InputMethod_defaultJoinGesture__SWIG_0(swigCPtr, this, InkField.getCPtr(field), field, InkLocation.getCPtr(location), location, min_x), true);
  }

  public InkField defaultJoinGesture(InkField field, InkLocation location) {
    return new InkField(styluscoreJNI.InputMethod_defaultJoinGesture__SWIG_1(swigCPtr, this, InkField.getCPtr(field), field, InkLocation.getCPtr(location), location), true);
  }

  public InkField defaultEraseGesture(InkField field, InkRange range, boolean handleStroke) {
    return new InkField(styluscoreJNI.InputMethod_defaultEraseGesture__SWIG_0(swigCPtr, this, InkField.getCPtr(field), field, InkRange.getCPtr(range), range, handleStroke), true);
  }

  public InkField defaultEraseGesture(InkField field, InkRange range) {
    return new InkField(styluscoreJNI.InputMethod_defaultEraseGesture__SWIG_1(swigCPtr, this, InkField.getCPtr(field), field, InkRange.getCPtr(range), range), true);
  }

  public InkField defaultOverwriteGesture(InkField field, InkRange range) {
    return new InkField(styluscoreJNI.InputMethod_defaultOverwriteGesture(swigCPtr, this, InkField.getCPtr(field), field, InkRange.getCPtr(range), range), true);
  }

  public InkField defaultSelectionGesture(InkField field, InkRange range) {
    return new InkField(styluscoreJNI.InputMethod_defaultSelectionGesture(swigCPtr, this, InkField.getCPtr(field), field, InkRange.getCPtr(range), range), true);
  }

  public InkField defaultUnderlineGesture(InkField field, InkRange range) {
    return new InkField(styluscoreJNI.InputMethod_defaultUnderlineGesture(swigCPtr, this, InkField.getCPtr(field), field, InkRange.getCPtr(range), range), true);
  }

  /**
   * failed(), errorCode() and errorString() read this instance's status; errorCodeToString() is
   * static and maps any int code with no instance.
   */
  public boolean failed() {
    return styluscoreJNI.InputMethod_failed(swigCPtr, this);
  }

  public int errorCode() {
    return styluscoreJNI.InputMethod_errorCode(swigCPtr, this);
  }

  public String errorString() {
    return new String(styluscoreJNI.InputMethod_errorString(swigCPtr, this));
  }

  public static String errorCodeToString(int errorCode) {
    return new String(styluscoreJNI.InputMethod_errorCodeToString(errorCode));
  }

  /**
   * Copy constructor: native code builds a new owned object from input's pointer, so the two
   * wrappers are deleted separately; a null input passes 0.
   */
  public InputMethod(InputMethod input) {
    this(styluscoreJNI.new_InputMethod__SWIG_2(InputMethod.getCPtr(input), input), true);
  }

}
