/*
 * Java handle for a native listener whose three methods pass an item together with user params, a
 * byte array, or a source item, point number and transform to native code and return the native
 * result. It uses InkItem's handle, ownership and delete() scheme.
 */
package com.evtatec.atk.styluscore;

public class InkItemUserParamsListener {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected InkItemUserParamsListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InkItemUserParamsListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InkItemUserParamsListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public byte[] fromUserParamsToBytes(InkItem item, Object serializedParams) {
    return styluscoreJNI.InkItemUserParamsListener_fromUserParamsToBytes(swigCPtr, this, InkItem.getCPtr(item), item, serializedParams);
  }

  public Object fromBytesToUserParams(InkItem item, byte[] paramsAsBytes) {
    return styluscoreJNI.InkItemUserParamsListener_fromBytesToUserParams(swigCPtr, this, InkItem.getCPtr(item), item, paramsAsBytes);
  }

  /**
   * point_number goes to native code unchanged; a null targetItem, sourceItem or pointSpaceT is
   * passed as handle 0.
   */
  public Object createUserParamsFrom(InkItem targetItem, InkItem sourceItem, int point_number, Transform pointSpaceT) {
    return styluscoreJNI.InkItemUserParamsListener_createUserParamsFrom(swigCPtr, this, InkItem.getCPtr(targetItem), targetItem, InkItem.getCPtr(sourceItem), sourceItem, point_number, Transform.getCPtr(pointSpaceT), pointSpaceT);
  }

  public InkItemUserParamsListener() {
    this(styluscoreJNI.new_InkItemUserParamsListener(), true);
  }

}
