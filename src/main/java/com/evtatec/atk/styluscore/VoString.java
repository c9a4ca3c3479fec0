/*
 * Wraps a native string object held by an opaque long handle and forwards its operations to
 * styluscoreJNI, passing the handle together with this wrapper. Java strings cross as byte arrays
 * from getBytes(), so their encoding follows the platform default charset. The public constructors
 * own the native object, and delete or finalize frees it once. Methods that return a VoString wrap
 * the native result without owning it, while returned Char and list objects own theirs.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

public class VoString {
  /**
   * Native handle. It becomes 0 once delete has run, and getCPtr also yields 0 for a null wrapper.
   */
  private long swigCPtr;
  /**
   * When true, delete frees the native object. A wrapper built with false only drops its handle.
   */
  protected boolean swigCMemOwn;

  protected VoString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VoString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    // Frees native memory at collection if delete was never called. The guards in delete turn a
    // second run into a no-op.
    delete();
  }

  /**
   * Synchronized so a delete and a finalize running together cannot both free the object.
   * Ownership is cleared before the native free, and the handle is zeroed even when this wrapper
   * does not own the object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_VoString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

   public boolean equals(Object rhs)
  {
      // Only a java.lang.String argument can match. A VoString or any other object returns false,
      // and the comparison itself is done by nativeEquals.
      if (rhs == null || !(rhs instanceof String))
          return false;

      return nativeEquals((String)rhs);
  }

  public VoString() {
    this(styluscoreJNI.new_VoString__SWIG_0(), true);
  }

  public VoString(char latin1String) {
    this(styluscoreJNI.new_VoString__SWIG_1(latin1String), true);
  }

  public VoString(Char character) {
    this(styluscoreJNI.new_VoString__SWIG_2(Char.getCPtr(character), character), true);
  }

  public VoString(String string) {

    // A null string throws NullPointerException from getBytes before any native object is created.
    this(styluscoreJNI.new_VoString__SWIG_3(string.getBytes()), true);
  }

  public void clear() {
    styluscoreJNI.VoString_clear(swigCPtr, this);
  }

  public VoString append(String string) {
    // The result wrapper is built with ownership false, so its delete clears its handle without
    // freeing anything.
    return new VoString(styluscoreJNI.VoString_append(swigCPtr, this, string.getBytes()), false);
  }

  public Char at(int n) {
    // Each call makes a new owning Char, which the caller frees with delete or leaves to finalize.
    return new Char(styluscoreJNI.VoString_at(swigCPtr, this, n), true);
  }

  public Char firstChar() {
    return new Char(styluscoreJNI.VoString_firstChar(swigCPtr, this), true);
  }

  public Char lastChar() {
    return new Char(styluscoreJNI.VoString_lastChar(swigCPtr, this), true);
  }

  public boolean isEmpty() {
    return styluscoreJNI.VoString_isEmpty(swigCPtr, this);
  }

  public int length() {
    return styluscoreJNI.VoString_length(swigCPtr, this);
  }

  public int byteCount() {
    return styluscoreJNI.VoString_byteCount(swigCPtr, this);
  }

  public int findBytePos(String string, int fromByte) {
    // Both findBytePos overloads call separate native entry points, and the shorter one passes no
    // start offset.
    return styluscoreJNI.VoString_findBytePos__SWIG_0(swigCPtr, this, string.getBytes(), fromByte);
  }

  public int findBytePos(String string) {
    return styluscoreJNI.VoString_findBytePos__SWIG_1(swigCPtr, this, string.getBytes());
  }

  public String mid(int fromByte, int numBytes) {
    // The native result is wrapped in a new Java String, so it stays usable after this VoString is
    // deleted.
    return new String(styluscoreJNI.VoString_mid__SWIG_0(swigCPtr, this, fromByte, numBytes));
  }

  public String mid(int fromByte) {
    return new String(styluscoreJNI.VoString_mid__SWIG_1(swigCPtr, this, fromByte));
  }

  public boolean nativeEquals(String string) {
    return styluscoreJNI.VoString_nativeEquals(swigCPtr, this, string.getBytes());
  }

  public boolean notEquals(String string) {
    return styluscoreJNI.VoString_notEquals(swigCPtr, this, string.getBytes());
  }

  public String add(String string) {
    return new String(styluscoreJNI.VoString_add(swigCPtr, this, string.getBytes()));
  }

  public VoString addAffect(String string) {
    return new VoString(styluscoreJNI.VoString_addAffect(swigCPtr, this, string.getBytes()), false);
  }

  public boolean contains(String string) {
    return styluscoreJNI.VoString_contains__SWIG_0(swigCPtr, this, string.getBytes());
  }

  public boolean contains(int ch) {
    return styluscoreJNI.VoString_contains__SWIG_1(swigCPtr, this, ch);
  }

  public boolean containsOneCharOf(String charList) {
    return styluscoreJNI.VoString_containsOneCharOf(swigCPtr, this, charList.getBytes());
  }

  public boolean isUnicodeChar(long unicode) {
    return styluscoreJNI.VoString_isUnicodeChar(swigCPtr, this, unicode);
  }

  public int count(Char ch) {
    return styluscoreJNI.VoString_count(swigCPtr, this, Char.getCPtr(ch), ch);
  }

  public VoString replace(String before, String after) {
    // Like append, this returns a non-owning wrapper.
    return new VoString(styluscoreJNI.VoString_replace__SWIG_0(swigCPtr, this, before.getBytes(), after.getBytes()), false);
  }

  public VoString replace(int fromByte, int numBytes, String string) {
    return new VoString(styluscoreJNI.VoString_replace__SWIG_1(swigCPtr, this, fromByte, numBytes, string.getBytes()), false);
  }

  public VoString remove(String before) {
    return new VoString(styluscoreJNI.VoString_remove__SWIG_0(swigCPtr, this, before.getBytes()), false);
  }

  public VoString remove(int fromByte, int numBytes) {
    return new VoString(styluscoreJNI.VoString_remove__SWIG_1(swigCPtr, this, fromByte, numBytes), false);
  }

  public void chop(int n) {
    styluscoreJNI.VoString_chop(swigCPtr, this, n);
  }

  public void remapCircledCharacters() {
    styluscoreJNI.VoString_remapCircledCharacters(swigCPtr, this);
  }

  public List split(char delim) {
    // Returned as a raw List backed by a ListString that owns its native object.
    return new ListString(styluscoreJNI.VoString_split(swigCPtr, this, delim), true);
  }

  public String repeated(int n) {
    return new String(styluscoreJNI.VoString_repeated(swigCPtr, this, n));
  }

  public String toLower() {
    return new String(styluscoreJNI.VoString_toLower(swigCPtr, this));
  }

  public String toUpper() {
    return new String(styluscoreJNI.VoString_toUpper(swigCPtr, this));
  }

  public double toDouble() {
    return styluscoreJNI.VoString_toDouble(swigCPtr, this);
  }

  public int toInt() {
    return styluscoreJNI.VoString_toInt(swigCPtr, this);
  }

  public int hashCode() {
    return styluscoreJNI.VoString_hashCode(swigCPtr, this);
  }

  static public String number(double n, char format, int precision) {
    // These are static and use no instance handle. The shorter overloads call separate native
    // entry points that take no precision, or neither precision nor format.
    return new String(styluscoreJNI.VoString_number__SWIG_0(n, format, precision));
  }

  static public String number(double n, char format) {
    return new String(styluscoreJNI.VoString_number__SWIG_1(n, format));
  }

  static public String number(double n) {
    return new String(styluscoreJNI.VoString_number__SWIG_2(n));
  }

}
