/*
 * Controls native logging through static calls: a filter mask of Log$Type bits set by enable and
 * disable and read back by getFilter, a timings switch, and serialization into a folder. Instances
 * only hold a native pointer, with the same ownership flag and single-free delete as the other
 * wrappers.
 */
package com.evtatec.atk.styluscore;

public class Log {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Log(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(Log obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        styluscoreJNI.delete_Log(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  /**
   * flag is a mask of Log$Type bits; for example enable(Log$Type.inkDbg | Log$Type.renderDbg)
   * passes 2 | 16 = 18.
   */
  public static void enable(int flag) {
    styluscoreJNI.Log_enable__SWIG_0(flag);
  }

  public static void enable() {
    styluscoreJNI.Log_enable__SWIG_1();
  }

  public static void disable(int flag) {
    styluscoreJNI.Log_disable__SWIG_0(flag);
  }

  public static void disable() {
    styluscoreJNI.Log_disable__SWIG_1();
  }

  public static int getFilter() {
    return styluscoreJNI.Log_getFilter();
  }

  public static void enableTimings(boolean enabled) {
    styluscoreJNI.Log_enableTimings(enabled);
  }

  public static boolean isTimingsEnabled() {
    return styluscoreJNI.Log_isTimingsEnabled();
  }

  public static void setTimings(boolean timings) {
    styluscoreJNI.Log_setTimings(timings);
  }

  /**
   * A null stamp reaches native code as pointer 0, since getCPtr maps null to 0.
   */
  public static long elapsed(VoTimeStamp stamp) {
    return styluscoreJNI.Log_elapsed(VoTimeStamp.getCPtr(stamp), stamp);
  }

  /**
   * The path is passed as bytes in the platform default charset; a null path throws
   * NullPointerException before any native call.
   */
  public static void enableSerialization(String folder_path) {
    styluscoreJNI.Log_enableSerialization(folder_path.getBytes());
  }

  public static void disableSerialization() {
    styluscoreJNI.Log_disableSerialization();
  }

  public static boolean serializationEnabled() {
    return styluscoreJNI.Log_serializationEnabled();
  }

  public static String getSerializationFilePath() {
    return new String(styluscoreJNI.Log_getSerializationFilePath());
  }

  public Log(int flag) {
    this(styluscoreJNI.new_Log__SWIG_0(flag), true);
  }

  public Log(Log other) {
    this(styluscoreJNI.new_Log__SWIG_1(Log.getCPtr(other), other), true);
  }

}
