/*
 * Wraps a native input method configuration: setters push resources, locale, lexicon entries,
 * certificate and tuning values into the native object, and getters read them back through
 * styluscoreJNI. String arguments are converted with getBytes() in the platform default charset,
 * and list arguments are loaded into a native ListString before the call. Ownership and delete()
 * follow the same rules as InputMethod, and the copy constructor makes a separately owned copy.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

public class InputMethodConfig {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected InputMethodConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(InputMethodConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native config at most once; afterwards the pointer is 0 and no further calls may be
   * made.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InputMethodConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public InputMethodConfig() {
    this(styluscoreJNI.new_InputMethodConfig__SWIG_0(), true);
  }

  /**
   * resource must not be null, since getBytes() is called on it here; the same holds for every
   * String parameter below.
   */
  public void addResource(String resource) {
    styluscoreJNI.InputMethodConfig_addResource(swigCPtr, this, resource.getBytes());
  }

  public void addResourceDir(String resourceDir) {
    styluscoreJNI.InputMethodConfig_addResourceDir(swigCPtr, this, resourceDir.getBytes());
  }

  public void setLocale(String locale) {
    styluscoreJNI.InputMethodConfig_setLocale(swigCPtr, this, locale.getBytes());
  }

  public void setSpeedQualityCompromise(int compromise) {
    styluscoreJNI.InputMethodConfig_setSpeedQualityCompromise(swigCPtr, this, compromise);
  }

  public void setFreezeTimeout(int timeout) {
    styluscoreJNI.InputMethodConfig_setFreezeTimeout(swigCPtr, this, timeout);
  }

  public void setUnfreezeWordCount(int wordCount) {
    styluscoreJNI.InputMethodConfig_setUnfreezeWordCount(swigCPtr, this, wordCount);
  }

  public void setUnfreezeWordsAccrossLines(boolean enabled) {
    styluscoreJNI.InputMethodConfig_setUnfreezeWordsAccrossLines(swigCPtr, this, enabled);
  }

  public void setPrefixRecognition(boolean enabled) {
    styluscoreJNI.InputMethodConfig_setPrefixRecognition(swigCPtr, this, enabled);
  }

  public void setStrictAlienCharacters(boolean enabled) {
    styluscoreJNI.InputMethodConfig_setStrictAlienCharacters(swigCPtr, this, enabled);
  }

  public void setAutoIso(boolean enabled) {
    styluscoreJNI.InputMethodConfig_setAutoIso(swigCPtr, this, enabled);
  }

  public void setEndOfTextLineInsertAndJoin(boolean enabled) {
    styluscoreJNI.InputMethodConfig_setEndOfTextLineInsertAndJoin(swigCPtr, this, enabled);
  }

  /**
   * The size is keyed by prefixLength, the same key that candidateListSize(int) reads back.
   */
  public void setCandidateListSize(int prefixLength, long size) {
    styluscoreJNI.InputMethodConfig_setCandidateListSize(swigCPtr, this, prefixLength, size);
  }

  public void addLexicon(List<java.lang.String> lexicon) {
    // addLexicon and updateLexicon convert the list the same way, adding each string through
    // native_add; they differ only in the native entry point they call.
    com.evtatec.atk.styluscore.ListString arg1 = new com.evtatec.atk.styluscore.ListString(lexicon);
    int len = lexicon.size();
    for(int i=0; i < len; i++) {
      arg1.native_add(lexicon.get(i));
    }
    styluscoreJNI.InputMethodConfig_addLexicon(swigCPtr, this, ListString.getCPtr(arg1), arg1);
  }

  public void updateLexicon(List<java.lang.String> lexicon) {
    com.evtatec.atk.styluscore.ListString arg1 = new com.evtatec.atk.styluscore.ListString(lexicon);
    int len = lexicon.size();
    for(int i=0; i < len; i++) {
      arg1.native_add(lexicon.get(i));
    }
    styluscoreJNI.InputMethodConfig_updateLexicon(swigCPtr, this, ListString.getCPtr(arg1), arg1);
  }

  /**
   * Adds a single word without building a list.
   */
  public void addLexiconEntry(String word) {
    styluscoreJNI.InputMethodConfig_addLexiconEntry(swigCPtr, this, word.getBytes());
  }

  public void setCertificate(byte[] der) {
    // The certificate bytes go through unchanged, with no charset conversion, unlike the String
    // setters.
    styluscoreJNI.InputMethodConfig_setCertificate(swigCPtr, this, der);
  }

  public void setProductID(int id) {
    styluscoreJNI.InputMethodConfig_setProductID(swigCPtr, this, id);
  }

  public void setCoordinateResolution(float res) {
    styluscoreJNI.InputMethodConfig_setCoordinateResolution(swigCPtr, this, res);
  }

  public List<java.lang.String> resources() {
    // resources(), missingResources() and supplementaryLexicon() each wrap their result in a new
    // owning ListString.
    return new com.evtatec.atk.styluscore.ListString(styluscoreJNI.InputMethodConfig_resources(swigCPtr, this), true);
  }

  public List<java.lang.String> missingResources() {
    return new com.evtatec.atk.styluscore.ListString(styluscoreJNI.InputMethodConfig_missingResources(swigCPtr, this), true);
  }

  public List<java.lang.String> supplementaryLexicon() {
    return new com.evtatec.atk.styluscore.ListString(styluscoreJNI.InputMethodConfig_supplementaryLexicon(swigCPtr, this), true);
  }

  public int speedQualityCompromise() {
    return styluscoreJNI.InputMethodConfig_speedQualityCompromise(swigCPtr, this);
  }

  public int freezeTimeout() {
    return styluscoreJNI.InputMethodConfig_freezeTimeout(swigCPtr, this);
  }

  public int unfreezeWordCount() {
    return styluscoreJNI.InputMethodConfig_unfreezeWordCount(swigCPtr, this);
  }

  public boolean unfreezeWordsAccrossLines() {
    return styluscoreJNI.InputMethodConfig_unfreezeWordsAccrossLines(swigCPtr, this);
  }

  public boolean isPrefixRecognition() {
    return styluscoreJNI.InputMethodConfig_isPrefixRecognition(swigCPtr, this);
  }

  public boolean strictAlienCharacters() {
    return styluscoreJNI.InputMethodConfig_strictAlienCharacters(swigCPtr, this);
  }

  public boolean autoIso() {
    return styluscoreJNI.InputMethodConfig_autoIso(swigCPtr, this);
  }

  public boolean endOfTextLineInsertAndJoin() {
    return styluscoreJNI.InputMethodConfig_endOfTextLineInsertAndJoin(swigCPtr, this);
  }

  /**
   * This value has no setter here; it is only read from the native side.
   */
  public int localeTextDirection() {
    return styluscoreJNI.InputMethodConfig_localeTextDirection(swigCPtr, this);
  }

  public String locale() {
    return new String(styluscoreJNI.InputMethodConfig_locale(swigCPtr, this));
  }

  public long candidateListSize(int prefixLength) {
    return styluscoreJNI.InputMethodConfig_candidateListSize(swigCPtr, this, prefixLength);
  }

  public VectorChar certificate() {
    // Unlike the list getters, the result is wrapped with ownership false, so by the convention
    // seen in delete() its own delete() does not free the native data behind it.
    return new VectorChar(styluscoreJNI.InputMethodConfig_certificate(swigCPtr, this), false);
  }

  public int productID() {
    return styluscoreJNI.InputMethodConfig_productID(swigCPtr, this);
  }

  public float coordinateResolution() {
    return styluscoreJNI.InputMethodConfig_coordinateResolution(swigCPtr, this);
  }

  public String searchResource(String suffix) {
    return new String(styluscoreJNI.InputMethodConfig_searchResource(swigCPtr, this, suffix.getBytes()));
  }

  /**
   * Compares the native configurations, not Java identity, and equals() is not overridden; a null
   * config passes pointer 0.
   */
  public boolean nativeEquals(InputMethodConfig config) {
    return styluscoreJNI.InputMethodConfig_nativeEquals(swigCPtr, this, InputMethodConfig.getCPtr(config), config);
  }

  public boolean notEquals(InputMethodConfig config) {
    return styluscoreJNI.InputMethodConfig_notEquals(swigCPtr, this, InputMethodConfig.getCPtr(config), config);
  }

  /**
   * Copy constructor: builds a separately owned native config from input's.
   */
  public InputMethodConfig(InputMethodConfig input) {
    this(styluscoreJNI.new_InputMethodConfig__SWIG_1(InputMethodConfig.getCPtr(input), input), true);
  }

}
