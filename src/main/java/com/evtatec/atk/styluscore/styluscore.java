/*
 * Exposes native values and free functions as static helpers. The getChar getters read int values
 * from styluscoreJNI, add and minus combine two Points into a new owning Point, logFmt forwards a
 * priority and a format string, and the db overloads return a String for a Point, Rect or Segment.
 * Implementing styluscoreConstants lets BIDI_ACTIVATED and VO_ITF_READER_LINE_MAX be used here
 * unqualified. Because the class is package-private, these helpers can be reached only from this
 * package.
 */
package com.evtatec.atk.styluscore;

class styluscore implements styluscoreConstants {
  /**
   * Every getter calls its native accessor each time and caches nothing, so the value always comes
   * from native code.
   */
  static public int getChar_degreeSign_unicode() {
    return styluscoreJNI.Char_degreeSign_unicode_get();
  }

  static public int getChar_multiplicationSign_unicode() {
    return styluscoreJNI.Char_multiplicationSign_unicode_get();
  }

  static public int getChar_divisionSlash_unicode() {
    return styluscoreJNI.Char_divisionSlash_unicode_get();
  }

  static public int getChar_divisionSign_unicode() {
    return styluscoreJNI.Char_divisionSign_unicode_get();
  }

  /**
   * getChar_PI_unicode and getChar_pi_unicode differ only by case and read separate native values.
   */
  static public int getChar_PI_unicode() {
    return styluscoreJNI.Char_PI_unicode_get();
  }

  static public int getChar_pi_unicode() {
    return styluscoreJNI.Char_pi_unicode_get();
  }

  static public int getChar_varphi_unicode() {
    return styluscoreJNI.Char_varphi_unicode_get();
  }

  static public int getChar_phi_unicode() {
    return styluscoreJNI.Char_phi_unicode_get();
  }

  static public int getChar_squareRoot_unicode() {
    return styluscoreJNI.Char_squareRoot_unicode_get();
  }

  static public int getChar_horizontalEllipsis_unicode() {
    return styluscoreJNI.Char_horizontalEllipsis_unicode_get();
  }

  static public int getChar_fractionSlash_unicode() {
    return styluscoreJNI.Char_fractionSlash_unicode_get();
  }

  static public int getChar_hanOne_unicode() {
    return styluscoreJNI.Char_hanOne_unicode_get();
  }

  static public int getChar_replacementChar_unicode() {
    return styluscoreJNI.Char_replacementChar_unicode_get();
  }

  /**
   * The integral getters in this run map one to one onto native accessors of the same name.
   */
  static public int getChar_integralSign_unicode() {
    return styluscoreJNI.Char_integralSign_unicode_get();
  }

  static public int getChar_surfIntegralSign_unicode() {
    return styluscoreJNI.Char_surfIntegralSign_unicode_get();
  }

  static public int getChar_dblIntegralSign_unicode() {
    return styluscoreJNI.Char_dblIntegralSign_unicode_get();
  }

  static public int getChar_dblSurfIntegralSign_unicode() {
    return styluscoreJNI.Char_dblSurfIntegralSign_unicode_get();
  }

  static public int getChar_tplIntegralSign_unicode() {
    return styluscoreJNI.Char_tplIntegralSign_unicode_get();
  }

  static public int getChar_tplSurfIntegralSign_unicode() {
    return styluscoreJNI.Char_tplSurfIntegralSign_unicode_get();
  }

  static public int getChar_vectorSign_unicode() {
    return styluscoreJNI.Char_vectorSign_unicode_get();
  }

  static public int getChar_absoluteSign_unicode() {
    return styluscoreJNI.Char_absoluteSign_unicode_get();
  }

  static public int getChar_almostEqualTo_unicode() {
    return styluscoreJNI.Char_almostEqualTo_unicode_get();
  }

  static public int getChar_asymptoticallyEqualTo_unicode() {
    return styluscoreJNI.Char_asymptoticallyEqualTo_unicode_get();
  }

  static public int getChar_notEqualTo_unicode() {
    return styluscoreJNI.Char_notEqualTo_unicode_get();
  }

