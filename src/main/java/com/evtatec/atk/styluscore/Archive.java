/*
 * Java handle for a native archive object that holds ink fields, segments, ink items and ints,
 * plus a version number. Each constructor creates the native object and has this wrapper own it;
 * each other method passes the stored native address to styluscoreJNI. The bytes can be read back
 * with getBytes. Calling delete frees the native object once, and finalize calls it again as a
 * fallback.
 */
package com.evtatec.atk.styluscore;

public class Archive {
  /**
   * Native address of the wrapped object; delete sets it to 0.
   */
  private long swigCPtr;
  /**
   * True while this wrapper must free the native object; every public constructor passes true.
   */
  protected boolean swigCMemOwn;

  protected Archive(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so native calls receive a null address instead of throwing in
   * Java.
   */
  protected static long getCPtr(Archive obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Can be called any number of times: once the pointer is 0, later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free, so a repeated or concurrent call cannot free the same
        // object twice.
        swigCMemOwn = false;
        styluscoreJNI.delete_Archive(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  // Constructor with specified version.
  public Archive(long version) {
    this(styluscoreJNI.new_Archive_version(version), true);
  }

  // Empty constructor.
  public Archive() {
    this(styluscoreJNI.new_Archive_empty(), true);
  }

  // Constructor with specified bytes and version.
  public Archive(byte[] bytes, long version) {
    this(styluscoreJNI.new_Archive_bytes_version(bytes, version), true);
  }

  // Constructor with specified bytes.
  public Archive(byte[] bytes) {
    this(styluscoreJNI.new_Archive_bytes(bytes), true);
  }

  // Sets version.
  public void setVersion(long version) {
    styluscoreJNI.Archive_setVersion(swigCPtr, this, version);
  }

  // Returns version.
  public long getVersion() {
    return styluscoreJNI.Archive_getVersion(swigCPtr, this);
  }

  public boolean nativeEquals(Archive archive) {
    return styluscoreJNI.Archive_nativeEquals(swigCPtr, this, Archive.getCPtr(archive), archive);
  }

  public Archive(boolean useDefaultZoom, String restorePathUTF8) {
    // String.getBytes uses the platform default charset, and a null path throws
    // NullPointerException before any native call.
    this(styluscoreJNI.new_Archive__SWIG_0(useDefaultZoom, restorePathUTF8.getBytes()), true);
  }

  public Archive(boolean useDefaultZoom, String restorePathUTF8, int version) {
    this(styluscoreJNI.new_Archive__SWIG_1(useDefaultZoom, restorePathUTF8.getBytes(), version), true);
  }

  // Copy constructor.
  public Archive(Archive archive) {
    // A null source reaches native code as address 0 through getCPtr.
    this(styluscoreJNI.new_Archive__SWIG_2(Archive.getCPtr(archive), archive), true);
  }

  // Reads an ink field.
  public InkField readInkField(InkItemUserParamsListener listener) {
    // The returned wrapper owns its native result, so the caller must delete it or leave it to
    // finalization; readSegment and readInkItem work the same way.
    return new InkField(styluscoreJNI.Archive_readInkField(swigCPtr, this, InkItemUserParamsListener.getCPtr(listener), listener), true);
  }

  // Reads a segment.
  public Segment readSegment(InkItemUserParamsListener listener) {
    return new Segment(styluscoreJNI.Archive_readSegment(swigCPtr, this, InkItemUserParamsListener.getCPtr(listener), listener), true);
  }

  // Reads an ink item.
  public InkItem readInkItem(InkItemUserParamsListener listener) {
    return new InkItem(styluscoreJNI.Archive_readInkItem(swigCPtr, this, InkItemUserParamsListener.getCPtr(listener), listener), true);
  }

  // Reads an int.
  public int readInt(InkItemUserParamsListener listener) {
    return styluscoreJNI.Archive_readInt(swigCPtr, this, InkItemUserParamsListener.getCPtr(listener), listener);
  }

  // Writes the ink field.
  public void writeInkField(InkField inkField) {
    styluscoreJNI.Archive_writeInkField(swigCPtr, this, InkField.getCPtr(inkField), inkField);
  }

  // Writes the segment.
  public void writeSegment(Segment segment) {
    styluscoreJNI.Archive_writeSegment(swigCPtr, this, Segment.getCPtr(segment), segment);
  }

  // Writes the ink item.
  public void writeInkItem(InkItem inkItem) {
    styluscoreJNI.Archive_writeInkItem(swigCPtr, this, InkItem.getCPtr(inkItem), inkItem);
  }

  // Writes the int.
  public void writeInt(int integer) {
    styluscoreJNI.Archive_writeInt(swigCPtr, this, integer);
  }

  // Returns bytes count.
  public int getByteCount() {
    return styluscoreJNI.Archive_getByteCount(swigCPtr, this);
  }

  // Returns bytes.
  public byte[] getBytes() {
    return styluscoreJNI.Archive_getBytes(swigCPtr, this);
  }

}
