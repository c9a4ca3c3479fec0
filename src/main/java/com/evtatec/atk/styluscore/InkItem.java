/*
 * Java handle for a native ink item: each instance holds the native object's address and a flag
 * saying whether this wrapper must free it. Static create methods build strokes, boxes, string
 * holders and flow markers and return owning wrappers. Every other method forwards the handle,
 * plus any argument handles, to the matching styluscoreJNI entry point. Values coming back, such
 * as time stamps, paths, points and rects, arrive in new owning wrappers, and calls made after
 * delete() pass a handle of 0.
 */
package com.evtatec.atk.styluscore;

public class InkItem {
  /**
   * Address of the native object; 0 once delete() has run.
   */
  private long swigCPtr;
  /**
   * True when delete() must free the native object; when false, delete() only forgets the handle.
   */
  protected boolean swigCMemOwn;

  protected InkItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Raw handle for native calls, with a null wrapper mapped to 0 so callers need no null check.
   */
  protected static long getCPtr(InkItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the collector run delete(), so an owned native object is freed even if no one calls
   * delete() explicitly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads, or a thread and the finalizer, cannot both free the same native
   * object. The owner flag is cleared before the native delete and the handle is zeroed
   * afterwards, so any repeat call finds 0 and does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InkItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Equality is decided natively by nativeEquals rather than by comparing handles, so wrappers
   * around different native objects can be equal; hashCode likewise comes from the native side.
   */
  public boolean equals(Object other) {
    if (other == null) return false;
    if (other instanceof InkItem) {
      return nativeEquals((InkItem)other);
    } else {
      return false;
    }
  }

  /**
   * Every factory passes true, so the caller owns the new native item and frees it through
   * delete() or finalization. Overloads without a time stamp reach a separate native entry point
   * instead of supplying a Java default.
   */
  public static InkItem createStringHolder(long userID, VoTimeStamp timeStamp) {
    return new InkItem(styluscoreJNI.InkItem_createStringHolder__SWIG_0(userID, VoTimeStamp.getCPtr(timeStamp), timeStamp), true);
  }

  public static InkItem createStringHolder(long userID) {
    return new InkItem(styluscoreJNI.InkItem_createStringHolder__SWIG_1(userID), true);
  }

  public static InkItem createStroke(Path content, VoTimeStamp beginTimeStamp, VoTimeStamp endTimeStamp) {
    return new InkItem(styluscoreJNI.InkItem_createStroke__SWIG_0(Path.getCPtr(content), content, VoTimeStamp.getCPtr(beginTimeStamp), beginTimeStamp, VoTimeStamp.getCPtr(endTimeStamp), endTimeStamp), true);
  }

  public static InkItem createStroke(Path content, VoTimeStamp timeStamp) {
    return new InkItem(styluscoreJNI.InkItem_createStroke__SWIG_1(Path.getCPtr(content), content, VoTimeStamp.getCPtr(timeStamp), timeStamp), true);
  }

  public static InkItem createStroke(Path content) {
    return new InkItem(styluscoreJNI.InkItem_createStroke__SWIG_2(Path.getCPtr(content), content), true);
  }

  public static InkItem createCharBox(Rect content, VoTimeStamp timeStamp) {
    return new InkItem(styluscoreJNI.InkItem_createCharBox__SWIG_0(Rect.getCPtr(content), content, VoTimeStamp.getCPtr(timeStamp), timeStamp), true);
  }

  public static InkItem createCharBox(Rect content) {
    return new InkItem(styluscoreJNI.InkItem_createCharBox__SWIG_1(Rect.getCPtr(content), content), true);
  }

  public static InkItem createGuideBox(Rect content, VoTimeStamp timeStamp) {
    return new InkItem(styluscoreJNI.InkItem_createGuideBox__SWIG_0(Rect.getCPtr(content), content, VoTimeStamp.getCPtr(timeStamp), timeStamp), true);
  }

  public static InkItem createGuideBox(Rect content) {
    return new InkItem(styluscoreJNI.InkItem_createGuideBox__SWIG_1(Rect.getCPtr(content), content), true);
  }

  public static InkItem createFlowMarker(int markerCode, VoTimeStamp timeStamp) {
    return new InkItem(styluscoreJNI.InkItem_createFlowMarker__SWIG_0(markerCode, VoTimeStamp.getCPtr(timeStamp), timeStamp), true);
  }

  public static InkItem createFlowMarker(int markerCode) {
    return new InkItem(styluscoreJNI.InkItem_createFlowMarker__SWIG_1(markerCode), true);
  }

  public InkItem() {
    this(styluscoreJNI.new_InkItem__SWIG_0(), true);
  }

  /**
   * Copy constructor: a null item reaches native code as handle 0, and the result is an owning
   * wrapper.
   */
  public InkItem(InkItem item) {
    this(styluscoreJNI.new_InkItem__SWIG_1(InkItem.getCPtr(item), item), true);
  }

  /**
   * The Java object itself never goes to native code: UserParamsGrefHelper registers it and hands
   * back an int ID, and only that ID and the listener's handle are passed to the native item.
   */
  public void setUserParams(Object userParams, InkItemUserParamsListener listener) {
    int userParamsID = UserParamsGrefHelper.addUserParams(userParams);
    styluscoreJNI.InkItem_setUserParams(swigCPtr, this, userParamsID, InkItemUserParamsListener.getCPtr(listener), listener);
  }

  /**
   * Reverses setUserParams by reading the int ID back from the native item and looking the object
   * up in UserParamsGrefHelper.
   */
  public Object getUserParams() {
    return UserParamsGrefHelper.getUserParams(styluscoreJNI.InkItem_getUserParams(swigCPtr, this));
  }

  public void setTimeStamp(VoTimeStamp timeStamp) {
    styluscoreJNI.InkItem_setTimeStamp(swigCPtr, this, VoTimeStamp.getCPtr(timeStamp), timeStamp);
  }

  /**
   * Each call builds a new owning VoTimeStamp wrapper, so repeated calls give distinct Java
   * objects the caller must release.
   */
  public VoTimeStamp timeStamp() {
    return new VoTimeStamp(styluscoreJNI.InkItem_timeStamp(swigCPtr, this), true);
  }

  public VoTimeStamp timeStampAt(int point) {
    return new VoTimeStamp(styluscoreJNI.InkItem_timeStampAt(swigCPtr, this, point), true);
  }

  public void setDuration(long duration) {
    styluscoreJNI.InkItem_setDuration(swigCPtr, this, duration);
  }

  public int duration() {
    return styluscoreJNI.InkItem_duration(swigCPtr, this);
  }

  public int type() {
    return styluscoreJNI.InkItem_type(swigCPtr, this);
  }

  public InkItem mapped(Transform t) {
    return new InkItem(styluscoreJNI.InkItem_mapped(swigCPtr, this, Transform.getCPtr(t), t), true);
  }

  public InkItem simplified(IntegerRange indexRange) {
    return new InkItem(styluscoreJNI.InkItem_simplified(swigCPtr, this, IntegerRange.getCPtr(indexRange), indexRange), true);
  }

  public int length() {
    return styluscoreJNI.InkItem_length(swigCPtr, this);
  }

  public boolean isEmpty() {
    return styluscoreJNI.InkItem_isEmpty(swigCPtr, this);
  }

  public boolean is(int type) {
    return styluscoreJNI.InkItem_is(swigCPtr, this, type);
  }

  /**
   * Each comparison passes both handles to native code; a null other is sent as handle 0.
   */
  public boolean nativeEquals(InkItem other) {
    return styluscoreJNI.InkItem_nativeEquals(swigCPtr, this, InkItem.getCPtr(other), other);
  }

  public boolean notEquals(InkItem other) {
    return styluscoreJNI.InkItem_notEquals(swigCPtr, this, InkItem.getCPtr(other), other);
  }

  public boolean isLowerOrEqual(InkItem other) {
    return styluscoreJNI.InkItem_isLowerOrEqual(swigCPtr, this, InkItem.getCPtr(other), other);
  }

  public boolean isGreater(InkItem other) {
    return styluscoreJNI.InkItem_isGreater(swigCPtr, this, InkItem.getCPtr(other), other);
  }

  public boolean isLower(InkItem other) {
    return styluscoreJNI.InkItem_isLower(swigCPtr, this, InkItem.getCPtr(other), other);
  }

  public boolean isGreaterOrEqual(InkItem other) {
    return styluscoreJNI.InkItem_isGreaterOrEqual(swigCPtr, this, InkItem.getCPtr(other), other);
  }

  public Path path() {
    return new Path(styluscoreJNI.InkItem_path(swigCPtr, this), true);
  }

  public int flowMarker() {
    return styluscoreJNI.InkItem_flowMarker(swigCPtr, this);
  }

  public Point barycenter() {
    return new Point(styluscoreJNI.InkItem_barycenter__SWIG_0(swigCPtr, this), true);
  }

  public Rect boundingRect() {
    return new Rect(styluscoreJNI.InkItem_boundingRect__SWIG_0(swigCPtr, this), true);
  }

  public static Point barycenter(Path path) {
    return new Point(styluscoreJNI.InkItem_barycenter__SWIG_1(Path.getCPtr(path), path), true);
  }

  public static Rect boundingRect(Path path) {
    return new Rect(styluscoreJNI.InkItem_boundingRect__SWIG_1(Path.getCPtr(path), path), true);
  }

  public int hashCode() {
    return styluscoreJNI.InkItem_hashCode(swigCPtr, this);
  }

  /**
   * Sends only the listener's handle, leaving the user-params ID from setUserParams out of the
   * call; the boolean is the native result.
   */
  public boolean updateUserParametersListener(InkItemUserParamsListener listener) {
    return styluscoreJNI.InkItem_updateUserParametersListener(swigCPtr, this, InkItemUserParamsListener.getCPtr(listener), listener);
  }

}