  static public int getChar_identicalTo_unicode() {
    return styluscoreJNI.Char_identicalTo_unicode_get();
  }

  static public int getChar_notIdenticalTo_unicode() {
    return styluscoreJNI.Char_notIdenticalTo_unicode_get();
  }

  static public int getChar_lessThanOrEqualTo_unicode() {
    return styluscoreJNI.Char_lessThanOrEqualTo_unicode_get();
  }

  static public int getChar_greaterThanOrEqualTo_unicode() {
    return styluscoreJNI.Char_greaterThanOrEqualTo_unicode_get();
  }

  static public int getChar_muchLessThan_unicode() {
    return styluscoreJNI.Char_muchLessThan_unicode_get();
  }

  static public int getChar_muchGreaterThan_unicode() {
    return styluscoreJNI.Char_muchGreaterThan_unicode_get();
  }

  static public int getChar_leftwardsDoubleArrow_unicode() {
    return styluscoreJNI.Char_leftwardsDoubleArrow_unicode_get();
  }

  static public int getChar_rightwardsDoubleArrow_unicode() {
    return styluscoreJNI.Char_rightwardsDoubleArrow_unicode_get();
  }

  static public int getChar_leftRightDoubleArrow_unicode() {
    return styluscoreJNI.Char_leftRightDoubleArrow_unicode_get();
  }

  static public int getChar_parallelTo_unicode() {
    return styluscoreJNI.Char_parallelTo_unicode_get();
  }

  /**
   * The getters from LRE through PDI follow the same pattern and read one native value each.
   */
  static public int getChar_LRE_unicode() {
    return styluscoreJNI.Char_LRE_unicode_get();
  }

  static public int getChar_RLE_unicode() {
    return styluscoreJNI.Char_RLE_unicode_get();
  }

  static public int getChar_PDF_unicode() {
    return styluscoreJNI.Char_PDF_unicode_get();
  }

  static public int getChar_LRO_unicode() {
    return styluscoreJNI.Char_LRO_unicode_get();
  }

  static public int getChar_RLO_unicode() {
    return styluscoreJNI.Char_RLO_unicode_get();
  }

  static public int getChar_LRM_unicode() {
    return styluscoreJNI.Char_LRM_unicode_get();
  }

  static public int getChar_RLM_unicode() {
    return styluscoreJNI.Char_RLM_unicode_get();
  }

  static public int getChar_ALM_unicode() {
    return styluscoreJNI.Char_ALM_unicode_get();
  }

  static public int getChar_LRI_unicode() {
    return styluscoreJNI.Char_LRI_unicode_get();
  }

  static public int getChar_RLI_unicode() {
    return styluscoreJNI.Char_RLI_unicode_get();
  }

  static public int getChar_FSI_unicode() {
    return styluscoreJNI.Char_FSI_unicode_get();
  }

  static public int getChar_PDI_unicode() {
    return styluscoreJNI.Char_PDI_unicode_get();
  }

  static public Point add(Point a, Point b) {
    // Both handles and both Java objects go to native code. The result is a new owning Point,
    // which the caller frees with delete or leaves to finalize.
    return new Point(styluscoreJNI.add(Point.getCPtr(a), a, Point.getCPtr(b), b), true);
  }

  static public Point minus(Point a, Point b) {
    // Same handle passing and ownership as add.
    return new Point(styluscoreJNI.minus(Point.getCPtr(a), a, Point.getCPtr(b), b), true);
  }

  static public void logFmt(int minimumPriority, String format) {
    // The format crosses as a Java String, unlike VoString's byte arrays, and no arguments are
    // passed for substitution.
    styluscoreJNI.logFmt(minimumPriority, format);
  }

  static public String db(Point in) {
    // Which db overload runs is chosen at compile time from the static argument type. A null
    // argument passes handle 0.
    return styluscoreJNI.db__SWIG_0(Point.getCPtr(in), in);
  }

  static public String db(Rect in) {
    return styluscoreJNI.db__SWIG_1(Rect.getCPtr(in), in);
  }

  static public String db(Segment in) {
    return styluscoreJNI.db__SWIG_2(Segment.getCPtr(in), in);
  }

}
