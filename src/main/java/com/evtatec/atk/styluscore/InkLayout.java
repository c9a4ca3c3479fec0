/*
 * Java handle for native layout settings: guideline position, gap and count, midline, ascender and
 * descender shifts, a default direction and a modifier mask. Each setter and getter forwards the
 * handle to styluscoreJNI, and the class shares InkItem's ownership and delete() scheme.
 */
package com.evtatec.atk.styluscore;

public class InkLayout {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected InkLayout(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InkLayout obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InkLayout(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public InkLayout() {
    this(styluscoreJNI.new_InkLayout__SWIG_0(), true);
  }

  /**
   * The three overloads reach three distinct native entry points, so leaving out gap or count
   * leaves those values to the native side rather than to a Java default.
   */
  public void setGuidelines(float position, float gap, int count) {
    styluscoreJNI.InkLayout_setGuidelines__SWIG_0(swigCPtr, this, position, gap, count);
  }

  public void setGuidelines(float position, float gap) {
    styluscoreJNI.InkLayout_setGuidelines__SWIG_1(swigCPtr, this, position, gap);
  }

  public void setGuidelines(float position) {
    styluscoreJNI.InkLayout_setGuidelines__SWIG_2(swigCPtr, this, position);
  }

  public void clearGuidelines() {
    styluscoreJNI.InkLayout_clearGuidelines(swigCPtr, this);
  }

  public void setMidlineShift(float shift) {
    styluscoreJNI.InkLayout_setMidlineShift(swigCPtr, this, shift);
  }

  public void setAscenderShift(float shift) {
    styluscoreJNI.InkLayout_setAscenderShift(swigCPtr, this, shift);
  }

  public void setDescenderShift(float shift) {
    styluscoreJNI.InkLayout_setDescenderShift(swigCPtr, this, shift);
  }

  public void setDefaultDirection(int defaultDirection) {
    styluscoreJNI.InkLayout_setDefaultDirection(swigCPtr, this, defaultDirection);
  }

  /**
   * Takes an int mask, for example an OR of InkLayout$Modifier values such as 1 | 16 = 17;
   * modifiers() reads the mask back from native code.
   */
  public void setModifiers(int modifiers) {
    styluscoreJNI.InkLayout_setModifiers(swigCPtr, this, modifiers);
  }

  public int guidelineCount() {
    return styluscoreJNI.InkLayout_guidelineCount(swigCPtr, this);
  }

  public float guidelinePos() {
    return styluscoreJNI.InkLayout_guidelinePos(swigCPtr, this);
  }

  public float guidelineGap() {
    return styluscoreJNI.InkLayout_guidelineGap(swigCPtr, this);
  }

  public float midlineShift() {
    return styluscoreJNI.InkLayout_midlineShift(swigCPtr, this);
  }

  public float ascenderShift() {
    return styluscoreJNI.InkLayout_ascenderShift(swigCPtr, this);
  }

  public float descenderShift() {
    return styluscoreJNI.InkLayout_descenderShift(swigCPtr, this);
  }

  public int defaultDirection() {
    return styluscoreJNI.InkLayout_defaultDirection(swigCPtr, this);
  }

  public int modifiers() {
    return styluscoreJNI.InkLayout_modifiers(swigCPtr, this);
  }

  /**
   * Static, so no layout is needed. localeId is encoded to bytes in the platform default charset,
   * so a null id throws NullPointerException before any native call.
   */
  public static int getDirectionFromLocale(String localeId) {
    return styluscoreJNI.InkLayout_getDirectionFromLocale(localeId.getBytes());
  }

  public float getNearestGuideline(float y) {
    return styluscoreJNI.InkLayout_getNearestGuideline(swigCPtr, this, y);
  }

  /**
   * Copy constructor: a null other becomes handle 0, and the new wrapper owns its native object.
   */
  public InkLayout(InkLayout other) {
    this(styluscoreJNI.new_InkLayout__SWIG_1(InkLayout.getCPtr(other), other), true);
  }

}
