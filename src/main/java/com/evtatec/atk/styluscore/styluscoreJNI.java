/*
 * Declares the whole call surface between Java and the native stylus core. Every member is a
 * static native method, and the objects it works on live in native memory, where Java refers to
 * each by a long handle. Most instance calls take that handle first and the Java object holding it
 * second. JNI keeps object arguments referenced until the call returns, so that object cannot be
 * collected while the call runs. Each new_ method returns a fresh handle and each delete_ method
 * takes one back by value. The class is package-private, so its public methods can be reached only
 * from this package.
 */
package com.evtatec.atk.styluscore;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/* package */ class styluscoreJNI {
  /**
   * Every method here binds by name to a native symbol:
   * Java_com_evtatec_atk_styluscore_styluscoreJNI_ plus the method name, with each underscore in
   * the method name escaped as _1. For example, VectorChar_add resolves to
   * Java_com_evtatec_atk_styluscore_styluscoreJNI_VectorChar_1add. Renaming a method, this class
   * or its package breaks that lookup. The break does not show when the class loads; it shows as
   * UnsatisfiedLinkError on the first call. The same error appears if the native library has not
   * been loaded before any method here runs.
   */
  public final static native void VectorChar_add(long jarg1, VectorChar jarg1_, char jarg2);
  /**
   * Size and capacity come back as a long, but get and set index with an int. A count above
   * 2147483647 can therefore be reported yet not walked element by element. A blind cast wraps:
   * (int) 3000000000L is -1294967296.
   */
  public final static native long VectorChar_size(long jarg1, VectorChar jarg1_);
  public final static native long VectorChar_capacity(long jarg1, VectorChar jarg1_);
  /**
   * The reserve request is a long like size, so it is not bounded by the int index range that set
   * and get use.
   */
  public final static native void VectorChar_reserve(long jarg1, VectorChar jarg1_, long jarg2);
  public final static native boolean VectorChar_isEmpty(long jarg1, VectorChar jarg1_);
  public final static native void VectorChar_clear(long jarg1, VectorChar jarg1_);
  /**
   * The index is a bare int, and nothing in this class checks it against VectorChar_size before
   * the call crosses into native code. Any range check has to happen in the caller or on the
   * native side.
   */
  public final static native void VectorChar_set(long jarg1, VectorChar jarg1_, int jarg2, char jarg3);
  public final static native char VectorChar_get(long jarg1, VectorChar jarg1_, int jarg2);
  /**
   * The three constructors share one base name and differ only by suffix: _0 takes nothing, _1
   * takes a long, and _2 takes the handle and object of an existing vector. Separate names keep
   * them from being overloads, so each binds by its short symbol. For example,
   * new_VectorChar__SWIG_0 is looked up as
   * Java_com_evtatec_atk_styluscore_styluscoreJNI_new_1VectorChar_1_1SWIG_10, where the closing
   * _10 is an escaped underscore followed by the digit 0.
   */
  public final static native long new_VectorChar__SWIG_0();
  public final static native long new_VectorChar__SWIG_1(long jarg1);
  public final static native long new_VectorChar__SWIG_2(long jarg1, VectorChar jarg1_);
  /**
   * delete_VectorChar takes the handle alone, so it can run after the Java object has become
   * unreachable. The long is passed by value, so this call cannot zero the caller's copy. The
   * caller must discard or clear that copy itself, or later calls will pass the same address again
   * after deletion.
   */
  public final static native void delete_VectorChar(long jarg1);
  /**
   * Elements cross as a short rather than a Java byte, so every value from 0 to 255 keeps its
   * number. 200 stays 200 here, whereas (byte) 200 would be -56.
   */
  public final static native void VectorByte_add(long jarg1, VectorByte jarg1_, short jarg2);
  public final static native long VectorByte_size(long jarg1, VectorByte jarg1_);
  public final static native long VectorByte_capacity(long jarg1, VectorByte jarg1_);
  public final static native void VectorByte_reserve(long jarg1, VectorByte jarg1_, long jarg2);
  public final static native boolean VectorByte_isEmpty(long jarg1, VectorByte jarg1_);
  public final static native void VectorByte_clear(long jarg1, VectorByte jarg1_);
  public final static native void VectorByte_set(long jarg1, VectorByte jarg1_, int jarg2, short jarg3);
  /**
   * Reads also return a short. Storing the result in a Java byte wraps anything above 127. In the
   * other direction, a byte b gives its 0 to 255 value as b & 0xFF; for example, -56 & 0xFF is
   * 200.
   */
  public final static native short VectorByte_get(long jarg1, VectorByte jarg1_, int jarg2);
  public final static native long new_VectorByte__SWIG_0();
  public final static native long new_VectorByte__SWIG_1(long jarg1);
  public final static native long new_VectorByte__SWIG_2(long jarg1, VectorByte jarg1_);
  public final static native void delete_VectorByte(long jarg1);
  /**
   * db__SWIG_2 is one of three same-named text renderings, told apart by suffix: _0 for Point, _1
   * for Rect, _2 for Segment. Unlike most text in this class, the result is a Java String rather
   * than a byte array, so the String conversion happens on the native side for these three.
   */
  public final static native String db__SWIG_2(long jarg1, Segment jarg1_);
  public final static native long new_Segment__SWIG_0();
  public final static native long new_Segment__SWIG_1(long jarg1, Segment jarg1_);
  public final static native void delete_Segment(long jarg1);
  public final static native float Segment_bottomBound(long jarg1, Segment jarg1_);
  public final static native float Segment_topBound(long jarg1, Segment jarg1_);
  public final static native float Segment_leftBound(long jarg1, Segment jarg1_);
  public final static native float Segment_rightBound(long jarg1, Segment jarg1_);
  public final static native long Segment_items(long jarg1, Segment jarg1_);
  /**
   * Segment_is takes a bare int selector, as do InkRange_is, ItemRange_is, InkItem_is and Char_is.
   * Which values mean anything is fixed natively. The Java compiler accepts any int, so a wrong
   * selector shows up only in the returned boolean.
   */
  public final static native boolean Segment_is(long jarg1, Segment jarg1_, int jarg2);
  /**
   * Segment_append is split into three natives by what is added: _0 an ItemRange, _1 an InkRange,
   * _2 a Candidate. Each returns void, so any effect lands on the segment named by the first
   * handle; no result comes back to adopt.
   */
  public final static native void Segment_append__SWIG_0(long jarg1, Segment jarg1_, long jarg2, ItemRange jarg2_);
  public final static native void Segment_append__SWIG_1(long jarg1, Segment jarg1_, long jarg2, InkRange jarg2_);
  public final static native void Segment_append__SWIG_2(long jarg1, Segment jarg1_, long jarg2, Candidate jarg2_);
  /**
   * segmentsOfType takes the same kind of int selector and returns a single handle for the whole
   * result, not a Java array, so the result must be read through list calls.
   */
  public final static native long Segment_segmentsOfType(long jarg1, Segment jarg1_, int jarg2);
  public final static native int Segment_strokeCount(long jarg1, Segment jarg1_);
  /**
   * simplified and mapped return a handle rather than void. simplified also needs an item list and
   * an int list; mapped needs a Transform and an item list. Every list is passed as handle plus
   * object, so each one stays referenced for the length of the call.
   */
  public final static native long Segment_simplified(long jarg1, Segment jarg1_, long jarg2, ListInkItem jarg2_, long jarg3, ListInt jarg3_);
  public final static native long Segment_mapped(long jarg1, Segment jarg1_, long jarg2, Transform jarg2_, long jarg3, ListInkItem jarg3_);
  /**
   * The Segment version returns a long, while InkItem_updateUserParametersListener returns a
   * boolean. The two share a name but not a result type, so code written for one does not carry
   * over to the other.
   */
  public final static native long Segment_updateUserParametersListener(long jarg1, Segment jarg1_, long jarg2, InkItemUserParamsListener jarg2_);
  public final static native float Segment_baseline(long jarg1, Segment jarg1_);
  /**
   * This getter takes no handle. It reads one shared float to compare against the result of
   * Segment_baseline. If that float is NaN, == is always false in Java and Float.isNaN or
   * Float.compare is needed. The same holds for the midline-shift and skew pairs that follow.
   */
  public final static native float Segment_baselineUndefined_get();
  public final static native float Segment_midlineShift(long jarg1, Segment jarg1_);
  public final static native float Segment_midlineShiftUndefined_get();
  public final static native float Segment_baselineSkew(long jarg1, Segment jarg1_);
  public final static native float Segment_baselineSkewUndefined_get();
  public final static native boolean Segment_isMirrored(long jarg1, Segment jarg1_);
  public final static native long Segment_fontified(long jarg1, Segment jarg1_, long jarg2, ListRect jarg2_, float jarg3, float jarg4);
  public final static native long Segment_beautified(long jarg1, Segment jarg1_, long jarg2, InkRange jarg2_);
  public final static native long Segment_promoted(long jarg1, Segment jarg1_);
  public final static native long Segment_mirrored(long jarg1, Segment jarg1_);
  /**
   * These three setters return void, so they act on the segment named by the handle. The
   * past-tense calls nearby, such as promoted, mirrored and beautified, instead return a handle.
   */
  public final static native void Segment_setBaseline(long jarg1, Segment jarg1_, float jarg2);
  public final static native void Segment_setBaselineSkew(long jarg1, Segment jarg1_, float jarg2);
  public final static native void Segment_setMidlineShift(long jarg1, Segment jarg1_, float jarg2);
  /**
   * duration comes back as an int, while timeStamp returns a handle, not a number. The two cannot
   * be combined with Java arithmetic; time offsets go through calls such as timeShifted or
   * VoTimeStamp_shifted.
   */
  public final static native int Segment_duration(long jarg1, Segment jarg1_);
  public final static native long Segment_timeStamp(long jarg1, Segment jarg1_);
  public final static native long Segment_inkRange(long jarg1, Segment jarg1_);
  /**
   * The selection is held inside the native segment. selectedIndex reads it as an int, and
   * selectedCandidate returns a handle to it. select and selectLastCandidate change it and return
   * a boolean for the caller to check. keepOnlySelectedCandidate acts on whatever selection was
   * made before it.
   */
  public final static native int Segment_selectedIndex(long jarg1, Segment jarg1_);
  public final static native long Segment_selectedCandidate(long jarg1, Segment jarg1_);
  /**
   * appendAt and replaceAt take a position as a plain int together with a Candidate. This class
   * does not check that position against the number of candidates.
   */
  public final static native void Segment_appendAt(long jarg1, Segment jarg1_, int jarg2, long jarg3, Candidate jarg3_);
  public final static native long Segment_candidates(long jarg1, Segment jarg1_);
  public final static native void Segment_replaceAt(long jarg1, Segment jarg1_, int jarg2, long jarg3, Candidate jarg3_);
  /**
   * The shift is a bare long, not a VoTimeStamp handle. Handles and numbers both appear as long in
   * these signatures, so passing a handle here by mistake still compiles and shifts by an address
   * value.
   */
  public final static native long Segment_timeShifted(long jarg1, Segment jarg1_, long jarg2);
  public final static native boolean Segment_contains(long jarg1, Segment jarg1_, long jarg2, InkLocation jarg2_);
  /**
   * Segment_split returns nothing. Its results are written into the Segment objects passed third
   * and fourth, so the caller must create both first, for example with new_Segment__SWIG_0, and
   * read the outcome from them afterwards.
   */
  public final static native void Segment_split(long jarg1, Segment jarg1_, long jarg2, InkRange jarg2_, long jarg3, Segment jarg3_, long jarg4, Segment jarg4_);
  /**
   * Only this method and InputMethod_penUpWithUserParams lack final. For a static method, that
   * only lets a same-signature static in a subclass in this package hide it. Calls written as
   * styluscoreJNI.Segment_getUserParams still bind to this native.
   */
  public static native int Segment_getUserParams(long jarg1, Segment jarg1_, int jarg2);
  public final static native long Segment_begin(long jarg1, Segment jarg1_);
  public final static native long Segment_end(long jarg1, Segment jarg1_);
  /**
   * These order tests and isLower each give one boolean. A Comparator built from one of them needs
   * two calls, a before b and b before a, to tell the cases apart. When both calls are false, the
   * Comparator returns 0.
   */
  public final static native boolean Segment_timeStampOrder(long jarg1, Segment jarg1_, long jarg2, Segment jarg2_);
  public final static native boolean Segment_leftToRightBarycenterOrder(long jarg1, Segment jarg1_, long jarg2, Segment jarg2_);
  public final static native boolean Segment_rightToLeftBarycenterOrder(long jarg1, Segment jarg1_, long jarg2, Segment jarg2_);
  public final static native boolean Segment_isLower(long jarg1, Segment jarg1_, long jarg2, Segment jarg2_);
  public final static native long Segment_rebased(long jarg1, Segment jarg1_, long jarg2, ListInkItem jarg2_);
  public final static native long Segment_reorder(long jarg1, Segment jarg1_, int jarg2);
  public final static native boolean Segment_select(long jarg1, Segment jarg1_, int jarg2);
  public final static native void Segment_keepOnlySelectedCandidate(long jarg1, Segment jarg1_);
  public final static native boolean Segment_selectLastCandidate(long jarg1, Segment jarg1_);
  public final static native long Segment_grafted(long jarg1, Segment jarg1_, long jarg2, Segment jarg2_, int jarg3);
  /**
   * The three normalized forms drop trailing arguments one at a time: _0 takes a range and a
   * boolean, _1 only the range, _2 neither. Whatever the native side uses for an omitted argument
   * is not chosen in this class.
   */
  public final static native long Segment_normalized__SWIG_0(long jarg1, Segment jarg1_, long jarg2, InkRange jarg2_, boolean jarg3);
  public final static native long Segment_normalized__SWIG_1(long jarg1, Segment jarg1_, long jarg2, InkRange jarg2_);
  public final static native long Segment_normalized__SWIG_2(long jarg1, Segment jarg1_);
  public final static native boolean Segment_isEmpty(long jarg1, Segment jarg1_);
  /**
   * Equality and hashing are both decided natively. If a wrapper's equals uses nativeEquals and
   * its hashCode uses Segment_hashCode, the Java contract requires equal segments to give equal
   * hashes, and nothing in this class checks that.
   */
  public final static native boolean Segment_nativeEquals(long jarg1, Segment jarg1_, long jarg2, Segment jarg2_);
  public final static native boolean Segment_notEquals(long jarg1, Segment jarg1_, long jarg2, Segment jarg2_);
  public final static native int Segment_hashCode(long jarg1, Segment jarg1_);
  /**
   * fromCandidate and the three fromLabel forms take no Segment handle. They build from other
   * input and return a handle. The fromLabel label is raw bytes; _0 adds two ints, _1 adds one,
   * and _2 passes the bytes alone.
   */
  public final static native long Segment_fromCandidate(long jarg1, Candidate jarg1_);
  public final static native long Segment_fromLabel__SWIG_0(byte[] jarg1, int jarg2, int jarg3);
  public final static native long Segment_fromLabel__SWIG_1(byte[] jarg1, int jarg2);
  public final static native long Segment_fromLabel__SWIG_2(byte[] jarg1);
  /**
   * Candidate_append takes a Segment, the counterpart of Segment_append__SWIG_2, which takes a
   * Candidate.
   */
  public final static native void Candidate_append(long jarg1, Candidate jarg1_, long jarg2, Segment jarg2_);
  public final static native long Candidate_segments(long jarg1, Candidate jarg1_);
  /**
   * The label crosses as a byte array in both directions, so the Java side does the encoding and
   * decoding. No String conversion happens in this class for labels.
   */
  public final static native byte[] Candidate_label(long jarg1, Candidate jarg1_);
  public final static native void Candidate_setLabel(long jarg1, Candidate jarg1_, byte[] jarg2);
  /**
   * Type and flags are plain ints with paired getters and setters. Any meaning of individual
   * values is fixed natively.
   */
  public final static native int Candidate_type(long jarg1, Candidate jarg1_);
  public final static native void Candidate_setType(long jarg1, Candidate jarg1_, int jarg2);
  public final static native int Candidate_flags(long jarg1, Candidate jarg1_);
  public final static native void Candidate_setFlags(long jarg1, Candidate jarg1_, int jarg2);
  public final static native float Candidate_resemblanceScore(long jarg1, Candidate jarg1_);
  public final static native void Candidate_setResemblanceScore(long jarg1, Candidate jarg1_, float jarg2);
  public final static native float Candidate_normalizedRecognitionScore(long jarg1, Candidate jarg1_);
  public final static native void Candidate_setNormalizedRecognitionScore(long jarg1, Candidate jarg1_, float jarg2);
  /**
   * Both normalized forms take a range and an int list. _0 adds a boolean that _1 leaves out.
   */
  public final static native long Candidate_normalized__SWIG_0(long jarg1, Candidate jarg1_, long jarg2, InkRange jarg2_, long jarg3, ListInt jarg3_, boolean jarg4);
  public final static native long Candidate_normalized__SWIG_1(long jarg1, Candidate jarg1_, long jarg2, InkRange jarg2_, long jarg3, ListInt jarg3_);
  /**
   * These predicates answer with a boolean and never return the label, so testing for a tab, line
   * break, space or marker builds no byte array.
   */
  public final static native boolean Candidate_isTab(long jarg1, Candidate jarg1_);
  public final static native boolean Candidate_isLineBreak(long jarg1, Candidate jarg1_);
  public final static native boolean Candidate_isSpace(long jarg1, Candidate jarg1_);
  public final static native boolean Candidate_isWhitespace(long jarg1, Candidate jarg1_);
  public final static native boolean Candidate_isBidiMarker(long jarg1, Candidate jarg1_);
  public final static native boolean Candidate_isEmpty(long jarg1, Candidate jarg1_);
  /**
   * Like Segment_split, this writes into two Candidate objects the caller creates beforehand. It
   * also takes a trailing boolean that Segment_split does not have.
   */
  public final static native void Candidate_split(long jarg1, Candidate jarg1_, long jarg2, InkRange jarg2_, long jarg3, Candidate jarg3_, long jarg4, Candidate jarg4_, boolean jarg5);
  public final static native long Candidate_simplified(long jarg1, Candidate jarg1_, long jarg2, ListInkItem jarg2_, long jarg3, ListInt jarg3_);
  public final static native long Candidate_mapped(long jarg1, Candidate jarg1_, long jarg2, Transform jarg2_, long jarg3, ListInkItem jarg3_);
  public final static native long Candidate_mirrored(long jarg1, Candidate jarg1_);
  public final static native long Candidate_grafted(long jarg1, Candidate jarg1_, long jarg2, Candidate jarg2_, int jarg3);
  /**
   * seamlesslyGraftsTo returns only a boolean. grafted, just above, takes an extra int and returns
   * a handle.
   */
  public final static native boolean Candidate_seamlesslyGraftsTo(long jarg1, Candidate jarg1_, long jarg2, Candidate jarg2_);
  public final static native long Candidate_timeShifted(long jarg1, Candidate jarg1_, long jarg2);
  public final static native boolean Candidate_nativeEquals(long jarg1, Candidate jarg1_, long jarg2, Candidate jarg2_);
  public final static native boolean Candidate_notEquals(long jarg1, Candidate jarg1_, long jarg2, Candidate jarg2_);
  public final static native int Candidate_hashCode(long jarg1, Candidate jarg1_);
  public final static native long new_Candidate__SWIG_0();
  public final static native long new_Candidate__SWIG_1(long jarg1, Candidate jarg1_);
  public final static native void delete_Candidate(long jarg1);
  /**
   * tagRange takes an int and returns a handle. The two taggedWith forms take an InkTag, and _0
   * adds a boolean that _1 leaves out.
   */
  public final static native long InkField_tagRange(long jarg1, InkField jarg1_, int jarg2);
  public final static native long InkField_taggedWith__SWIG_0(long jarg1, InkField jarg1_, long jarg2, InkTag jarg2_, boolean jarg3);
  public final static native long InkField_taggedWith__SWIG_1(long jarg1, InkField jarg1_, long jarg2, InkTag jarg2_);
  public final static native long InkField_tags(long jarg1, InkField jarg1_);
  /**
   * Transform and layout each have a setter taking handle plus object and a getter returning a
   * handle, so what is stored is given and read back as native objects.
   */
  public final static native void InkField_setTransform(long jarg1, InkField jarg1_, long jarg2, Transform jarg2_);
  public final static native long InkField_transform(long jarg1, InkField jarg1_);
  public final static native void InkField_setInkLayout(long jarg1, InkField jarg1_, long jarg2, InkLayout jarg2_);
  public final static native long InkField_inkLayout(long jarg1, InkField jarg1_);
  public final static native long InkField_getGuideBoxes(long jarg1, InkField jarg1_);
  public final static native long InkField_getCircledCharactersRange(long jarg1, InkField jarg1_);
  /**
   * direction comes back as a plain int, the same kind of value that InkLayout_defaultDirection
   * and InputMethodConfig_localeTextDirection return.
   */
  public final static native int InkField_direction(long jarg1, InkField jarg1_);
  public final static native long InkField_formatted(long jarg1, InkField jarg1_, int jarg2);
  /**
   * The explicit-spaces variant takes a list of locations and a list of ints, passed as handles
   * with their objects. The plain formatted form takes only one int.
   */
  public final static native long InkField_formattedExplicitSpaces(long jarg1, InkField jarg1_, long jarg2, ListInkLocation jarg2_, long jarg3, ListInt jarg3_);
  public final static native long InkField_pendingStrokes(long jarg1, InkField jarg1_);
  /**
   * Pending strokes are set from an item list and read back as a handle.
   */
  public final static native void InkField_setPendingStrokes(long jarg1, InkField jarg1_, long jarg2, ListInkItem jarg2_);
  public final static native void InkField_setTag(long jarg1, InkField jarg1_, long jarg2, InkTag jarg2_);
  /**
   * The seven fromItem forms drop trailing arguments one at a time. _0 passes eight values (item
   * handle and object, bytes, float, int, int, float, float), and each later suffix removes the
   * last, down to _6 with the item alone.
   */
  public final static native long InkField_fromItem__SWIG_0(long jarg1, InkItem jarg1_, byte[] jarg2, float jarg3, int jarg4, int jarg5, float jarg6, float jarg7);
  public final static native long InkField_fromItem__SWIG_1(long jarg1, InkItem jarg1_, byte[] jarg2, float jarg3, int jarg4, int jarg5, float jarg6);
  public final static native long InkField_fromItem__SWIG_2(long jarg1, InkItem jarg1_, byte[] jarg2, float jarg3, int jarg4, int jarg5);
  public final static native long InkField_fromItem__SWIG_3(long jarg1, InkItem jarg1_, byte[] jarg2, float jarg3, int jarg4);
  public final static native long InkField_fromItem__SWIG_4(long jarg1, InkItem jarg1_, byte[] jarg2, float jarg3);
  public final static native long InkField_fromItem__SWIG_5(long jarg1, InkItem jarg1_, byte[] jarg2);
  public final static native long InkField_fromItem__SWIG_6(long jarg1, InkItem jarg1_);
  /**
   * The first fromItemList family, _0 to _7, follows the same scheme. _0 passes ten values ending
   * in an int list as handle plus object, and each later suffix drops trailing values. For
   * example, _1 loses the int list's handle and object, leaving eight.
   */
  public final static native long InkField_fromItemList__SWIG_0(long jarg1, ListInkItem jarg1_, byte[] jarg2, float jarg3, int jarg4, int jarg5, float jarg6, float jarg7, long jarg8, ListInt jarg8_);
  public final static native long InkField_fromItemList__SWIG_1(long jarg1, ListInkItem jarg1_, byte[] jarg2, float jarg3, int jarg4, int jarg5, float jarg6, float jarg7);
  public final static native long InkField_fromItemList__SWIG_2(long jarg1, ListInkItem jarg1_, byte[] jarg2, float jarg3, int jarg4, int jarg5, float jarg6);
  public final static native long InkField_fromItemList__SWIG_3(long jarg1, ListInkItem jarg1_, byte[] jarg2, float jarg3, int jarg4, int jarg5);
  public final static native long InkField_fromItemList__SWIG_4(long jarg1, ListInkItem jarg1_, byte[] jarg2, float jarg3, int jarg4);
  public final static native long InkField_fromItemList__SWIG_5(long jarg1, ListInkItem jarg1_, byte[] jarg2, float jarg3);
  public final static native long InkField_fromItemList__SWIG_6(long jarg1, ListInkItem jarg1_, byte[] jarg2);
  public final static native long InkField_fromItemList__SWIG_7(long jarg1, ListInkItem jarg1_);
  /**
   * The second family, _8 to _12, uses two byte arrays and up to three floats in place of the
   * float, int, int layout above. Only _8 carries the int list. Choosing a family by argument
   * count alone can mix the two up.
   */
  public final static native long InkField_fromItemList__SWIG_8(long jarg1, ListInkItem jarg1_, byte[] jarg2, byte[] jarg3, float jarg4, float jarg5, float jarg6, long jarg7, ListInt jarg7_);
  public final static native long InkField_fromItemList__SWIG_9(long jarg1, ListInkItem jarg1_, byte[] jarg2, byte[] jarg3, float jarg4, float jarg5, float jarg6);
  public final static native long InkField_fromItemList__SWIG_10(long jarg1, ListInkItem jarg1_, byte[] jarg2, byte[] jarg3, float jarg4, float jarg5);
  public final static native long InkField_fromItemList__SWIG_11(long jarg1, ListInkItem jarg1_, byte[] jarg2, byte[] jarg3, float jarg4);
  public final static native long InkField_fromItemList__SWIG_12(long jarg1, ListInkItem jarg1_, byte[] jarg2, byte[] jarg3);
  /**
   * These factories take no InkField handle and return a fresh one built from a segment, raw label
   * bytes, a segment list, a candidate, or a list of fields plus items.
   */
  public final static native long InkField_fromSegment(long jarg1, Segment jarg1_);
  public final static native long InkField_fromLabel__SWIG_0(byte[] jarg1, int jarg2, int jarg3);
  public final static native long InkField_fromLabel__SWIG_1(byte[] jarg1, int jarg2);
  public final static native long InkField_fromLabel__SWIG_2(byte[] jarg1);
  public final static native long InkField_fromWordSegmentList(long jarg1, ListSegment jarg1_);
  public final static native long InkField_fromCandidate(long jarg1, Candidate jarg1_);
  public final static native long InkField_fromParts(long jarg1, ListInkField jarg1_, long jarg2, ListInkItem jarg2_);
  /**
   * grafted__SWIG_0 and _1 join two fields, _1 without the int. _2 is static: it takes a field
   * list and an int and names no field of its own.
   */
  public final static native long InkField_grafted__SWIG_0(long jarg1, InkField jarg1_, long jarg2, InkField jarg2_, int jarg3);
  public final static native long InkField_grafted__SWIG_1(long jarg1, InkField jarg1_, long jarg2, InkField jarg2_);
  public final static native long InkField_grafted__SWIG_2(long jarg1, ListInkField jarg1_, int jarg2);
  /**
   * The top-level segment is set from a handle plus object and read back as a handle.
   */
  public final static native void InkField_setTopLevelSegment(long jarg1, InkField jarg1_, long jarg2, Segment jarg2_);
  public final static native long InkField_topLevelSegment(long jarg1, InkField jarg1_);
  public final static native long InkField_items(long jarg1, InkField jarg1_);
  /**
   * segments__SWIG_0 filters by an int selector; _1 takes none. Both return one handle, not a Java
   * array.
   */
  public final static native long InkField_segments__SWIG_0(long jarg1, InkField jarg1_, int jarg2);
  public final static native long InkField_segments__SWIG_1(long jarg1, InkField jarg1_);
  public final static native byte[] InkField_selectedLabel(long jarg1, InkField jarg1_);
  /**
   * cutAt and cutAround return a handle. split writes into two InkField objects the caller creates
   * first. remove returns void and acts on the field named by the first handle.
   */
  public final static native long InkField_cutAt(long jarg1, InkField jarg1_, long jarg2, InkLocation jarg2_);
  public final static native long InkField_cutAround(long jarg1, InkField jarg1_, long jarg2, InkRange jarg2_);
  public final static native void InkField_split(long jarg1, InkField jarg1_, long jarg2, InkRange jarg2_, long jarg3, InkField jarg3_, long jarg4, InkField jarg4_);
  public final static native void InkField_remove(long jarg1, InkField jarg1_, long jarg2, InkRange jarg2_);
  /**
   * timeShifted takes its shift as a bare long, as Segment_timeShifted does. Passing a VoTimeStamp
   * handle here would compile and shift by an address value.
   */
  public final static native long InkField_timeShifted(long jarg1, InkField jarg1_, long jarg2);
  public final static native long InkField_mapped(long jarg1, InkField jarg1_, long jarg2, Transform jarg2_);
  public final static native long InkField_simplified(long jarg1, InkField jarg1_);
  public final static native long InkField_normalized__SWIG_0(long jarg1, InkField jarg1_, boolean jarg2);
  public final static native long InkField_normalized__SWIG_1(long jarg1, InkField jarg1_);
  public final static native boolean InkField_isEmpty(long jarg1, InkField jarg1_);
  /**
   * lineBreaksCount gives an int, while lineBreaksNormalized and lineRangesFromLineBreaks return
   * handles.
   */
  public final static native int InkField_lineBreaksCount(long jarg1, InkField jarg1_);
  public final static native long InkField_lineBreaksNormalized(long jarg1, InkField jarg1_);
  public final static native long InkField_lineRangesFromLineBreaks(long jarg1, InkField jarg1_);
  public final static native long new_InkField__SWIG_0();
  public final static native long new_InkField__SWIG_1(long jarg1, InkField jarg1_);
  public final static native void delete_InkField(long jarg1);
  /**
   * Coordinates are read and written one float per call, so moving a point costs two native
   * crossings unless a whole-point call such as Point_rotated fits.
   */
  public final static native void Point_setX(long jarg1, Point jarg1_, float jarg2);
  public final static native float Point_x(long jarg1, Point jarg1_);
  public final static native void Point_setY(long jarg1, Point jarg1_, float jarg2);
  public final static native float Point_y(long jarg1, Point jarg1_);
  /**
   * norm and angle are computed natively and come back as floats.
   */
  public final static native float Point_norm(long jarg1, Point jarg1_);
  public final static native float Point_angle(long jarg1, Point jarg1_);
  /**
   * middle, addAffect and minusAffect return a handle. Whether it names a new point or the one
   * passed first is not visible here, so the result is best treated as a handle to adopt.
   */
  public final static native long Point_middle(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  public final static native long Point_addAffect(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  public final static native long Point_minusAffect(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  public final static native long Point_rotated(long jarg1, Point jarg1_, float jarg2);
  /**
   * _0 passes its own float tolerance; _1 omits it, leaving the native side to choose.
   */
  public final static native boolean Point_almostEquals__SWIG_0(long jarg1, Point jarg1_, long jarg2, Point jarg2_, float jarg3);
  public final static native boolean Point_almostEquals__SWIG_1(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  /**
   * Point_isNull is a native test on a point that already exists. It has nothing to do with a Java
   * null reference, which must be ruled out before any call here.
   */
  public final static native boolean Point_isNull(long jarg1, Point jarg1_);
  public final static native void Point_clear(long jarg1, Point jarg1_);
  public final static native boolean Point_nativeEquals(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  public final static native boolean Point_notEquals(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  public final static native int Point_hashCode(long jarg1, Point jarg1_);
  public final static native long new_Point__SWIG_0();
  /**
   * _1 builds from two floats, x then y. _2 builds from an existing point's handle and object.
   */
  public final static native long new_Point__SWIG_1(float jarg1, float jarg2);
  public final static native long new_Point__SWIG_2(long jarg1, Point jarg1_);
  public final static native void delete_Point(long jarg1);
  /**
   * add and minus are static: they name no point of their own, take two points, and return a
   * handle.
   */
  public final static native long add(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  public final static native long minus(long jarg1, Point jarg1_, long jarg2, Point jarg2_);
  public final static native String db__SWIG_0(long jarg1, Point jarg1_);
  public final static native void delete_ListRect(long jarg1);
  /**
   * Every List type here shares the native_add, native_at and native_size shape. Object lists take
   * and give handles; ListString, ListInt and ListFloat move plain values.
   */
  public final static native void ListRect_native_add(long jarg1, ListRect jarg1_, long jarg2, Rect jarg2_);
  /**
   * The index is an int with no check in this class against native_size. The returned long is a
   * handle to the element.
   */
  public final static native long ListRect_native_at(long jarg1, ListRect jarg1_, int jarg2);
  /**
   * List sizes are ints, unlike VectorChar and VectorByte, whose size is a long.
   */
  public final static native int ListRect_native_size(long jarg1, ListRect jarg1_);
  public final static native long new_ListRect__SWIG_0();
  public final static native long new_ListRect__SWIG_1(long jarg1, ListRect jarg1_);
  public final static native void Rect_setX(long jarg1, Rect jarg1_, float jarg2);
  public final static native float Rect_x(long jarg1, Rect jarg1_);
  public final static native void Rect_setY(long jarg1, Rect jarg1_, float jarg2);
  public final static native float Rect_y(long jarg1, Rect jarg1_);
  public final static native void Rect_setWidth(long jarg1, Rect jarg1_, float jarg2);
  public final static native float Rect_width(long jarg1, Rect jarg1_);
  public final static native void Rect_setHeight(long jarg1, Rect jarg1_, float jarg2);
  public final static native float Rect_height(long jarg1, Rect jarg1_);
  public final static native float Rect_left(long jarg1, Rect jarg1_);
  public final static native float Rect_right(long jarg1, Rect jarg1_);
  public final static native float Rect_bottom(long jarg1, Rect jarg1_);
  public final static native float Rect_top(long jarg1, Rect jarg1_);
  public final static native long Rect_bottomLeft(long jarg1, Rect jarg1_);
  public final static native long Rect_bottomRight(long jarg1, Rect jarg1_);
  public final static native long Rect_topRight(long jarg1, Rect jarg1_);
  public final static native long Rect_topLeft(long jarg1, Rect jarg1_);
  public final static native long Rect_center(long jarg1, Rect jarg1_);
  public final static native void Rect_moveTop(long jarg1, Rect jarg1_, float jarg2);
  public final static native void Rect_moveBottom(long jarg1, Rect jarg1_, float jarg2);
  public final static native void Rect_moveLeft(long jarg1, Rect jarg1_, float jarg2);
  public final static native void Rect_moveRight(long jarg1, Rect jarg1_, float jarg2);
  public final static native void Rect_moveCenter(long jarg1, Rect jarg1_, long jarg2, Point jarg2_);
  public final static native void Rect_clear(long jarg1, Rect jarg1_);
  public final static native void Rect_moveTo(long jarg1, Rect jarg1_, float jarg2, float jarg3);
  public final static native long Rect_adjusted(long jarg1, Rect jarg1_, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Rect_translate(long jarg1, Rect jarg1_, float jarg2, float jarg3);
  public final static native long Rect_intersected(long jarg1, Rect jarg1_, long jarg2, Rect jarg2_);
  public final static native long Rect_united(long jarg1, Rect jarg1_, long jarg2, Rect jarg2_);
  public final static native boolean Rect_contains__SWIG_0(long jarg1, Rect jarg1_, long jarg2, Point jarg2_);
  public final static native boolean Rect_contains__SWIG_1(long jarg1, Rect jarg1_, long jarg2, Rect jarg2_);
  public final static native boolean Rect_intersects(long jarg1, Rect jarg1_, long jarg2, Rect jarg2_);
  public final static native boolean Rect_isNull(long jarg1, Rect jarg1_);
  public final static native boolean Rect_nativeEquals(long jarg1, Rect jarg1_, long jarg2, Rect jarg2_);
  public final static native boolean Rect_notEquals(long jarg1, Rect jarg1_, long jarg2, Rect jarg2_);
  public final static native int Rect_hashCode(long jarg1, Rect jarg1_);
  public final static native long new_Rect__SWIG_0();
  public final static native long new_Rect__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4);
  public final static native long new_Rect__SWIG_2(long jarg1, Rect jarg1_);
  public final static native void delete_Rect(long jarg1);
  public final static native void delete_ListString(long jarg1);
  /**
   * Strings go in and come out as byte arrays, so callers encode and decode them; no String is
   * made in this class.
   */
  public final static native void ListString_native_add(long jarg1, ListString jarg1_, byte[] jarg2);
  public final static native byte[] ListString_native_at(long jarg1, ListString jarg1_, int jarg2);
  public final static native int ListString_native_size(long jarg1, ListString jarg1_);
  public final static native long new_ListString__SWIG_0();
  public final static native long new_ListString__SWIG_1(long jarg1, ListString jarg1_);
  public final static native void delete_ListInt(long jarg1);
  public final static native void ListInt_native_add(long jarg1, ListInt jarg1_, int jarg2);
  /**
   * ListInt returns the element itself as an int, not a handle.
   */
  public final static native int ListInt_native_at(long jarg1, ListInt jarg1_, int jarg2);
  public final static native int ListInt_native_size(long jarg1, ListInt jarg1_);
  public final static native long new_ListInt__SWIG_0();
  public final static native long new_ListInt__SWIG_1(long jarg1, ListInt jarg1_);
  public final static native void delete_ListInkItem(long jarg1);
  public final static native void ListInkItem_native_add(long jarg1, ListInkItem jarg1_, long jarg2, InkItem jarg2_);
  public final static native long ListInkItem_native_at(long jarg1, ListInkItem jarg1_, int jarg2);
  public final static native int ListInkItem_native_size(long jarg1, ListInkItem jarg1_);
  public final static native long new_ListInkItem__SWIG_0();
  public final static native long new_ListInkItem__SWIG_1(long jarg1, ListInkItem jarg1_);
  /**
   * graphemes and graphemesPositions are static: they take raw bytes and return a handle.
   * StringUtils still has its own constructors below, even though neither call uses an instance.
   */
  public final static native long StringUtils_graphemes(byte[] jarg1);
  public final static native long StringUtils_graphemesPositions(byte[] jarg1);
  public final static native long new_StringUtils__SWIG_0();
  public final static native long new_StringUtils__SWIG_1(long jarg1, StringUtils jarg1_);
  public final static native void delete_StringUtils(long jarg1);
  public final static native void delete_ListInkLocation(long jarg1);
  public final static native void ListInkLocation_native_add(long jarg1, ListInkLocation jarg1_, long jarg2, InkLocation jarg2_);
  public final static native long ListInkLocation_native_at(long jarg1, ListInkLocation jarg1_, int jarg2);
  public final static native int ListInkLocation_native_size(long jarg1, ListInkLocation jarg1_);
  public final static native long new_ListInkLocation__SWIG_0();
  public final static native long new_ListInkLocation__SWIG_1(long jarg1, ListInkLocation jarg1_);
  public final static native void delete_ListSegment(long jarg1);
  public final static native void ListSegment_native_add(long jarg1, ListSegment jarg1_, long jarg2, Segment jarg2_);
  public final static native long ListSegment_native_at(long jarg1, ListSegment jarg1_, int jarg2);
  public final static native int ListSegment_native_size(long jarg1, ListSegment jarg1_);
  public final static native long new_ListSegment__SWIG_0();
  public final static native long new_ListSegment__SWIG_1(long jarg1, ListSegment jarg1_);
  /**
   * ListInkField_native_size sits apart from the other ListInkField members further down.
   * Placement in the class has no effect on binding; only the name matters.
   */
  public final static native int ListInkField_native_size(long jarg1, ListInkField jarg1_);
  /**
   * item returns a handle, while location and point return an int and a long respectively. A
   * location therefore names an item by handle and a position by number.
   */
  public final static native long InkLocation_item(long jarg1, InkLocation jarg1_);
  public final static native long InkLocation_location(long jarg1, InkLocation jarg1_);
  public final static native boolean InkLocation_isInsideStroke(long jarg1, InkLocation jarg1_);
  /**
   * setInsideStrokeAtPoint takes an int and returns a boolean for the caller to check. The two
   * setAt calls take nothing and return void.
   */
  public final static native boolean InkLocation_setInsideStrokeAtPoint(long jarg1, InkLocation jarg1_, int jarg2);
  public final static native void InkLocation_setAtBeginningOfStroke(long jarg1, InkLocation jarg1_);
  public final static native void InkLocation_setAtEndOfStroke(long jarg1, InkLocation jarg1_);
  public final static native boolean InkLocation_isAtBeginningOfItem(long jarg1, InkLocation jarg1_);
  public final static native boolean InkLocation_isAtEndOfItem(long jarg1, InkLocation jarg1_);
  public final static native int InkLocation_point(long jarg1, InkLocation jarg1_);
  /**
   * isAt compares against an item handle plus an int, the same pair of facts an InkLocation holds.
   */
  public final static native boolean InkLocation_isAt(long jarg1, InkLocation jarg1_, long jarg2, InkItem jarg2_, int jarg3);
  public final static native boolean InkLocation_nativeEquals(long jarg1, InkLocation jarg1_, long jarg2, InkLocation jarg2_);
  public final static native boolean InkLocation_notEquals(long jarg1, InkLocation jarg1_, long jarg2, InkLocation jarg2_);
  /**
   * isBefore gives a strict order test. As with Segment ordering, telling equal apart needs
   * nativeEquals or a call in both directions.
   */
  public final static native boolean InkLocation_isBefore(long jarg1, InkLocation jarg1_, long jarg2, InkLocation jarg2_);
  public final static native long new_InkLocation__SWIG_0();
  /**
   * _1 builds a location from an item; _2 builds one from another location.
   */
  public final static native long new_InkLocation__SWIG_1(long jarg1, InkItem jarg1_);
  public final static native long new_InkLocation__SWIG_2(long jarg1, InkLocation jarg1_);
  public final static native void delete_InkLocation(long jarg1);
  /**
   * startAt and lineTo each have two forms, a Point handle (_0) or two floats (_1). The float form
   * avoids creating a Point just to pass one position.
   */
  public final static native void Path_startAt__SWIG_0(long jarg1, Path jarg1_, long jarg2, Point jarg2_);
  public final static native void Path_startAt__SWIG_1(long jarg1, Path jarg1_, float jarg2, float jarg3);
  public final static native void Path_lineTo__SWIG_0(long jarg1, Path jarg1_, long jarg2, Point jarg2_);
  public final static native void Path_lineTo__SWIG_1(long jarg1, Path jarg1_, float jarg2, float jarg3);
  /**
   * close and isClosed work on the path named by the handle. clear and isEmpty likewise act on and
   * inspect it.
   */
  public final static native void Path_close(long jarg1, Path jarg1_);
  public final static native boolean Path_isClosed(long jarg1, Path jarg1_);
  public final static native void Path_clear(long jarg1, Path jarg1_);
  public final static native boolean Path_isEmpty(long jarg1, Path jarg1_);
  public final static native long Path_boundingRect(long jarg1, Path jarg1_);
  public final static native long Path_clipped(long jarg1, Path jarg1_, long jarg2, Rect jarg2_);
  public final static native boolean Path_intersects(long jarg1, Path jarg1_, long jarg2, Rect jarg2_);
  /**
   * Path_elements returns void and hands its values back by filling the two float arrays. The
   * caller allocates both arrays before the call and reads them after it returns.
   */
  public final static native void Path_elements(long jarg1, Path jarg1_, int jarg2, int jarg3, float[] jarg4, float[] jarg5);
  public final static native long Path_stretch(long jarg1, Path jarg1_, float jarg2);
  public final static native long Path_intersections(long jarg1, Path jarg1_, long jarg2, Path jarg2_);
  public final static native void Path_addArrowHead(long jarg1, Path jarg1_, long jarg2, Point jarg2_, long jarg3, Point jarg3_);
  /**
   * The two addSampledLine forms differ only in their last argument, a float for _0 and an int for
   * _1. The wrapper's choice of native decides how that last number is read.
   */
  public final static native void Path_addSampledLine__SWIG_0(long jarg1, Path jarg1_, long jarg2, Point jarg2_, long jarg3, Point jarg3_, float jarg4);
  public final static native void Path_addSampledLine__SWIG_1(long jarg1, Path jarg1_, long jarg2, Point jarg2_, long jarg3, Point jarg3_, int jarg4);
  /**
   * addSampledArc has the same float-versus-int split in its final argument, after a centre point
   * and five floats.
   */
  public final static native void Path_addSampledArc__SWIG_0(long jarg1, Path jarg1_, long jarg2, Point jarg2_, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8);
  public final static native void Path_addSampledArc__SWIG_1(long jarg1, Path jarg1_, long jarg2, Point jarg2_, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, int jarg8);
  /**
   * length and closingLength come back as separate floats, so a closed path's full length needs
   * both calls.
   */
  public final static native float Path_length(long jarg1, Path jarg1_);
  public final static native float Path_closingLength(long jarg1, Path jarg1_);
  /**
   * minDistance returns a float directly; intersections returns a handle.
   */
  public final static native float Path_minDistance(long jarg1, Path jarg1_, long jarg2, Path jarg2_);
  public final static native long Path_lastElement(long jarg1, Path jarg1_);
  public final static native long Path_elementAt(long jarg1, Path jarg1_, int jarg2);
  public final static native int Path_elementCount(long jarg1, Path jarg1_);
  public final static native long Path_convexHull(long jarg1, Path jarg1_);
  /**
   * The optimal form takes two floats; the coarse form takes three floats and an int. Both return
   * a handle.
   */
  public final static native long Path_getFastPolylineOptimal(long jarg1, Path jarg1_, float jarg2, float jarg3);
  public final static native long Path_getCoarsePolyline(long jarg1, Path jarg1_, float jarg2, float jarg3, float jarg4, int jarg5);
  public final static native boolean Path_surrounds(long jarg1, Path jarg1_, long jarg2, Point jarg2_);
  public final static native boolean Path_nativeEquals(long jarg1, Path jarg1_, long jarg2, Path jarg2_);
  public final static native boolean Path_notEquals(long jarg1, Path jarg1_, long jarg2, Path jarg2_);
  public final static native int Path_hashCode(long jarg1, Path jarg1_);
  public final static native long new_Path__SWIG_0();
  public final static native long new_Path__SWIG_1(long jarg1, Path jarg1_);
  public final static native void delete_Path(long jarg1);
  public final static native void delete_ListInkRange(long jarg1);
  public final static native void ListInkRange_native_add(long jarg1, ListInkRange jarg1_, long jarg2, InkRange jarg2_);
  public final static native long ListInkRange_native_at(long jarg1, ListInkRange jarg1_, int jarg2);
  public final static native int ListInkRange_native_size(long jarg1, ListInkRange jarg1_);
  public final static native long new_ListInkRange__SWIG_0();
  public final static native long new_ListInkRange__SWIG_1(long jarg1, ListInkRange jarg1_);
  /**
   * InkRange_append__SWIG_0 and _1 return an int, while _2, which appends a whole InkRange,
   * returns a handle. The result type changes with the overload.
   */
  public final static native int InkRange_append__SWIG_0(long jarg1, InkRange jarg1_, long jarg2, ItemRange jarg2_, int jarg3);
  public final static native int InkRange_append__SWIG_1(long jarg1, InkRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native long InkRange_append__SWIG_2(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  /**
   * Bounds, begin, end, barycenter and timeStamp all return handles. duration, length and
   * rangeCount return ints.
   */
  public final static native long InkRange_boundingRect(long jarg1, InkRange jarg1_);
  public final static native long InkRange_begin(long jarg1, InkRange jarg1_);
  public final static native long InkRange_end(long jarg1, InkRange jarg1_);
  public final static native long InkRange_barycenter(long jarg1, InkRange jarg1_);
  public final static native long InkRange_timeStamp(long jarg1, InkRange jarg1_);
  public final static native int InkRange_duration(long jarg1, InkRange jarg1_);
  public final static native int InkRange_length(long jarg1, InkRange jarg1_);
  public final static native int InkRange_rangeCount(long jarg1, InkRange jarg1_);
  /**
   * rangeAt takes an int index, which this class does not check against rangeCount.
   */
  public final static native long InkRange_rangeAt(long jarg1, InkRange jarg1_, int jarg2);
  public final static native long InkRange_ranges(long jarg1, InkRange jarg1_);
  /**
   * InkRange_split writes into two InkRange objects the caller creates first, like the Segment and
   * Candidate splits.
   */
  public final static native void InkRange_split(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_, long jarg3, InkRange jarg3_, long jarg4, InkRange jarg4_);
  public final static native long InkRange_isolatedForwardLigatureRemoved(long jarg1, InkRange jarg1_);
  public final static native long InkRange_intersected(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  public final static native long InkRange_united(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  /**
   * The name is spelled substracted, and the native symbol uses that same spelling, so a Java name
   * spelled differently would fail to bind.
   */
  public final static native long InkRange_substracted(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  public final static native long InkRange_simplified(long jarg1, InkRange jarg1_, long jarg2, ListInkItem jarg2_, long jarg3, ListInt jarg3_);
  public final static native long InkRange_mapped(long jarg1, InkRange jarg1_, long jarg2, Transform jarg2_, long jarg3, ListInkItem jarg3_);
  public final static native long InkRange_extractPaths(long jarg1, InkRange jarg1_);
  public final static native long InkRange_timeShifted(long jarg1, InkRange jarg1_, long jarg2);
  public final static native boolean InkRange_intersects(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  public final static native boolean InkRange_contains__SWIG_0(long jarg1, InkRange jarg1_, long jarg2, InkLocation jarg2_);
  public final static native boolean InkRange_contains__SWIG_1(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  /**
   * sanityCheck returns a boolean; nothing here says what it checks.
   */
  public final static native boolean InkRange_sanityCheck(long jarg1, InkRange jarg1_);
  public final static native long InkRange_getRealInkRange(long jarg1, InkRange jarg1_);
  public final static native long InkRange_getRealInkRangeBoundingRect(long jarg1, InkRange jarg1_);
  public final static native boolean InkRange_nativeEquals(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  public final static native boolean InkRange_notEquals(long jarg1, InkRange jarg1_, long jarg2, InkRange jarg2_);
  public final static native boolean InkRange_isEmpty(long jarg1, InkRange jarg1_);
  /**
   * has and is both take an int selector and return a boolean. They are separate natives, so one
   * cannot stand in for the other.
   */
  public final static native boolean InkRange_has(long jarg1, InkRange jarg1_, int jarg2);
  public final static native boolean InkRange_is(long jarg1, InkRange jarg1_, int jarg2);
  public final static native long InkRange_limits(long jarg1, InkRange jarg1_);
  public final static native int InkRange_hashCode(long jarg1, InkRange jarg1_);
  /**
   * A range can be built empty, from another range, from a whole item, from one item range, or
   * from a list of item ranges (_0 to _4).
   */
  public final static native long new_InkRange__SWIG_0();
  public final static native long new_InkRange__SWIG_1(long jarg1, InkRange jarg1_);
  public final static native long new_InkRange__SWIG_2(long jarg1, InkItem jarg1_);
  public final static native long new_InkRange__SWIG_3(long jarg1, ItemRange jarg1_);
  public final static native long new_InkRange__SWIG_4(long jarg1, ListItemRange jarg1_);
  public final static native void delete_InkRange(long jarg1);
  public final static native void delete_ListCandidate(long jarg1);
  public final static native void ListCandidate_native_add(long jarg1, ListCandidate jarg1_, long jarg2, Candidate jarg2_);
  public final static native long ListCandidate_native_at(long jarg1, ListCandidate jarg1_, int jarg2);
  public final static native int ListCandidate_native_size(long jarg1, ListCandidate jarg1_);
  public final static native long new_ListCandidate__SWIG_0();
  public final static native long new_ListCandidate__SWIG_1(long jarg1, ListCandidate jarg1_);
  public final static native void delete_ListArchive(long jarg1);
  public final static native void ListArchive_native_add(long jarg1, ListArchive jarg1_, long jarg2, Archive jarg2_);
  public final static native long ListArchive_native_at(long jarg1, ListArchive jarg1_, int jarg2);
  public final static native int ListArchive_native_size(long jarg1, ListArchive jarg1_);
  public final static native long new_ListArchive__SWIG_0();
  public final static native long new_ListArchive__SWIG_1(long jarg1, ListArchive jarg1_);
  public final static native void delete_ListFloat(long jarg1);
  public final static native void ListFloat_native_add(long jarg1, ListFloat jarg1_, float jarg2);
  public final static native float ListFloat_native_at(long jarg1, ListFloat jarg1_, int jarg2);
  public final static native int ListFloat_native_size(long jarg1, ListFloat jarg1_);
  public final static native long new_ListFloat__SWIG_0();
  public final static native long new_ListFloat__SWIG_1(long jarg1, ListFloat jarg1_);
  public final static native void delete_ListPoint(long jarg1);
  public final static native void ListPoint_native_add(long jarg1, ListPoint jarg1_, long jarg2, Point jarg2_);
  public final static native long ListPoint_native_at(long jarg1, ListPoint jarg1_, int jarg2);
  public final static native int ListPoint_native_size(long jarg1, ListPoint jarg1_);
  public final static native long new_ListPoint__SWIG_0();
  public final static native long new_ListPoint__SWIG_1(long jarg1, ListPoint jarg1_);
  public final static native void delete_ListPath(long jarg1);
  public final static native void ListPath_native_add(long jarg1, ListPath jarg1_, long jarg2, Path jarg2_);
  public final static native long ListPath_native_at(long jarg1, ListPath jarg1_, int jarg2);
  public final static native int ListPath_native_size(long jarg1, ListPath jarg1_);
  public final static native long new_ListPath__SWIG_0();
  public final static native long new_ListPath__SWIG_1(long jarg1, ListPath jarg1_);
  public final static native void delete_ListItemRange(long jarg1);
  public final static native void ListItemRange_native_add(long jarg1, ListItemRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native long ListItemRange_native_at(long jarg1, ListItemRange jarg1_, int jarg2);
  public final static native int ListItemRange_native_size(long jarg1, ListItemRange jarg1_);
  public final static native long new_ListItemRange__SWIG_0();
  public final static native long new_ListItemRange__SWIG_1(long jarg1, ListItemRange jarg1_);
  public final static native void delete_ListInkTag(long jarg1);
  public final static native void ListInkTag_native_add(long jarg1, ListInkTag jarg1_, long jarg2, InkTag jarg2_);
  public final static native long ListInkTag_native_at(long jarg1, ListInkTag jarg1_, int jarg2);
  public final static native int ListInkTag_native_size(long jarg1, ListInkTag jarg1_);
  public final static native long new_ListInkTag__SWIG_0();
  public final static native long new_ListInkTag__SWIG_1(long jarg1, ListInkTag jarg1_);
  public final static native void delete_ListIntegerRange(long jarg1);
  public final static native void ListIntegerRange_native_add(long jarg1, ListIntegerRange jarg1_, long jarg2, IntegerRange jarg2_);
  public final static native long ListIntegerRange_native_at(long jarg1, ListIntegerRange jarg1_, int jarg2);
  public final static native int ListIntegerRange_native_size(long jarg1, ListIntegerRange jarg1_);
  public final static native long new_ListIntegerRange__SWIG_0();
  public final static native long new_ListIntegerRange__SWIG_1(long jarg1, ListIntegerRange jarg1_);
  /**
   * begin, end and length come back as separate ints. Whether length equals end minus begin is
   * decided natively, so it should be read through IntegerRange_length.
   */
  public final static native int IntegerRange_begin(long jarg1, IntegerRange jarg1_);
  public final static native int IntegerRange_end(long jarg1, IntegerRange jarg1_);
  public final static native int IntegerRange_length(long jarg1, IntegerRange jarg1_);
  public final static native boolean IntegerRange_isEmpty(long jarg1, IntegerRange jarg1_);
  /**
   * contains has an int form (_0) and a range form (_1), told apart by suffix.
   */
  public final static native boolean IntegerRange_contains__SWIG_0(long jarg1, IntegerRange jarg1_, int jarg2);
  public final static native boolean IntegerRange_contains__SWIG_1(long jarg1, IntegerRange jarg1_, long jarg2, IntegerRange jarg2_);
  public final static native boolean IntegerRange_intersects(long jarg1, IntegerRange jarg1_, long jarg2, IntegerRange jarg2_);
  /**
   * The set operations take a list of ranges as their second operand, not a single range, and
   * return a handle.
   */
  public final static native long IntegerRange_intersectedWith(long jarg1, IntegerRange jarg1_, long jarg2, ListIntegerRange jarg2_);
  public final static native long IntegerRange_unitedTo(long jarg1, IntegerRange jarg1_, long jarg2, ListIntegerRange jarg2_);
  public final static native long IntegerRange_substractedFrom(long jarg1, IntegerRange jarg1_, long jarg2, ListIntegerRange jarg2_);
  public final static native boolean IntegerRange_nativeEquals(long jarg1, IntegerRange jarg1_, long jarg2, IntegerRange jarg2_);
  public final static native boolean IntegerRange_notEquals(long jarg1, IntegerRange jarg1_, long jarg2, IntegerRange jarg2_);
  public final static native int IntegerRange_hashCode(long jarg1, IntegerRange jarg1_);
  public final static native long new_IntegerRange__SWIG_0();
  /**
   * _1 builds a range from two ints in the same order begin and end are read back.
   */
  public final static native long new_IntegerRange__SWIG_1(int jarg1, int jarg2);
  public final static native long new_IntegerRange__SWIG_2(long jarg1, IntegerRange jarg1_);
  public final static native void delete_IntegerRange(long jarg1);
  public final static native void delete_ListSearchResult(long jarg1);
  public final static native void ListSearchResult_native_add(long jarg1, ListSearchResult jarg1_, long jarg2, SearchResult jarg2_);
  public final static native long ListSearchResult_native_at(long jarg1, ListSearchResult jarg1_, int jarg2);
  public final static native int ListSearchResult_native_size(long jarg1, ListSearchResult jarg1_);
  public final static native long new_ListSearchResult__SWIG_0();
  public final static native long new_ListSearchResult__SWIG_1(long jarg1, ListSearchResult jarg1_);
  public final static native void delete_InkTag(long jarg1);
  /**
   * A tag's name is an int, not text.
   */
  public final static native int InkTag_name(long jarg1, InkTag jarg1_);
  public final static native void InkTag_setName(long jarg1, InkTag jarg1_, int jarg2);
  public final static native long InkTag_range(long jarg1, InkTag jarg1_);
  public final static native void InkTag_setRange(long jarg1, InkTag jarg1_, long jarg2, InkRange jarg2_);
  public final static native boolean InkTag_nativeEquals(long jarg1, InkTag jarg1_, long jarg2, InkTag jarg2_);
  public final static native long InkTag_mapped(long jarg1, InkTag jarg1_, long jarg2, Transform jarg2_, long jarg3, ListInkItem jarg3_);
  public final static native long InkTag_simplified(long jarg1, InkTag jarg1_, long jarg2, ListInkItem jarg2_, long jarg3, ListInt jarg3_);
  public final static native long InkTag_timeShifted(long jarg1, InkTag jarg1_, long jarg2);
  public final static native long new_InkTag__SWIG_0();
  /**
   * _1 builds a tag from an int name and a range; _2 builds one from another tag.
   */
  public final static native long new_InkTag__SWIG_1(int jarg1, long jarg2, InkRange jarg2_);
  public final static native long new_InkTag__SWIG_2(long jarg1, InkTag jarg1_);
  public final static native void delete_InkItem(long jarg1);
  /**
   * User params are an int on the item, set together with a listener handle. The listener calls
   * below turn params into a Java Object or into bytes.
   */
  public final static native void InkItem_setUserParams(long jarg1, InkItem jarg1_, int jarg2, long jarg3, InkItemUserParamsListener jarg3_);
  public final static native int InkItem_getUserParams(long jarg1, InkItem jarg1_);
  public final static native boolean InkItem_updateUserParametersListener(long jarg1, InkItem jarg1_, long jarg2, InkItemUserParamsListener jarg2_);
  public final static native long InkItem_path(long jarg1, InkItem jarg1_);
  public final static native long InkItem_timeStamp(long jarg1, InkItem jarg1_);
  /**
   * timeStampAt takes an int position and returns a handle, like timeStamp.
   */
  public final static native long InkItem_timeStampAt(long jarg1, InkItem jarg1_, int jarg2);
  public final static native void InkItem_setTimeStamp(long jarg1, InkItem jarg1_, long jarg2, VoTimeStamp jarg2_);
  /**
   * The three createStroke forms take a path with two, one or no VoTimeStamp handles. All are
   * static and return a handle.
   */
  public final static native long InkItem_createStroke__SWIG_0(long jarg1, Path jarg1_, long jarg2, VoTimeStamp jarg2_, long jarg3, VoTimeStamp jarg3_);
  public final static native long InkItem_createStroke__SWIG_1(long jarg1, Path jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native long InkItem_createStroke__SWIG_2(long jarg1, Path jarg1_);
  /**
   * The first long here comes without an accompanying object, unlike the path and box factories,
   * so it is a plain value tied to no Java object during the call.
   */
  public final static native long InkItem_createStringHolder__SWIG_0(long jarg1, long jarg2, VoTimeStamp jarg2_);
  public final static native long InkItem_createStringHolder__SWIG_1(long jarg1);
  public final static native long InkItem_createGuideBox__SWIG_0(long jarg1, Rect jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native long InkItem_createGuideBox__SWIG_1(long jarg1, Rect jarg1_);
  public final static native long InkItem_createCharBox__SWIG_0(long jarg1, Rect jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native long InkItem_createCharBox__SWIG_1(long jarg1, Rect jarg1_);
  /**
   * createFlowMarker is static and takes an int kind, with an optional timestamp.
   * InkItem_flowMarker reads an int back from an item.
   */
  public final static native long InkItem_createFlowMarker__SWIG_0(int jarg1, long jarg2, VoTimeStamp jarg2_);
  public final static native long InkItem_createFlowMarker__SWIG_1(int jarg1);
  /**
   * boundingRect__SWIG_0 works on an item, while _1 is static and works on a bare Path. The
   * barycenter pair below splits the same way.
   */
  public final static native long InkItem_boundingRect__SWIG_0(long jarg1, InkItem jarg1_);
  public final static native long InkItem_boundingRect__SWIG_1(long jarg1, Path jarg1_);
  public final static native long InkItem_barycenter__SWIG_0(long jarg1, InkItem jarg1_);
  public final static native long InkItem_barycenter__SWIG_1(long jarg1, Path jarg1_);
  /**
   * setDuration takes a long, but duration returns an int, so the read side can carry only values
   * up to 2147483647.
   */
  public final static native void InkItem_setDuration(long jarg1, InkItem jarg1_, long jarg2);
  public final static native int InkItem_type(long jarg1, InkItem jarg1_);
  public final static native int InkItem_duration(long jarg1, InkItem jarg1_);
  public final static native int InkItem_flowMarker(long jarg1, InkItem jarg1_);
  public final static native int InkItem_length(long jarg1, InkItem jarg1_);
  public final static native long InkItem_mapped(long jarg1, InkItem jarg1_, long jarg2, Transform jarg2_);
  public final static native long InkItem_simplified(long jarg1, InkItem jarg1_, long jarg2, IntegerRange jarg2_);
  public final static native boolean InkItem_isEmpty(long jarg1, InkItem jarg1_);
  public final static native boolean InkItem_is(long jarg1, InkItem jarg1_, int jarg2);
  public final static native boolean InkItem_nativeEquals(long jarg1, InkItem jarg1_, long jarg2, InkItem jarg2_);
  public final static native boolean InkItem_notEquals(long jarg1, InkItem jarg1_, long jarg2, InkItem jarg2_);
  /**
   * The four order tests take two items each. Each gives one boolean, so a comparison needs the
   * right one of the four.
   */
  public final static native boolean InkItem_isLower(long jarg1, InkItem jarg1_, long jarg2, InkItem jarg2_);
  public final static native boolean InkItem_isLowerOrEqual(long jarg1, InkItem jarg1_, long jarg2, InkItem jarg2_);
  public final static native boolean InkItem_isGreater(long jarg1, InkItem jarg1_, long jarg2, InkItem jarg2_);
  public final static native boolean InkItem_isGreaterOrEqual(long jarg1, InkItem jarg1_, long jarg2, InkItem jarg2_);
  public final static native int InkItem_hashCode(long jarg1, InkItem jarg1_);
  public final static native long new_InkItem__SWIG_0();
  public final static native long new_InkItem__SWIG_1(long jarg1, InkItem jarg1_);
  /**
   * The listener converts user params in both directions: Object to byte array and byte array to
   * Object, each with the item they belong to.
   */
  public final static native byte[] InkItemUserParamsListener_fromUserParamsToBytes(long jarg1, InkItemUserParamsListener jarg1_, long jarg2, InkItem jarg2_, Object jarg3);
  public final static native Object InkItemUserParamsListener_fromBytesToUserParams(long jarg1, InkItemUserParamsListener jarg1_, long jarg2, InkItem jarg2_, byte[] jarg3);
  /**
   * createUserParamsFrom takes a source and a target item, an int and a Transform, and returns a
   * Java Object.
   */
  public final static native Object InkItemUserParamsListener_createUserParamsFrom(long jarg1, InkItemUserParamsListener jarg1_, long jarg2, InkItem jarg2_, long jarg3, InkItem jarg3_, int jarg4, long jarg5, Transform jarg5_);
  public final static native long new_InkItemUserParamsListener();
  public final static native void delete_InkItemUserParamsListener(long jarg1);
  public final static native String db__SWIG_1(long jarg1, Rect jarg1_);
  /**
   * Formatter has constructors, but fontifyRange, fontifyRangeOnOneLine and
   * fontifyCalculationField take an InkField first and no Formatter handle, so they run without an
   * instance.
   */
  public final static native long new_Formatter__SWIG_0();
  public final static native long new_Formatter__SWIG_1(long jarg1, Formatter jarg1_);
  public final static native void delete_Formatter(long jarg1);
  /**
   * fontifyRange takes a rectangle list and two float lists, each as handle plus object, and
   * returns a handle.
   */
  public final static native long Formatter_fontifyRange(long jarg1, InkField jarg1_, long jarg2, InkRange jarg2_, long jarg3, ListRect jarg3_, long jarg4, ListFloat jarg4_, long jarg5, ListFloat jarg5_);
  public final static native long Formatter_fontifyRangeOnOneLine(long jarg1, InkField jarg1_, long jarg2, InkRange jarg2_, long jarg3, ListRect jarg3_, float jarg4, float jarg5);
  public final static native long Formatter_fontifyCalculationField(long jarg1, InkField jarg1_, long jarg2, ListRect jarg2_, long jarg3, Rect jarg3_);
  /**
   * formatCalcOutput returns raw bytes. _0 takes an int that _1 leaves out.
   */
  public final static native byte[] Formatter_formatCalcOutput__SWIG_0(long jarg1, InkField jarg1_, int jarg2);
  public final static native byte[] Formatter_formatCalcOutput__SWIG_1(long jarg1, InkField jarg1_);
  public final static native long new_InputMethodConfig__SWIG_0();
  public final static native long new_InputMethodConfig__SWIG_1(long jarg1, InputMethodConfig jarg1_);
  public final static native void delete_InputMethodConfig(long jarg1);
  /**
   * resources and supplementaryLexicon return handles. missingResources also returns a handle, so
   * each is read through list calls.
   */
  public final static native long InputMethodConfig_resources(long jarg1, InputMethodConfig jarg1_);
  public final static native byte[] InputMethodConfig_locale(long jarg1, InputMethodConfig jarg1_);
  /**
   * The locale is read and written as raw bytes.
   */
  public final static native void InputMethodConfig_setLocale(long jarg1, InputMethodConfig jarg1_, byte[] jarg2);
  public final static native int InputMethodConfig_localeTextDirection(long jarg1, InputMethodConfig jarg1_);
  /**
   * addResource and addResourceDir take a path as bytes. addLexicon and updateLexicon take a
   * ListString. addLexiconEntry takes a single entry as bytes.
   */
  public final static native void InputMethodConfig_addResource(long jarg1, InputMethodConfig jarg1_, byte[] jarg2);
  public final static native void InputMethodConfig_addResourceDir(long jarg1, InputMethodConfig jarg1_, byte[] jarg2);
  public final static native void InputMethodConfig_addLexicon(long jarg1, InputMethodConfig jarg1_, long jarg2, ListString jarg2_);
  public final static native void InputMethodConfig_addLexiconEntry(long jarg1, InputMethodConfig jarg1_, byte[] jarg2);
  public final static native void InputMethodConfig_updateLexicon(long jarg1, InputMethodConfig jarg1_, long jarg2, ListString jarg2_);
  public final static native long InputMethodConfig_missingResources(long jarg1, InputMethodConfig jarg1_);
  /**
   * searchResource takes a name as bytes and returns bytes.
   */
  public final static native byte[] InputMethodConfig_searchResource(long jarg1, InputMethodConfig jarg1_, byte[] jarg2);
  public final static native long InputMethodConfig_supplementaryLexicon(long jarg1, InputMethodConfig jarg1_);
  public final static native boolean InputMethodConfig_strictAlienCharacters(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setStrictAlienCharacters(long jarg1, InputMethodConfig jarg1_, boolean jarg2);
  /**
   * These settings come in getter and setter pairs that cross as int, boolean or float, with no
   * checks in this class on the values written.
   */
  public final static native int InputMethodConfig_unfreezeWordCount(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setUnfreezeWordCount(long jarg1, InputMethodConfig jarg1_, int jarg2);
  public final static native boolean InputMethodConfig_endOfTextLineInsertAndJoin(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setEndOfTextLineInsertAndJoin(long jarg1, InputMethodConfig jarg1_, boolean jarg2);
  public final static native boolean InputMethodConfig_unfreezeWordsAccrossLines(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setUnfreezeWordsAccrossLines(long jarg1, InputMethodConfig jarg1_, boolean jarg2);
  public final static native int InputMethodConfig_freezeTimeout(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setFreezeTimeout(long jarg1, InputMethodConfig jarg1_, int jarg2);
  public final static native boolean InputMethodConfig_isPrefixRecognition(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setPrefixRecognition(long jarg1, InputMethodConfig jarg1_, boolean jarg2);
  /**
   * coordinateResolution is a float, while speedQualityCompromise below is an int.
   */
  public final static native float InputMethodConfig_coordinateResolution(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setCoordinateResolution(long jarg1, InputMethodConfig jarg1_, float jarg2);
  public final static native int InputMethodConfig_speedQualityCompromise(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setSpeedQualityCompromise(long jarg1, InputMethodConfig jarg1_, int jarg2);
  /**
   * candidateListSize takes an int selector and returns a long. Its setter takes the same int
   * first, then the long size.
   */
  public final static native long InputMethodConfig_candidateListSize(long jarg1, InputMethodConfig jarg1_, int jarg2);
  public final static native void InputMethodConfig_setCandidateListSize(long jarg1, InputMethodConfig jarg1_, int jarg2, long jarg3);
  /**
   * The certificate is written as bytes but read back as a handle, so reading it does not give
   * back the byte array that was set.
   */
  public final static native void InputMethodConfig_setCertificate(long jarg1, InputMethodConfig jarg1_, byte[] jarg2);
  public final static native long InputMethodConfig_certificate(long jarg1, InputMethodConfig jarg1_);
  /**
   * productID is a plain int with a getter and a setter.
   */
  public final static native int InputMethodConfig_productID(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setProductID(long jarg1, InputMethodConfig jarg1_, int jarg2);
  public final static native boolean InputMethodConfig_autoIso(long jarg1, InputMethodConfig jarg1_);
  public final static native void InputMethodConfig_setAutoIso(long jarg1, InputMethodConfig jarg1_, boolean jarg2);
  public final static native boolean InputMethodConfig_nativeEquals(long jarg1, InputMethodConfig jarg1_, long jarg2, InputMethodConfig jarg2_);
  public final static native boolean InputMethodConfig_notEquals(long jarg1, InputMethodConfig jarg1_, long jarg2, InputMethodConfig jarg2_);
  public final static native void delete_InputMethodListener(long jarg1);
  /**
   * Each listener call here names the InputMethod it concerns by handle and object. The gesture
   * calls add an InkLocation or InkRange where a position or span is involved.
   */
  public final static native void InputMethodListener_configured(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, int jarg3);
  /**
   * progress passes two ints alongside the input method.
   */
  public final static native void InputMethodListener_progress(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, int jarg3, int jarg4);
  public final static native void InputMethodListener_update(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_);
  public final static native void InputMethodListener_singleTapGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkLocation jarg3_);
  public final static native void InputMethodListener_returnGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkLocation jarg3_);
  public final static native void InputMethodListener_backspaceGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_);
  public final static native void InputMethodListener_spaceGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_);
  public final static native void InputMethodListener_underlineGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkRange jarg3_);
  public final static native void InputMethodListener_eraseGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkRange jarg3_);
  public final static native void InputMethodListener_overwriteGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkRange jarg3_);
  public final static native void InputMethodListener_joinGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkLocation jarg3_);
  public final static native void InputMethodListener_selectionGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkRange jarg3_);
  public final static native void InputMethodListener_insertGesture(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, long jarg3, InkLocation jarg3_);
  /**
   * flowSync carries an int, the same kind of value that setFlowMarker and createFlowMarker use.
   */
  public final static native void InputMethodListener_flowSync(long jarg1, InputMethodListener jarg1_, long jarg2, InputMethod jarg2_, int jarg3);
  public final static native long new_InputMethodListener__SWIG_0();
  public final static native long new_InputMethodListener__SWIG_1(long jarg1, InputMethodListener jarg1_);
  public final static native void delete_InkSearch(long jarg1);
  public final static native void InkSearch_setConfig(long jarg1, InkSearch jarg1_, long jarg2, InputMethodConfig jarg2_);
  public final static native void InkSearch_setListener(long jarg1, InkSearch jarg1_, long jarg2, InkSearchListener jarg2_);
  /**
   * buildIndex writes its index through a java.nio WritableByteChannel rather than returning
   * bytes. search reads one back through a ReadableByteChannel, so callers pass open channels and
   * the native side calls into them during the call.
   */
  public final static native void InkSearch_buildIndex(long jarg1, InkSearch jarg1_, long jarg2, InkField jarg2_, WritableByteChannel jarg3, short jarg4);
  /**
   * search takes a field, a query as raw bytes, and the channel to read the index from. It returns
   * void, so results arrive through the listener's searchCallBack rather than a return value.
   */
  public final static native void InkSearch_search(long jarg1, InkSearch jarg1_, long jarg2, InkField jarg2_, byte[] jarg3, ReadableByteChannel jarg4);
  /**
   * cancel takes only the search itself.
   */
  public final static native void InkSearch_cancel(long jarg1, InkSearch jarg1_);
  public final static native long new_InkSearch__SWIG_0();
  public final static native long new_InkSearch__SWIG_1(long jarg1, InkSearch jarg1_);
  public final static native void delete_InkSearchListener(long jarg1);
  /**
   * indexingProgress and searchProgress take two ints and return a boolean. The two canceled calls
   * take nothing beyond the listener.
   */
  public final static native boolean InkSearchListener_indexingProgress(long jarg1, InkSearchListener jarg1_, int jarg2, int jarg3);
  public final static native void InkSearchListener_searchCallBack(long jarg1, InkSearchListener jarg1_, long jarg2, ListSearchResult jarg2_);
  public final static native void InkSearchListener_configured(long jarg1, InkSearchListener jarg1_, long jarg2, InkSearch jarg2_, int jarg3);
  public final static native boolean InkSearchListener_searchProgress(long jarg1, InkSearchListener jarg1_, int jarg2, int jarg3);
  public final static native void InkSearchListener_indexingCanceled(long jarg1, InkSearchListener jarg1_);
  public final static native void InkSearchListener_searchCanceled(long jarg1, InkSearchListener jarg1_);
  public final static native long new_InkSearchListener__SWIG_0();
  public final static native long new_InkSearchListener__SWIG_1(long jarg1, InkSearchListener jarg1_);
  public final static native void delete_ItfWriter(long jarg1);
  /**
   * setConfig and setField each have a form with an extra byte-array name (_0) and one without
   * (_1).
   */
  public final static native void ItfWriter_setConfig__SWIG_0(long jarg1, ItfWriter jarg1_, long jarg2, InputMethodConfig jarg2_, byte[] jarg3);
  public final static native void ItfWriter_setConfig__SWIG_1(long jarg1, ItfWriter jarg1_, long jarg2, InputMethodConfig jarg2_);
  public final static native void ItfWriter_setField__SWIG_0(long jarg1, ItfWriter jarg1_, long jarg2, InkField jarg2_, byte[] jarg3);
  public final static native void ItfWriter_setField__SWIG_1(long jarg1, ItfWriter jarg1_, long jarg2, InkField jarg2_);
  /**
   * setComment takes one or two byte arrays.
   */
  public final static native void ItfWriter_setComment__SWIG_0(long jarg1, ItfWriter jarg1_, byte[] jarg2, byte[] jarg3);
  public final static native void ItfWriter_setComment__SWIG_1(long jarg1, ItfWriter jarg1_, byte[] jarg2);
  /**
   * addStroke takes one item and addStrokes an item list.
   */
  public final static native void ItfWriter_addStroke(long jarg1, ItfWriter jarg1_, long jarg2, InkItem jarg2_);
  public final static native void ItfWriter_addStrokes(long jarg1, ItfWriter jarg1_, long jarg2, ListInkItem jarg2_);
  /**
   * write takes its target as bytes and returns void. The only way to see a failure is failed,
   * errorCode, errorLine and errorString afterwards.
   */
  public final static native void ItfWriter_write(long jarg1, ItfWriter jarg1_, byte[] jarg2);
  public final static native boolean ItfWriter_failed(long jarg1, ItfWriter jarg1_);
  public final static native int ItfWriter_errorCode(long jarg1, ItfWriter jarg1_);
  public final static native int ItfWriter_errorLine(long jarg1, ItfWriter jarg1_);
  public final static native byte[] ItfWriter_errorString(long jarg1, ItfWriter jarg1_);
  /**
   * errorCodeToString is static: it turns an int from errorCode into bytes without needing a
   * writer.
   */
  public final static native byte[] ItfWriter_errorCodeToString(int jarg1);
  public final static native long new_ItfWriter__SWIG_0();
  public final static native long new_ItfWriter__SWIG_1(long jarg1, ItfWriter jarg1_);
  public final static native void delete_ItfReader(long jarg1);
  /**
   * field, comment and config each have a form with a byte-array name (_0) and one without (_1).
   */
  public final static native long ItfReader_field__SWIG_0(long jarg1, ItfReader jarg1_, byte[] jarg2);
  public final static native long ItfReader_field__SWIG_1(long jarg1, ItfReader jarg1_);
  public final static native byte[] ItfReader_comment__SWIG_0(long jarg1, ItfReader jarg1_, byte[] jarg2);
  public final static native byte[] ItfReader_comment__SWIG_1(long jarg1, ItfReader jarg1_);
  public final static native long ItfReader_config__SWIG_0(long jarg1, ItfReader jarg1_, byte[] jarg2);
  public final static native long ItfReader_config__SWIG_1(long jarg1, ItfReader jarg1_);
  public final static native long ItfReader_fields(long jarg1, ItfReader jarg1_);
  /**
   * fields and strokes return handles to read through list calls.
   */
  public final static native long ItfReader_strokes(long jarg1, ItfReader jarg1_);
  public final static native boolean ItfReader_failed(long jarg1, ItfReader jarg1_);
  public final static native int ItfReader_errorCode(long jarg1, ItfReader jarg1_);
  public final static native int ItfReader_errorLine(long jarg1, ItfReader jarg1_);
  public final static native byte[] ItfReader_errorString(long jarg1, ItfReader jarg1_);
  public final static native byte[] ItfReader_errorCodeToString(int jarg1);
  /**
   * The only way to create a reader from input is with raw bytes; _1 builds one from another
   * reader. Errors are then read back through failed, errorCode, errorLine and errorString.
   */
  public final static native long new_ItfReader__SWIG_0(byte[] jarg1);
  public final static native long new_ItfReader__SWIG_1(long jarg1, ItfReader jarg1_);
  /**
   * length and rangeCount are ints, and rangeAt takes an unchecked int index.
   */
  public final static native int ItemRange_length(long jarg1, ItemRange jarg1_);
  public final static native int ItemRange_rangeCount(long jarg1, ItemRange jarg1_);
  public final static native long ItemRange_rangeAt(long jarg1, ItemRange jarg1_, int jarg2);
  public final static native long ItemRange_ranges(long jarg1, ItemRange jarg1_);
  public final static native long ItemRange_boundingRect(long jarg1, ItemRange jarg1_);
  public final static native long ItemRange_timeShifted(long jarg1, ItemRange jarg1_, long jarg2);
  public final static native long ItemRange_mapped(long jarg1, ItemRange jarg1_, long jarg2, Transform jarg2_, long jarg3, ListInkItem jarg3_);
  public final static native long ItemRange_extractPaths(long jarg1, ItemRange jarg1_);
  public final static native long ItemRange_isolatedForwardLigatureRemoved(long jarg1, ItemRange jarg1_);
  /**
   * ItemRange_split writes into two ItemRange objects the caller creates first.
   */
  public final static native void ItemRange_split(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_, long jarg3, ItemRange jarg3_, long jarg4, ItemRange jarg4_);
  public final static native long ItemRange_intersected(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native long ItemRange_united(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native long ItemRange_substracted(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native long ItemRange_simplified(long jarg1, ItemRange jarg1_, long jarg2, ListInkItem jarg2_, long jarg3, ListInt jarg3_);
  /**
   * item returns a handle and setItem takes one with its object.
   */
  public final static native long ItemRange_item(long jarg1, ItemRange jarg1_);
  public final static native void ItemRange_setItem(long jarg1, ItemRange jarg1_, long jarg2, InkItem jarg2_);
  public final static native boolean ItemRange_is(long jarg1, ItemRange jarg1_, int jarg2);
  public final static native boolean ItemRange_intersects(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native boolean ItemRange_contains__SWIG_0(long jarg1, ItemRange jarg1_, long jarg2, InkLocation jarg2_);
  public final static native boolean ItemRange_contains__SWIG_1(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native boolean ItemRange_nativeEquals(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_);
  public final static native boolean ItemRange_notEquals(long jarg1, ItemRange jarg1_, long jarg2, ItemRange jarg2_);
  /**
   * append takes one IntegerRange (_0) or a list (_1), and returns void.
   */
  public final static native void ItemRange_append__SWIG_0(long jarg1, ItemRange jarg1_, long jarg2, IntegerRange jarg2_);
  public final static native void ItemRange_append__SWIG_1(long jarg1, ItemRange jarg1_, long jarg2, ListIntegerRange jarg2_);
  public final static native boolean ItemRange_isEmpty(long jarg1, ItemRange jarg1_);
  public final static native int ItemRange_hashCode(long jarg1, ItemRange jarg1_);
  public final static native long new_ItemRange__SWIG_0();
  public final static native long new_ItemRange__SWIG_1(long jarg1, ItemRange jarg1_);
  /**
   * _2 builds from a whole item, _3 from an item and one integer range, and _4 from an item and a
   * list of ranges.
   */
  public final static native long new_ItemRange__SWIG_2(long jarg1, InkItem jarg1_);
  public final static native long new_ItemRange__SWIG_3(long jarg1, InkItem jarg1_, long jarg2, IntegerRange jarg2_);
  public final static native long new_ItemRange__SWIG_4(long jarg1, InkItem jarg1_, long jarg2, ListIntegerRange jarg2_);
  public final static native void delete_ItemRange(long jarg1);
  public final static native void delete_Archive(long jarg1);
  /**
   * Every read call takes an InkItemUserParamsListener, while the matching write calls do not, so
   * the listener is needed only when reading.
   */
  public final static native long Archive_readInkField(long jarg1, Archive jarg1_, long jarg2, InkItemUserParamsListener jarg2_);
  public final static native void Archive_writeInkField(long jarg1, Archive jarg1_, long jarg2, InkField jarg2_);
  public final static native long Archive_readInkItem(long jarg1, Archive jarg1_, long jarg2, InkItemUserParamsListener jarg2_);
  public final static native void Archive_writeInkItem(long jarg1, Archive jarg1_, long jarg2, InkItem jarg2_);
  /**
   * getBytes returns the content as a byte array and getByteCount as an int. The version is a
   * long, with a getter and a setter.
   */
  public final static native byte[] Archive_getBytes(long jarg1, Archive jarg1_);
  public final static native long Archive_getVersion(long jarg1, Archive jarg1_);
  public final static native void Archive_setVersion(long jarg1, Archive jarg1_, long jarg2);
  public final static native int Archive_getByteCount(long jarg1, Archive jarg1_);
  /**
   * readInt also takes a listener and returns an int, while writeInt takes only the int.
   */
  public final static native int Archive_readInt(long jarg1, Archive jarg1_, long jarg2, InkItemUserParamsListener jarg2_);
  public final static native void Archive_writeInt(long jarg1, Archive jarg1_, int jarg2);
  public final static native long Archive_readSegment(long jarg1, Archive jarg1_, long jarg2, InkItemUserParamsListener jarg2_);
  public final static native void Archive_writeSegment(long jarg1, Archive jarg1_, long jarg2, Segment jarg2_);
  public final static native boolean Archive_nativeEquals(long jarg1, Archive jarg1_, long jarg2, Archive jarg2_);
  /**
   * _0 and _1 take a boolean and bytes, and _1 adds an int. The four named constructors below have
   * no suffix and cover empty, version-only, bytes-only, and bytes with version.
   */
  public final static native long new_Archive__SWIG_0(boolean jarg1, byte[] jarg2);
  public final static native long new_Archive__SWIG_1(boolean jarg1, byte[] jarg2, int jarg3);
  public final static native long new_Archive__SWIG_2(long jarg1, Archive jarg1_);
  public final static native long new_Archive_empty();
  public final static native long new_Archive_version(long jarg1);
  public final static native long new_Archive_bytes(byte[] jarg1);
  public final static native long new_Archive_bytes_version(byte[] jarg1, long jarg2);
  public final static native void delete_ListInkField(long jarg1);
  public final static native void ListInkField_native_add(long jarg1, ListInkField jarg1_, long jarg2, InkField jarg2_);
  public final static native long ListInkField_native_at(long jarg1, ListInkField jarg1_, int jarg2);
  public final static native long new_ListInkField__SWIG_0();
  public final static native long new_ListInkField__SWIG_1(long jarg1, ListInkField jarg1_);
  /**
   * solve takes a field, two ints with a Java Object between them, a Char handle and a final int,
   * and returns a handle. The Object crosses as an arbitrary Java reference.
   */
  public final static native long CalcInputMethod_solve(long jarg1, CalcInputMethod jarg1_, long jarg2, InkField jarg2_, int jarg3, Object jarg4, int jarg5, long jarg6, Char jarg6_, int jarg7);
  public final static native void delete_CalcInputMethod(long jarg1);
  /**
   * The Upcast calls map a handle of this type to the one to use where a base-type handle is
   * expected. The returned long, not the input, is the value to pass on.
   */
  public final static native long CalcInputMethod_SWIGUpcast(long jarg1);
  public final static native long new_CalcInputMethod__SWIG_0();
  /**
   * Each input method can be built empty, from bytes, or from another instance of the same type.
   */
  public final static native long new_CalcInputMethod__SWIG_1(byte[] jarg1);
  public final static native long new_CalcInputMethod__SWIG_2(long jarg1, CalcInputMethod jarg1_);
  public final static native void delete_IsolatedInputMethod(long jarg1);
  public final static native long IsolatedInputMethod_SWIGUpcast(long jarg1);
  public final static native long new_IsolatedInputMethod__SWIG_0();
  public final static native long new_IsolatedInputMethod__SWIG_1(byte[] jarg1);
  public final static native long new_IsolatedInputMethod__SWIG_2(long jarg1, IsolatedInputMethod jarg1_);
  public final static native void delete_CursiveInputMethod(long jarg1);
  public final static native long CursiveInputMethod_SWIGUpcast(long jarg1);
  public final static native long new_CursiveInputMethod__SWIG_0();
  public final static native long new_CursiveInputMethod__SWIG_1(byte[] jarg1);
  public final static native long new_CursiveInputMethod__SWIG_2(long jarg1, CursiveInputMethod jarg1_);
  public final static native void delete_InkDebug(long jarg1);
  public final static native long InkDebug_SWIGUpcast(long jarg1);
  /**
   * InkDebug is built from an int and has its own Upcast, like the input method types.
   */
  public final static native long new_InkDebug__SWIG_0(int jarg1);
  public final static native long new_InkDebug__SWIG_1(long jarg1, InkDebug jarg1_);
  /**
   * errorCode, errorString and failed report the outcome of earlier calls. errorCodeToString is
   * static and turns an int into bytes.
   */
  public final static native int InputMethod_errorCode(long jarg1, InputMethod jarg1_);
  public final static native byte[] InputMethod_errorString(long jarg1, InputMethod jarg1_);
  public final static native byte[] InputMethod_errorCodeToString(int jarg1);
  /**
   * name returns bytes.
   */
  public final static native byte[] InputMethod_name(long jarg1, InputMethod jarg1_);
  /**
   * Config and listener are attached by handle plus object; config can be read back as a handle.
   */
  public final static native void InputMethod_setConfig(long jarg1, InputMethod jarg1_, long jarg2, InputMethodConfig jarg2_);
  public final static native long InputMethod_config(long jarg1, InputMethod jarg1_);
  public final static native void InputMethod_setListener(long jarg1, InputMethod jarg1_, long jarg2, InputMethodListener jarg2_);
  /**
   * contains takes a Point handle and returns a boolean.
   */
  public final static native boolean InputMethod_contains(long jarg1, InputMethod jarg1_, long jarg2, Point jarg2_);
  public final static native boolean InputMethod_failed(long jarg1, InputMethod jarg1_);
  /**
   * setField and field set and read the field the method works on.
   */
  public final static native void InputMethod_setField(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_);
  public final static native long InputMethod_field(long jarg1, InputMethod jarg1_);
  /**
   * waitIdle and waitReco take no arguments and return nothing. Any outcome can be checked
   * afterwards through failed and errorCode.
   */
  public final static native void InputMethod_waitIdle(long jarg1, InputMethod jarg1_);
  public final static native void InputMethod_waitReco(long jarg1, InputMethod jarg1_);
  /**
   * penDown and penUp take no coordinates; only penMove carries a Point. Each position in a pen
   * sequence therefore arrives through penMove.
   */
  public final static native void InputMethod_penDown(long jarg1, InputMethod jarg1_);
  public final static native void InputMethod_penMove(long jarg1, InputMethod jarg1_, long jarg2, Point jarg2_);
  public final static native void InputMethod_penUp(long jarg1, InputMethod jarg1_);
  /**
   * This is the second method without final. It hands over an int and a listener as penUp
   * finishes, and a same-signature static in a subclass in this package could hide it.
   */
  public static native void InputMethod_penUpWithUserParams(long jarg1, InputMethod jarg1_, int jarg2, long jarg3, InkItemUserParamsListener jarg3_);
  public final static native void InputMethod_penAbort(long jarg1, InputMethod jarg1_);
  /**
   * gestureStrokes returns a handle and gestureType an int. The two static name calls turn an int
   * into bytes.
   */
  public final static native long InputMethod_gestureStrokes(long jarg1, InputMethod jarg1_);
  public final static native int InputMethod_gestureType(long jarg1, InputMethod jarg1_);
  public final static native byte[] InputMethod_gestureName(int jarg1);
  public final static native byte[] InputMethod_gestureTypeName(int jarg1);
  /**
   * addStroke and addStrokes pass finished items instead of pen events.
   */
  public final static native void InputMethod_addStroke(long jarg1, InputMethod jarg1_, long jarg2, InkItem jarg2_);
  public final static native void InputMethod_addStrokes(long jarg1, InputMethod jarg1_, long jarg2, ListInkItem jarg2_);
  public final static native void InputMethod_setFlowMarker(long jarg1, InputMethod jarg1_, int jarg2);
  /**
   * Each default gesture call takes the field plus a location or range and returns a handle, not
   * void.
   */
  public final static native long InputMethod_defaultSingleTapGesture(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkLocation jarg3_);
  public final static native long InputMethod_defaultBackspaceGesture(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_);
  public final static native long InputMethod_defaultReturnGesture(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkLocation jarg3_);
  public final static native long InputMethod_defaultSpaceGesture(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_);
  public final static native long InputMethod_defaultUnderlineGesture(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkRange jarg3_);
  /**
   * The erase and insert pairs differ by a trailing boolean, and the join pair by a trailing
   * float, which only the _0 form passes.
   */
  public final static native long InputMethod_defaultEraseGesture__SWIG_0(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkRange jarg3_, boolean jarg4);
  public final static native long InputMethod_defaultEraseGesture__SWIG_1(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkRange jarg3_);
  public final static native long InputMethod_defaultOverwriteGesture(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkRange jarg3_);
  public final static native long InputMethod_defaultJoinGesture__SWIG_0(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkLocation jarg3_, float jarg4);
  public final static native long InputMethod_defaultJoinGesture__SWIG_1(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkLocation jarg3_);
  public final static native long InputMethod_defaultSelectionGesture(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkRange jarg3_);
  public final static native long InputMethod_defaultInsertGesture__SWIG_0(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkLocation jarg3_, boolean jarg4);
  public final static native long InputMethod_defaultInsertGesture__SWIG_1(long jarg1, InputMethod jarg1_, long jarg2, InkField jarg2_, long jarg3, InkLocation jarg3_);
  /**
   * enableGestures and disableGestures take an int. gestureSet reads the current int back, so the
   * effect of a series of enable and disable calls can be checked.
   */
  public final static native void InputMethod_enableGestures(long jarg1, InputMethod jarg1_, int jarg2);
  public final static native void InputMethod_disableGestures(long jarg1, InputMethod jarg1_, int jarg2);
  public final static native int InputMethod_gestureSet(long jarg1, InputMethod jarg1_);
  public final static native long new_InputMethod__SWIG_0();
  public final static native long new_InputMethod__SWIG_1(byte[] jarg1);
  public final static native long new_InputMethod__SWIG_2(long jarg1, InputMethod jarg1_);
  public final static native void delete_InputMethod(long jarg1);
  /**
   * Modifiers and default direction are ints with setters.
   */
  public final static native int InkLayout_modifiers(long jarg1, InkLayout jarg1_);
  public final static native void InkLayout_setModifiers(long jarg1, InkLayout jarg1_, int jarg2);
  public final static native int InkLayout_defaultDirection(long jarg1, InkLayout jarg1_);
  public final static native void InkLayout_setDefaultDirection(long jarg1, InkLayout jarg1_, int jarg2);
  /**
   * The guideline position, gap and count are read one per call, as a float, a float and an int.
   */
  public final static native float InkLayout_guidelinePos(long jarg1, InkLayout jarg1_);
  public final static native float InkLayout_guidelineGap(long jarg1, InkLayout jarg1_);
  public final static native int InkLayout_guidelineCount(long jarg1, InkLayout jarg1_);
  /**
   * setGuidelines drops trailing arguments one at a time: _0 sets position, gap and count, _1
   * position and gap, _2 position alone.
   */
  public final static native void InkLayout_setGuidelines__SWIG_0(long jarg1, InkLayout jarg1_, float jarg2, float jarg3, int jarg4);
  public final static native void InkLayout_setGuidelines__SWIG_1(long jarg1, InkLayout jarg1_, float jarg2, float jarg3);
  public final static native void InkLayout_setGuidelines__SWIG_2(long jarg1, InkLayout jarg1_, float jarg2);
  /**
   * getNearestGuideline maps a float coordinate to a float.
   */
  public final static native float InkLayout_getNearestGuideline(long jarg1, InkLayout jarg1_, float jarg2);
  public final static native void InkLayout_clearGuidelines(long jarg1, InkLayout jarg1_);
  public final static native float InkLayout_midlineShift(long jarg1, InkLayout jarg1_);
  public final static native void InkLayout_setMidlineShift(long jarg1, InkLayout jarg1_, float jarg2);
  public final static native float InkLayout_ascenderShift(long jarg1, InkLayout jarg1_);
  public final static native void InkLayout_setAscenderShift(long jarg1, InkLayout jarg1_, float jarg2);
  public final static native float InkLayout_descenderShift(long jarg1, InkLayout jarg1_);
  public final static native void InkLayout_setDescenderShift(long jarg1, InkLayout jarg1_, float jarg2);
  /**
   * getDirectionFromLocale is static: it takes locale bytes and returns an int direction.
   */
  public final static native int InkLayout_getDirectionFromLocale(byte[] jarg1);
  public final static native long new_InkLayout__SWIG_0();
  public final static native long new_InkLayout__SWIG_1(long jarg1, InkLayout jarg1_);
  public final static native void delete_InkLayout(long jarg1);
  /**
   * The label crosses as bytes, the input range as a handle, and occurrence and score as an int
   * and a float, each with its own setter.
   */
  public final static native void SearchResult_setLabel(long jarg1, SearchResult jarg1_, byte[] jarg2);
  public final static native byte[] SearchResult_getLabel(long jarg1, SearchResult jarg1_);
  public final static native void SearchResult_setInputRange(long jarg1, SearchResult jarg1_, long jarg2, InkRange jarg2_);
  public final static native long SearchResult_getInputRange(long jarg1, SearchResult jarg1_);
  public final static native void SearchResult_setOccurrence(long jarg1, SearchResult jarg1_, int jarg2);
  public final static native int SearchResult_getOccurrence(long jarg1, SearchResult jarg1_);
  public final static native void SearchResult_setScore(long jarg1, SearchResult jarg1_, float jarg2);
  public final static native float SearchResult_getScore(long jarg1, SearchResult jarg1_);
  public final static native boolean SearchResult_nativeEquals(long jarg1, SearchResult jarg1_, long jarg2, SearchResult jarg2_);
  public final static native boolean SearchResult_notEquals(long jarg1, SearchResult jarg1_, long jarg2, SearchResult jarg2_);
  public final static native long new_SearchResult__SWIG_0();
  public final static native long new_SearchResult__SWIG_1(long jarg1, SearchResult jarg1_);
  public final static native void delete_SearchResult(long jarg1);
  /**
   * Apart from delete_Log and the two constructors, the Log calls take no handle, so they act on
   * state not tied to any Java object.
   */
  public final static native void delete_Log(long jarg1);
  /**
   * logFmt takes an int level and a Java String, one of the few places where text crosses as
   * String rather than bytes.
   */
  public final static native void logFmt(int jarg1, String jarg2);
  /**
   * setTimings and enableTimings are two separate natives that both take a boolean.
   * isTimingsEnabled reads the result.
   */
  public final static native boolean Log_isTimingsEnabled();
  public final static native void Log_setTimings(boolean jarg1);
  public final static native void Log_enableTimings(boolean jarg1);
  /**
   * elapsed takes a VoTimeStamp handle and returns a long.
   */
  public final static native long Log_elapsed(long jarg1, VoTimeStamp jarg1_);
  public final static native byte[] Log_getSerializationFilePath();
  public final static native boolean Log_serializationEnabled();
  /**
   * enableSerialization takes a file path as bytes, and getSerializationFilePath returns bytes.
   */
  public final static native void Log_enableSerialization(byte[] jarg1);
  public final static native void Log_disableSerialization();
  /**
   * enable and disable each have an int form (_0) and a form with no argument (_1). getFilter
   * returns an int.
   */
  public final static native void Log_enable__SWIG_0(int jarg1);
  public final static native void Log_enable__SWIG_1();
  public final static native void Log_disable__SWIG_0(int jarg1);
  public final static native void Log_disable__SWIG_1();
  public final static native int Log_getFilter();
  /**
   * _0 builds a Log from an int; _1 builds one from another Log.
   */
  public final static native long new_Log__SWIG_0(int jarg1);
  public final static native long new_Log__SWIG_1(long jarg1, Log jarg1_);
  /**
   * Most named characters come as a pair: a _get returning a Char handle and a _unicode_get
   * returning the code point as an int.
   */
  public final static native long Char_ALM_get();
  public final static native int Char_ALM_unicode_get();
  public final static native long Char_RLM_get();
  public final static native int Char_RLM_unicode_get();
  public final static native long Char_LRM_get();
  public final static native int Char_LRM_unicode_get();
  public final static native long Char_LRE_get();
  public final static native int Char_LRE_unicode_get();
  public final static native long Char_RLE_get();
  public final static native int Char_RLE_unicode_get();
  public final static native long Char_LRO_get();
  public final static native int Char_LRO_unicode_get();
  public final static native long Char_RLO_get();
  public final static native int Char_RLO_unicode_get();
  public final static native long Char_PDF_get();
  public final static native int Char_PDF_unicode_get();
  public final static native long Char_LRI_get();
  public final static native int Char_LRI_unicode_get();
  public final static native long Char_RLI_get();
  public final static native int Char_RLI_unicode_get();
  public final static native long Char_FSI_get();
  public final static native int Char_FSI_unicode_get();
  public final static native long Char_PDI_get();
  public final static native int Char_PDI_unicode_get();
  public final static native long Char_PI_get();
  public final static native int Char_PI_unicode_get();
  public final static native long Char_replacementChar_get();
  public final static native int Char_replacementChar_unicode_get();
  /**
   * The four gesture characters, the two surrounding marks and absoluteValue have only a handle
   * getter, so their code point must be read through Char_unicode.
   */
  public final static native long Char_gestureDownThenLeft_get();
  public final static native long Char_gestureDownThenRight_get();
  public final static native long Char_gestureLeft_get();
  public final static native long Char_gestureRight_get();
  public final static native long Char_multiplicationSign_get();
  public final static native int Char_multiplicationSign_unicode_get();
  public final static native long Char_divisionSign_get();
  public final static native int Char_divisionSign_unicode_get();
  /**
   * The handle getter is named hanFirst, while its int partner is named hanOne, so a search by one
   * name misses the other.
   */
  public final static native long Char_hanFirst_get();
  public final static native int Char_hanOne_unicode_get();
  public final static native long Char_divisionSlash_get();
  public final static native int Char_divisionSlash_unicode_get();
  public final static native long Char_fractionSlash_get();
  public final static native int Char_fractionSlash_unicode_get();
  public final static native long Char_degreeSign_get();
  public final static native int Char_degreeSign_unicode_get();
  public final static native long Char_lessThanOrEqualTo_get();
  public final static native int Char_lessThanOrEqualTo_unicode_get();
  public final static native long Char_greaterThanOrEqualTo_get();
  public final static native int Char_greaterThanOrEqualTo_unicode_get();
  public final static native long Char_almostEqualTo_get();
  public final static native int Char_almostEqualTo_unicode_get();
  public final static native long Char_pi_get();
  public final static native int Char_pi_unicode_get();
  public final static native long Char_phi_get();
  public final static native int Char_phi_unicode_get();
  public final static native long Char_varphi_get();
  public final static native int Char_varphi_unicode_get();
  public final static native long Char_notEqualTo_get();
  public final static native int Char_notEqualTo_unicode_get();
  public final static native long Char_asymptoticallyEqualTo_get();
  public final static native int Char_asymptoticallyEqualTo_unicode_get();
  /**
   * absoluteSign has only an int getter, with no handle form.
   */
  public final static native int Char_absoluteSign_unicode_get();
  public final static native long Char_closeSurrounding_get();
  public final static native long Char_openSurrounding_get();
  public final static native long Char_leftwardsDoubleArrow_get();
  public final static native int Char_leftwardsDoubleArrow_unicode_get();
  public final static native long Char_rightwardsDoubleArrow_get();
  public final static native int Char_rightwardsDoubleArrow_unicode_get();
  public final static native long Char_leftRightDoubleArrow_get();
  public final static native int Char_leftRightDoubleArrow_unicode_get();
  public final static native long Char_horizontalEllipsis_get();
  public final static native int Char_horizontalEllipsis_unicode_get();
  public final static native long Char_parallelTo_get();
  public final static native int Char_parallelTo_unicode_get();
  public final static native long Char_muchLessThan_get();
  public final static native int Char_muchLessThan_unicode_get();
  public final static native long Char_muchGreaterThan_get();
  public final static native int Char_muchGreaterThan_unicode_get();
  public final static native long Char_identicalTo_get();
  public final static native int Char_identicalTo_unicode_get();
  public final static native long Char_notIdenticalTo_get();
  public final static native int Char_notIdenticalTo_unicode_get();
  public final static native long Char_squareRoot_get();
  public final static native int Char_squareRoot_unicode_get();
  public final static native long Char_surfIntegralSign_get();
  public final static native int Char_surfIntegralSign_unicode_get();
  public final static native long Char_integralSign_get();
  public final static native int Char_integralSign_unicode_get();
  public final static native long Char_dblIntegralSign_get();
  public final static native int Char_dblIntegralSign_unicode_get();
  public final static native long Char_tplIntegralSign_get();
  public final static native int Char_tplIntegralSign_unicode_get();
  public final static native long Char_dblSurfIntegralSign_get();
  public final static native int Char_dblSurfIntegralSign_unicode_get();
  public final static native long Char_tplSurfIntegralSign_get();
  public final static native int Char_tplSurfIntegralSign_unicode_get();
  public final static native long Char_vectorSign_get();
  public final static native int Char_vectorSign_unicode_get();
  public final static native long Char_absoluteValue_get();
  public final static native void delete_Char(long jarg1);
  public final static native long new_Char__SWIG_0();
  /**
   * A Char can be built empty or from a String, char, short, int or long, each a separate native.
   * It can also be built from another Char.
   */
  public final static native long new_Char__SWIG_1(String jarg1);
  /**
   * A Java char is one UTF-16 unit, so a code point above 0xFFFF, such as 0x1F600, cannot be
   * passed here; the int or long form is needed.
   */
  public final static native long new_Char__SWIG_2(char jarg1);
  public final static native long new_Char__SWIG_3(short jarg1);
  public final static native long new_Char__SWIG_4(int jarg1);
  public final static native long new_Char__SWIG_5(long jarg1);
  public final static native long new_Char__SWIG_6(long jarg1, Char jarg1_);
  /**
   * unicode returns the code point as a long, and byteCount gives an int.
   */
  public final static native long Char_unicode(long jarg1, Char jarg1_);
  public final static native long Char_toUpper(long jarg1, Char jarg1_);
  public final static native long Char_toLower(long jarg1, Char jarg1_);
  public final static native int Char_byteCount(long jarg1, Char jarg1_);
  /**
   * has and is each take an int selector. prefers takes an int and a boolean.
   */
  public final static native boolean Char_has(long jarg1, Char jarg1_, int jarg2);
  public final static native boolean Char_is(long jarg1, Char jarg1_, int jarg2);
  public final static native boolean Char_prefers(long jarg1, Char jarg1_, int jarg2, boolean jarg3);
  public final static native boolean Char_isDigit(long jarg1, Char jarg1_);
  public final static native boolean Char_isLatinLetter(long jarg1, Char jarg1_);
  public final static native boolean Char_isGreekLetter(long jarg1, Char jarg1_);
  public final static native boolean Char_isCyrillicLetter(long jarg1, Char jarg1_);
  public final static native boolean Char_isHebrewLetter(long jarg1, Char jarg1_);
  public final static native boolean Char_isArabicLetter(long jarg1, Char jarg1_);
  public final static native boolean Char_isChineseCharacter(long jarg1, Char jarg1_);
  public final static native boolean Char_isThaiLetter(long jarg1, Char jarg1_);
  public final static native boolean Char_isLatinPunctuation(long jarg1, Char jarg1_);
  public final static native boolean Char_isArabicPunctuation(long jarg1, Char jarg1_);
  public final static native boolean Char_isThaiPunctuation(long jarg1, Char jarg1_);
  public final static native boolean Char_isCJKPunctuation(long jarg1, Char jarg1_);
  public final static native boolean Char_isCJCharacter(long jarg1, Char jarg1_);
  public final static native boolean Char_isThaiDigit(long jarg1, Char jarg1_);
  public final static native boolean Char_isArabicDigit(long jarg1, Char jarg1_);
  public final static native boolean Char_isCircledCharacter(long jarg1, Char jarg1_);
  public final static native boolean Char_isOpeningBracketSymbol(long jarg1, Char jarg1_);
  public final static native boolean Char_isClosingBracketSymbol(long jarg1, Char jarg1_);
  public final static native boolean Char_isPairedBracketSymbol(long jarg1, Char jarg1_);
  public final static native boolean Char_isMirroredSymbol(long jarg1, Char jarg1_);
  public final static native boolean Char_isSpacing(long jarg1, Char jarg1_);
  public final static native boolean Char_isUnsortedSymbol(long jarg1, Char jarg1_);
  public final static native boolean Char_isCJKFullSizeCharacter(long jarg1, Char jarg1_);
  public final static native boolean Char_isRightToLeftCharacter(long jarg1, Char jarg1_);
  public final static native boolean Char_isEnglishCharacter(long jarg1, Char jarg1_);
  public final static native boolean Char_hasOnlyOneForm(long jarg1, Char jarg1_);
  public final static native boolean Char_hasAllForms(long jarg1, Char jarg1_);
  public final static native boolean Char_isStretchableHalfSizeSymbol(long jarg1, Char jarg1_);
  public final static native boolean Char_isStretchableHalfSizePunctuation(long jarg1, Char jarg1_);
  public final static native boolean Char_isNull(long jarg1, Char jarg1_);
  public final static native long Char_toMirrored(long jarg1, Char jarg1_);
  public final static native long Char_toAlternateSized(long jarg1, Char jarg1_);
  /**
   * The char forms compare with a single UTF-16 unit, so they cannot match a character above
   * 0xFFFF; the _0 forms compare two Char handles.
   */
  public final static native boolean Char_nativeEquals__SWIG_1(long jarg1, Char jarg1_, char jarg2);
  public final static native boolean Char_notEquals__SWIG_1(long jarg1, Char jarg1_, char jarg2);
  public final static native boolean Char_nativeEquals__SWIG_0(long jarg1, Char jarg1_, long jarg2, Char jarg2_);
  public final static native boolean Char_notEquals__SWIG_0(long jarg1, Char jarg1_, long jarg2, Char jarg2_);
  /**
   * fromUnicode is static: it takes a long code point and returns a handle.
   */
  public final static native long Char_fromUnicode(long jarg1);
  /**
   * setIdentity returns void and acts on the transform named by the handle. The is-checks and
   * getters read it.
   */
  public final static native void Transform_setIdentity(long jarg1, Transform jarg1_);
  public final static native boolean Transform_isIdentity(long jarg1, Transform jarg1_);
  public final static native boolean Transform_isInvertible(long jarg1, Transform jarg1_);
  public final static native float Transform_getScaleRatio(long jarg1, Transform jarg1_);
  public final static native float Transform_getXTranslation(long jarg1, Transform jarg1_);
  public final static native float Transform_getYTranslation(long jarg1, Transform jarg1_);
  public final static native float Transform_getXShearing(long jarg1, Transform jarg1_);
  public final static native float Transform_getYShearing(long jarg1, Transform jarg1_);
  public final static native float Transform_getXScale(long jarg1, Transform jarg1_);
  public final static native float Transform_getYScale(long jarg1, Transform jarg1_);
  public final static native long new_Transform__SWIG_0();
  /**
   * A transform can be built empty, from four floats, from six floats, or from another transform.
   */
  public final static native long new_Transform__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4);
  public final static native long new_Transform__SWIG_2(float jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
  public final static native long new_Transform__SWIG_3(long jarg1, Transform jarg1_);
  /**
   * translate, shear, scale and rotate return a handle, not void.
   */
  public final static native long Transform_translate(long jarg1, Transform jarg1_, float jarg2, float jarg3);
  public final static native long Transform_shear(long jarg1, Transform jarg1_, float jarg2, float jarg3);
  public final static native long Transform_scale(long jarg1, Transform jarg1_, float jarg2, float jarg3);
  public final static native long Transform_rotate(long jarg1, Transform jarg1_, float jarg2);
  /**
   * applied takes a second transform, and inverted takes none. Both return a handle.
   */
  public final static native long Transform_applied(long jarg1, Transform jarg1_, long jarg2, Transform jarg2_);
  public final static native long Transform_inverted(long jarg1, Transform jarg1_);
  /**
   * map has a form each for Point (_0), Rect (_1) and Path (_2), each returning a handle.
   */
  public final static native long Transform_map__SWIG_0(long jarg1, Transform jarg1_, long jarg2, Point jarg2_);
  public final static native long Transform_map__SWIG_1(long jarg1, Transform jarg1_, long jarg2, Rect jarg2_);
  public final static native long Transform_map__SWIG_2(long jarg1, Transform jarg1_, long jarg2, Path jarg2_);
  public final static native void delete_Transform(long jarg1);
  /**
   * remove takes either a byte pattern (_0) or two ints (_1).
   */
  public final static native long VoString_remove__SWIG_0(long jarg1, VoString jarg1_, byte[] jarg2);
  public final static native long VoString_remove__SWIG_1(long jarg1, VoString jarg1_, int jarg2, int jarg3);
  /**
   * add returns bytes, while append and addAffect return a handle.
   */
  public final static native byte[] VoString_add(long jarg1, VoString jarg1_, byte[] jarg2);
  public final static native long VoString_append(long jarg1, VoString jarg1_, byte[] jarg2);
  public final static native long VoString_addAffect(long jarg1, VoString jarg1_, byte[] jarg2);
  /**
   * chop takes an int and returns void, acting on the string named by the handle.
   */
  public final static native void VoString_chop(long jarg1, VoString jarg1_, int jarg2);
  /**
   * replace takes either two byte patterns (_0) or two ints and replacement bytes (_1).
   */
  public final static native long VoString_replace__SWIG_0(long jarg1, VoString jarg1_, byte[] jarg2, byte[] jarg3);
  public final static native long VoString_replace__SWIG_1(long jarg1, VoString jarg1_, int jarg2, int jarg3, byte[] jarg4);
  public final static native byte[] VoString_repeated(long jarg1, VoString jarg1_, int jarg2);
  /**
   * mid with two ints (_0) or one (_1) returns bytes.
   */
  public final static native byte[] VoString_mid__SWIG_0(long jarg1, VoString jarg1_, int jarg2, int jarg3);
  public final static native byte[] VoString_mid__SWIG_1(long jarg1, VoString jarg1_, int jarg2);
  /**
   * findBytePos reports a byte position, and byteCount and length are separate counts. For text
   * whose characters take several bytes, the two differ, so check which unit mid and at expect
   * before passing a position on.
   */
  public final static native int VoString_findBytePos__SWIG_0(long jarg1, VoString jarg1_, byte[] jarg2, int jarg3);
  public final static native int VoString_findBytePos__SWIG_1(long jarg1, VoString jarg1_, byte[] jarg2);
  public final static native long VoString_at(long jarg1, VoString jarg1_, int jarg2);
  /**
   * split takes one Java char as separator, so a separator above 0xFFFF cannot be given.
   */
  public final static native long VoString_split(long jarg1, VoString jarg1_, char jarg2);
  public final static native int VoString_toInt(long jarg1, VoString jarg1_);
  public final static native double VoString_toDouble(long jarg1, VoString jarg1_);
  public final static native boolean VoString_isEmpty(long jarg1, VoString jarg1_);
  public final static native int VoString_byteCount(long jarg1, VoString jarg1_);
  public final static native int VoString_length(long jarg1, VoString jarg1_);
  public final static native long VoString_firstChar(long jarg1, VoString jarg1_);
  public final static native long VoString_lastChar(long jarg1, VoString jarg1_);
  /**
   * isUnicodeChar takes a long code point.
   */
  public final static native boolean VoString_isUnicodeChar(long jarg1, VoString jarg1_, long jarg2);
  public final static native int VoString_count(long jarg1, VoString jarg1_, long jarg2, Char jarg2_);
  public final static native boolean VoString_contains__SWIG_0(long jarg1, VoString jarg1_, byte[] jarg2);
  /**
   * contains takes either bytes (_0) or an int (_1).
   */
  public final static native boolean VoString_contains__SWIG_1(long jarg1, VoString jarg1_, int jarg2);
  public final static native boolean VoString_containsOneCharOf(long jarg1, VoString jarg1_, byte[] jarg2);
  public final static native byte[] VoString_toUpper(long jarg1, VoString jarg1_);
  public final static native byte[] VoString_toLower(long jarg1, VoString jarg1_);
  public final static native void VoString_remapCircledCharacters(long jarg1, VoString jarg1_);
  /**
   * Equality here compares with raw bytes, not with another VoString handle.
   */
  public final static native boolean VoString_nativeEquals(long jarg1, VoString jarg1_, byte[] jarg2);
  public final static native boolean VoString_notEquals(long jarg1, VoString jarg1_, byte[] jarg2);
  public final static native void VoString_clear(long jarg1, VoString jarg1_);
  public final static native int VoString_hashCode(long jarg1, VoString jarg1_);
  public final static native void delete_VoString(long jarg1);
  /**
   * A VoString can be built empty or from a char, a Char handle or bytes.
   */
  public final static native long new_VoString__SWIG_0();
  public final static native long new_VoString__SWIG_1(char jarg1);
  public final static native long new_VoString__SWIG_2(long jarg1, Char jarg1_);
  public final static native long new_VoString__SWIG_3(byte[] jarg1);
  /**
   * number formats a double, optionally with a char and an int (_0) or only the char (_1), and
   * returns bytes.
   */
  public final static native byte[] VoString_number__SWIG_0(double jarg1, char jarg2, int jarg3);
  public final static native byte[] VoString_number__SWIG_1(double jarg1, char jarg2);
  public final static native byte[] VoString_number__SWIG_2(double jarg1);
  /**
   * milliseconds and millisecondsTo return longs. elapsed has an int form (_0) and a form without
   * the int (_1).
   */
  public final static native long VoTimeStamp_milliseconds(long jarg1, VoTimeStamp jarg1_);
  public final static native long VoTimeStamp_elapsed__SWIG_0(long jarg1, VoTimeStamp jarg1_, int jarg2);
  public final static native long VoTimeStamp_elapsed__SWIG_1(long jarg1, VoTimeStamp jarg1_);
  public final static native long VoTimeStamp_millisecondsTo(long jarg1, VoTimeStamp jarg1_, long jarg2, VoTimeStamp jarg2_);
  /**
   * shifted takes a bare long, not a handle, and returns a handle.
   */
  public final static native long VoTimeStamp_shifted(long jarg1, VoTimeStamp jarg1_, long jarg2);
  public final static native boolean VoTimeStamp_nativeEquals(long jarg1, VoTimeStamp jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native boolean VoTimeStamp_notEquals(long jarg1, VoTimeStamp jarg1_, long jarg2, VoTimeStamp jarg2_);
  /**
   * The four order tests each give one boolean, and nativeEquals covers the equal case.
   */
  public final static native boolean VoTimeStamp_isLower(long jarg1, VoTimeStamp jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native boolean VoTimeStamp_isLowerOrEqual(long jarg1, VoTimeStamp jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native boolean VoTimeStamp_isGreater(long jarg1, VoTimeStamp jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native boolean VoTimeStamp_isGreaterOrEqual(long jarg1, VoTimeStamp jarg1_, long jarg2, VoTimeStamp jarg2_);
  public final static native int VoTimeStamp_hashCode(long jarg1, VoTimeStamp jarg1_);
  /**
   * _0 takes an int, _1 nothing, _2 a long, and _3 another timestamp. The int and long forms are
   * separate natives.
   */
  public final static native long new_VoTimeStamp__SWIG_0(int jarg1);
  public final static native long new_VoTimeStamp__SWIG_1();
  public final static native long new_VoTimeStamp__SWIG_2(long jarg1);
  public final static native long new_VoTimeStamp__SWIG_3(long jarg1, VoTimeStamp jarg1_);
  /**
   * Like every delete_ call here, this takes the handle alone by value, so the caller's copy is
   * left unchanged and must not be reused.
   */
  public final static native void delete_VoTimeStamp(long jarg1);
}
