/*
 * Wraps a single native character object behind a long handle so Java code can classify, compare
 * and convert characters. Each instance method forwards its own handle, and the wrapper itself, to
 * a matching styluscoreJNI function, and that function computes the result. The ownership flag
 * decides whether delete() frees the native object or only drops the handle, and finalize() runs
 * the same path. Constructors and converters return owned wrappers. The static getters wrap native
 * constants without owning them. The nested classes hold int codes that callers pass to the
 * int-taking queries.
 */
package com.evtatec.atk.styluscore;

public class Char {
  /**
   * Address of the native object, held as a long; 0 means there is none, either because it was
   * deleted or because it was built from a 0 handle, and every forwarding method still passes the
   * value through unchanged.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native object. The allocating constructors and
   * converters set it to true, and the static constant getters set it to false.
   */
  protected boolean swigCMemOwn;

  /**
   * Stores the handle and ownership as given, without checks. A 0 handle gives a wrapper whose
   * later calls send 0 to native code.
   */
  protected Char(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps null to 0 so that a null argument crosses into native code as a zero handle.
   * nativeEquals, notEquals and the copy constructor rely on this.
   */
  protected static long getCPtr(Char obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Delegates to delete() so that an owned native object that was never released explicitly is
   * freed at collection time. After an explicit delete() the handle is already 0, so this does
   * nothing.
   */
  @Override
  protected void finalize() { delete(); }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both pass the non-zero
   * check and free the same native object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a repeated call cannot reach delete_Char
        // again for this object.
        swigCMemOwn = false;
        styluscoreJNI.delete_Char(swigCPtr);
      }
      // The handle is zeroed even for non-owned wrappers, so a deleted wrapper no longer points at
      // memory it borrowed.
      swigCPtr = 0;
    }
  }

  /**
   * Plain int constants rather than an enum, numbered 0 to 30 in declaration order. Any int
   * compiles where one is expected, so out-of-range values are not rejected on the Java side.
   */
  public static final class Type {
    public final static int Digit = 0;
    public final static int CJKFullSizeCharacter = 1;
    public final static int CJKPunctuation = 2;
    public final static int CJCharacter = 3;
    public final static int ChineseCharacter = 4;
    public final static int ArabicLetter = 5;
    public final static int ArabicDigit = 6;
    public final static int ArabicPunctuation = 7;
    public final static int LatinLetter = 8;
    public final static int LatinPunctuation = 9;
    public final static int CyrillicLetter = 10;
    public final static int GreekLetter = 11;
    public final static int HebrewLetter = 12;
    public final static int ThaiLetter = 13;
    public final static int ThaiPunctuation = 14;
    public final static int ThaiDigit = 15;
    public final static int StretchableHalfSizePunctuation = 16;
    public final static int StretchableHalfSizeSymbol = 17;
    public final static int Spacing = 18;
    public final static int CircledCharacter = 19;
    public final static int MirroredSymbol = 20;
    public final static int UnsortedSymbol = 21;
    public final static int EnglishCharacter = 22;
    public final static int RightToLeftCharacter = 23;
    public final static int LeftToRightCharacter = 24;
    public final static int WeakOrNeutralBidiCharacter = 25;
    public final static int BidiMarker = 26;
    public final static int OpeningBracketSymbol = 27;
    public final static int ClosingBracketSymbol = 28;
    public final static int PairedBracketSymbol = 29;
    public final static int NoSpecificity = 30;
  }

  /**
   * Two int codes, 0 and 1, of the same plain-int kind as Type.
   */
  public static final class SpacingPref {
    public final static int NoSpaceAfter = 0;
    public final static int NoSpaceBefore = 1;
  }

  /**
   * Three int codes, 0 to 2. They are not tied by the compiler to any parameter.
   */
  public static final class GlyphForm {
    public final static int OnlyOneForm = 0;
    public final static int MoreThanOneButNotAllForms = 1;
    public final static int AllForms = 2;
  }

  /**
   * Allocates a fresh native character and takes ownership of it.
   */
  public Char() {
    this(styluscoreJNI.new_Char__SWIG_0(), true);
  }

  /**
   * Hands the Java String directly to native code. Unlike CursiveInputMethod, it does not convert
   * the String to bytes here.
   */
  public Char(String bytes) {
    this(styluscoreJNI.new_Char__SWIG_1(bytes), true);
  }

  /**
   * The overloads from here to the long one are chosen by the argument's static Java type. For
   * example, new Char('A') picks this one, new Char(65) picks the int one, new Char(65L) picks the
   * long one, and a short reaches its overload only through a short-typed value or a cast such as
   * (short) 65.
   */
  public Char(char c) {
    this(styluscoreJNI.new_Char__SWIG_2(c), true);
  }

  public Char(short c) {
    this(styluscoreJNI.new_Char__SWIG_3(c), true);
  }

  public Char(int c) {
    this(styluscoreJNI.new_Char__SWIG_4(c), true);
  }

  public Char(long c) {
    this(styluscoreJNI.new_Char__SWIG_5(c), true);
  }

  /**
   * Static factory that takes the code point as a long and returns an owned wrapper, like the
   * constructors.
   */
  public static Char fromUnicode(long codepoint) {
    return new Char(styluscoreJNI.Char_fromUnicode(codepoint), true);
  }

  /**
   * Returned as a long, matching the type fromUnicode accepts.
   */
  public long unicode() {
    return styluscoreJNI.Char_unicode(swigCPtr, this);
  }

  public boolean isNull() {
    return styluscoreJNI.Char_isNull(swigCPtr, this);
  }

  /**
   * Forwards the int code unchanged. No Java-side check limits it to the Type values.
   */
  public boolean is(int type) {
    return styluscoreJNI.Char_is(swigCPtr, this, type);
  }

  /**
   * Also forwards an unchecked int.
   */
  public boolean has(int type) {
    return styluscoreJNI.Char_has(swigCPtr, this, type);
  }

  /**
   * Both arguments go to native code as they are. No Java-side check limits the int to the
   * SpacingPref values.
   */
  public boolean prefers(int before, boolean after) {
    return styluscoreJNI.Char_prefers(swigCPtr, this, before, after);
  }

  /**
   * Each single-category query from here down calls its own native entry point rather than routing
   * through is(int).
   */
  public boolean isDigit() {
    return styluscoreJNI.Char_isDigit(swigCPtr, this);
  }

  public boolean isCJKFullSizeCharacter() {
    return styluscoreJNI.Char_isCJKFullSizeCharacter(swigCPtr, this);
  }

  public boolean isCJKPunctuation() {
    return styluscoreJNI.Char_isCJKPunctuation(swigCPtr, this);
  }

  public boolean isCJCharacter() {
    return styluscoreJNI.Char_isCJCharacter(swigCPtr, this);
  }

  public boolean isChineseCharacter() {
    return styluscoreJNI.Char_isChineseCharacter(swigCPtr, this);
  }

  public boolean isArabicLetter() {
    return styluscoreJNI.Char_isArabicLetter(swigCPtr, this);
  }

  public boolean isArabicDigit() {
    return styluscoreJNI.Char_isArabicDigit(swigCPtr, this);
  }

  public boolean isArabicPunctuation() {
    return styluscoreJNI.Char_isArabicPunctuation(swigCPtr, this);
  }

  public boolean isLatinLetter() {
    return styluscoreJNI.Char_isLatinLetter(swigCPtr, this);
  }

  public boolean isLatinPunctuation() {
    return styluscoreJNI.Char_isLatinPunctuation(swigCPtr, this);
  }

  public boolean isCyrillicLetter() {
    return styluscoreJNI.Char_isCyrillicLetter(swigCPtr, this);
  }

  public boolean isGreekLetter() {
    return styluscoreJNI.Char_isGreekLetter(swigCPtr, this);
  }

  public boolean isHebrewLetter() {
    return styluscoreJNI.Char_isHebrewLetter(swigCPtr, this);
  }

  public boolean isThaiLetter() {
    return styluscoreJNI.Char_isThaiLetter(swigCPtr, this);
  }

  public boolean isThaiPunctuation() {
    return styluscoreJNI.Char_isThaiPunctuation(swigCPtr, this);
  }

  public boolean isThaiDigit() {
    return styluscoreJNI.Char_isThaiDigit(swigCPtr, this);
  }

  public boolean isStretchableHalfSizePunctuation() {
    return styluscoreJNI.Char_isStretchableHalfSizePunctuation(swigCPtr, this);
  }

  public boolean isStretchableHalfSizeSymbol() {
    return styluscoreJNI.Char_isStretchableHalfSizeSymbol(swigCPtr, this);
  }

  public boolean isSpacing() {
    return styluscoreJNI.Char_isSpacing(swigCPtr, this);
  }

  public boolean isCircledCharacter() {
    return styluscoreJNI.Char_isCircledCharacter(swigCPtr, this);
  }

  public boolean isOpeningBracketSymbol() {
    return styluscoreJNI.Char_isOpeningBracketSymbol(swigCPtr, this);
  }

  public boolean isClosingBracketSymbol() {
    return styluscoreJNI.Char_isClosingBracketSymbol(swigCPtr, this);
  }

  public boolean isPairedBracketSymbol() {
    return styluscoreJNI.Char_isPairedBracketSymbol(swigCPtr, this);
  }

  public boolean isMirroredSymbol() {
    return styluscoreJNI.Char_isMirroredSymbol(swigCPtr, this);
  }

  public boolean isUnsortedSymbol() {
    return styluscoreJNI.Char_isUnsortedSymbol(swigCPtr, this);
  }

  public boolean isRightToLeftCharacter() {
    return styluscoreJNI.Char_isRightToLeftCharacter(swigCPtr, this);
  }

  public boolean isEnglishCharacter() {
    return styluscoreJNI.Char_isEnglishCharacter(swigCPtr, this);
  }

  /**
   * This and hasAllForms have dedicated native entry points and do not go through has(int).
   */
  public boolean hasOnlyOneForm() {
    return styluscoreJNI.Char_hasOnlyOneForm(swigCPtr, this);
  }

  public boolean hasAllForms() {
    return styluscoreJNI.Char_hasAllForms(swigCPtr, this);
  }

  /**
   * Whatever count native code reports for this character, returned as an int.
   */
  public int byteCount() {
    return styluscoreJNI.Char_byteCount(swigCPtr, this);
  }

  /**
   * Compares through native code rather than by Java reference, so two distinct wrappers of equal
   * characters can compare true. A null rhs is sent as handle 0.
   */
  public boolean nativeEquals(Char rhs) {
    return styluscoreJNI.Char_nativeEquals__SWIG_0(swigCPtr, this, Char.getCPtr(rhs), rhs);
  }

  /**
   * A separate native call, not the negation of nativeEquals done in Java.
   */
  public boolean notEquals(Char rhs) {
    return styluscoreJNI.Char_notEquals__SWIG_0(swigCPtr, this, Char.getCPtr(rhs), rhs);
  }

  /**
   * The char overload compares against a Java char without building a second wrapper.
   */
  public boolean nativeEquals(char rhs) {
    return styluscoreJNI.Char_nativeEquals__SWIG_1(swigCPtr, this, rhs);
  }

  public boolean notEquals(char rhs) {
    return styluscoreJNI.Char_notEquals__SWIG_1(swigCPtr, this, rhs);
  }

  /**
   * This and the three converters below each return a new owned wrapper on every call. Callers
   * that convert often should call delete() on the results rather than wait for finalization.
   */
  public Char toLower() {
    return new Char(styluscoreJNI.Char_toLower(swigCPtr, this), true);
  }

  public Char toUpper() {
    return new Char(styluscoreJNI.Char_toUpper(swigCPtr, this), true);
  }

  public Char toMirrored() {
    return new Char(styluscoreJNI.Char_toMirrored(swigCPtr, this), true);
  }

  public Char toAlternateSized() {
    return new Char(styluscoreJNI.Char_toAlternateSized(swigCPtr, this), true);
  }

  /**
   * Like every static getter below, each call builds a new non-owning wrapper around a native
   * constant, so delete() on it only drops the handle. Two calls give distinct Java objects, so
   * compare them with nativeEquals, not ==.
   */
  public static Char getGestureLeft() {
    long cPtr = styluscoreJNI.Char_gestureLeft_get();
    // A 0 handle from native code becomes null, so callers of any of these getters must allow for
    // a null result.
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getGestureRight() {
    long cPtr = styluscoreJNI.Char_gestureRight_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getGestureDownThenLeft() {
    long cPtr = styluscoreJNI.Char_gestureDownThenLeft_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getGestureDownThenRight() {
    long cPtr = styluscoreJNI.Char_gestureDownThenRight_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getOpenSurrounding() {
    long cPtr = styluscoreJNI.Char_openSurrounding_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getCloseSurrounding() {
    long cPtr = styluscoreJNI.Char_closeSurrounding_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getDegreeSign() {
    long cPtr = styluscoreJNI.Char_degreeSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getMultiplicationSign() {
    long cPtr = styluscoreJNI.Char_multiplicationSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getDivisionSlash() {
    long cPtr = styluscoreJNI.Char_divisionSlash_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getDivisionSign() {
    long cPtr = styluscoreJNI.Char_divisionSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getPI() {
    long cPtr = styluscoreJNI.Char_PI_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getPi() {
    long cPtr = styluscoreJNI.Char_pi_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getVarphi() {
    long cPtr = styluscoreJNI.Char_varphi_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getPhi() {
    long cPtr = styluscoreJNI.Char_phi_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getSquareRoot() {
    long cPtr = styluscoreJNI.Char_squareRoot_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getHorizontalEllipsis() {
    long cPtr = styluscoreJNI.Char_horizontalEllipsis_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getFractionSlash() {
    long cPtr = styluscoreJNI.Char_fractionSlash_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getHanFirst() {
    long cPtr = styluscoreJNI.Char_hanFirst_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getReplacementChar() {
    long cPtr = styluscoreJNI.Char_replacementChar_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getIntegralSign() {
    long cPtr = styluscoreJNI.Char_integralSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getSurfIntegralSign() {
    long cPtr = styluscoreJNI.Char_surfIntegralSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getDblIntegralSign() {
    long cPtr = styluscoreJNI.Char_dblIntegralSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getDblSurfIntegralSign() {
    long cPtr = styluscoreJNI.Char_dblSurfIntegralSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getTplIntegralSign() {
    long cPtr = styluscoreJNI.Char_tplIntegralSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getTplSurfIntegralSign() {
    long cPtr = styluscoreJNI.Char_tplSurfIntegralSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getVectorSign() {
    long cPtr = styluscoreJNI.Char_vectorSign_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getAbsoluteValue() {
    long cPtr = styluscoreJNI.Char_absoluteValue_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getAlmostEqualTo() {
    long cPtr = styluscoreJNI.Char_almostEqualTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getAsymptoticallyEqualTo() {
    long cPtr = styluscoreJNI.Char_asymptoticallyEqualTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getNotEqualTo() {
    long cPtr = styluscoreJNI.Char_notEqualTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getIdenticalTo() {
    long cPtr = styluscoreJNI.Char_identicalTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getNotIdenticalTo() {
    long cPtr = styluscoreJNI.Char_notIdenticalTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getLessThanOrEqualTo() {
    long cPtr = styluscoreJNI.Char_lessThanOrEqualTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getGreaterThanOrEqualTo() {
    long cPtr = styluscoreJNI.Char_greaterThanOrEqualTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getMuchLessThan() {
    long cPtr = styluscoreJNI.Char_muchLessThan_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getMuchGreaterThan() {
    long cPtr = styluscoreJNI.Char_muchGreaterThan_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getLeftwardsDoubleArrow() {
    long cPtr = styluscoreJNI.Char_leftwardsDoubleArrow_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getRightwardsDoubleArrow() {
    long cPtr = styluscoreJNI.Char_rightwardsDoubleArrow_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getLeftRightDoubleArrow() {
    long cPtr = styluscoreJNI.Char_leftRightDoubleArrow_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getParallelTo() {
    long cPtr = styluscoreJNI.Char_parallelTo_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getLRE() {
    long cPtr = styluscoreJNI.Char_LRE_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getRLE() {
    long cPtr = styluscoreJNI.Char_RLE_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getPDF() {
    long cPtr = styluscoreJNI.Char_PDF_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getLRO() {
    long cPtr = styluscoreJNI.Char_LRO_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getRLO() {
    long cPtr = styluscoreJNI.Char_RLO_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getLRM() {
    long cPtr = styluscoreJNI.Char_LRM_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getRLM() {
    long cPtr = styluscoreJNI.Char_RLM_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getALM() {
    long cPtr = styluscoreJNI.Char_ALM_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getLRI() {
    long cPtr = styluscoreJNI.Char_LRI_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getRLI() {
    long cPtr = styluscoreJNI.Char_RLI_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getFSI() {
    long cPtr = styluscoreJNI.Char_FSI_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  public static Char getPDI() {
    long cPtr = styluscoreJNI.Char_PDI_get();
    return (cPtr == 0) ? null : new Char(cPtr, false);
  }

  /**
   * Creates an owned native copy of data. A null data is sent to the copy routine as handle 0.
   */
  public Char(Char data) {
    this(styluscoreJNI.new_Char__SWIG_6(Char.getCPtr(data), data), true);
  }

}
