/*
 * Wraps a native segment object reached through styluscoreJNI. Each instance keeps the native
 * address in swigCPtr, and every instance method passes that address plus the wrapper itself to a
 * static native call. The public constructors and the methods that return a new Segment (mapped,
 * normalized, fontified, fromLabel and others) create wrappers that own their native object.
 * delete() frees that object once, whether it is called directly or from finalize(). List
 * arguments are copied element by element into native list wrappers before the call, and mapped,
 * simplified and fontified then copy the native lists back into the caller's lists.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

public class Segment {
  /**
   * True while this wrapper must free its native object; delete() clears it before freeing, so the
   * object cannot be freed twice.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address, or 0 after delete(); instance methods pass it unchanged, so calling them after
   * delete() passes 0.
   */
  private long swigCPtr;
  
  protected Segment(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Lets other wrappers hand a segment argument to native code; a null segment becomes address 0.
   */
  protected static long getCPtr(Segment obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize()
  {
    delete();
  }
  
  /**
   * Synchronized and idempotent. The first call frees the native object only if this wrapper owns
   * it, then zeroes the address, so later calls, including the one from finalize(), do nothing. A
   * wrapper that does not own its object only forgets the address.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_Segment(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }
  
  /**
   * Null and non-Segment arguments give false before any native call; otherwise nativeEquals
   * decides, so two distinct wrappers can compare equal.
   */
  public boolean equals(Object other)
  {
    return ((other != null) && ((other instanceof Segment)) && (nativeEquals((Segment)other)));
  }
  
  /**
   * Native code returns an integer id, which is then looked up in UserParamsGrefHelper's map; the
   * result is null when nothing is stored under that id.
   */
  public Object getUserParams(int classId)
  {
    int paramId = styluscoreJNI.Segment_getUserParams(swigCPtr, this, classId);
    return UserParamsGrefHelper.getUserParams(paramId);
  }
  
  public Segment() {
    this(styluscoreJNI.new_Segment__SWIG_0(), true);
  }
  
  public Segment(Segment other) {
    this(styluscoreJNI.new_Segment__SWIG_1(getCPtr(other), other), true);
  }
  
  public void append(ItemRange other) {
    styluscoreJNI.Segment_append__SWIG_0(swigCPtr, this, ItemRange.getCPtr(other), other);
  }
  
  public void append(InkRange inkRange) {
    styluscoreJNI.Segment_append__SWIG_1(swigCPtr, this, InkRange.getCPtr(inkRange), inkRange);
  }
  
  public void append(Candidate candidate) {
    styluscoreJNI.Segment_append__SWIG_2(swigCPtr, this, Candidate.getCPtr(candidate), candidate);
  }
  
  public void appendAt(int index, Candidate candidate) {
    styluscoreJNI.Segment_appendAt(swigCPtr, this, index, Candidate.getCPtr(candidate), candidate);
  }
  
  public void replaceAt(int index, Candidate candidate) {
    styluscoreJNI.Segment_replaceAt(swigCPtr, this, index, Candidate.getCPtr(candidate), candidate);
  }
  
  public void setBaseline(float baseline) {
    styluscoreJNI.Segment_setBaseline(swigCPtr, this, baseline);
  }
  
  public void setBaselineSkew(float baselineSkew) {
    styluscoreJNI.Segment_setBaselineSkew(swigCPtr, this, baselineSkew);
  }
  
  public void setMidlineShift(float midlineShift) {
    styluscoreJNI.Segment_setMidlineShift(swigCPtr, this, midlineShift);
  }
  
  public boolean select(int index) {
    return styluscoreJNI.Segment_select(swigCPtr, this, index);
  }
  
  public boolean selectLastCandidate() {
    return styluscoreJNI.Segment_selectLastCandidate(swigCPtr, this);
  }
  
  /**
   * Wraps the returned native object with ownership true, so this new Candidate frees it in its
   * own delete().
   */
  public Candidate selectedCandidate() {
    return new Candidate(styluscoreJNI.Segment_selectedCandidate(swigCPtr, this), true);
  }
  
  public void keepOnlySelectedCandidate() {
    styluscoreJNI.Segment_keepOnlySelectedCandidate(swigCPtr, this);
  }
  
  public InkRange inkRange() {
    return new InkRange(styluscoreJNI.Segment_inkRange(swigCPtr, this), true);
  }
  
  /**
   * Creates the list wrapper with ownership flag false, unlike items(), which passes true.
   */
  public List candidates() {
    return new ListCandidate(styluscoreJNI.Segment_candidates(swigCPtr, this), false);
  }
  
  public int selectedIndex() {
    return styluscoreJNI.Segment_selectedIndex(swigCPtr, this);
  }
  
  public float baseline() {
    return styluscoreJNI.Segment_baseline(swigCPtr, this);
  }
  
  public float baselineSkew() {
    return styluscoreJNI.Segment_baselineSkew(swigCPtr, this);
  }
  
  public float midlineShift() {
    return styluscoreJNI.Segment_midlineShift(swigCPtr, this);
  }
  
  public List items() {
    return new ListInkItem(styluscoreJNI.Segment_items(swigCPtr, this), true);
  }
  
  public int strokeCount() {
    return styluscoreJNI.Segment_strokeCount(swigCPtr, this);
  }
  
  /**
   * The range, prefix and suffix are passed by address to native code, and a null argument becomes
   * address 0.
   */
  public void split(InkRange range, Segment prefix, Segment suffix) {
    styluscoreJNI.Segment_split(swigCPtr, this, InkRange.getCPtr(range), range, getCPtr(prefix), prefix, getCPtr(suffix), suffix);
  }
  
  public boolean contains(InkLocation location) {
    return styluscoreJNI.Segment_contains(swigCPtr, this, InkLocation.getCPtr(location), location);
  }
  
  public Segment mapped(Transform transform, List meshes) {
    // A non-InkItem element makes the cast below throw ClassCastException before the native call
    // is made.
    ListInkItem meshesList = new ListInkItem(meshes);
    for (int i = 0; i < meshes.size(); i++)
    {
      meshesList.native_add((InkItem)meshes.get(i));
    }
    // The finally block runs even if the native call throws, so meshes is always cleared and
    // refilled from meshesList; whatever the native call left in meshesList reaches the caller.
    try {
      return new Segment(styluscoreJNI.Segment_mapped(swigCPtr, this, Transform.getCPtr(transform), transform, ListInkItem.getCPtr(meshesList), meshesList), true);
    } finally {
      meshes.clear();
      meshes.addAll(meshesList);
    }
  }
  
  public Segment grafted(Segment preceding, int gap) {
    return new Segment(styluscoreJNI.Segment_grafted(swigCPtr, this, getCPtr(preceding), preceding, gap), true);
  }
  
  /**
   * Both lists make the same round trip as in mapped. They are copied into native lists, then
   * cleared and refilled from them in the finally block. meshes must hold InkItem values and items
   * must hold Integer values, or a cast throws before the native call.
   */
  public Segment simplified(List meshes, List items) {
    ListInkItem meshesList = new ListInkItem(meshes);
    for (int i = 0; i < meshes.size(); i++)
    {
      meshesList.native_add((InkItem)meshes.get(i));
    }
    ListInt itemsList = new ListInt(items);
    for (int i = 0; i < items.size(); i++)
    {
      itemsList.native_add((Integer)items.get(i));
    }
    try {
      return new Segment(styluscoreJNI.Segment_simplified(swigCPtr, this, ListInkItem.getCPtr(meshesList), meshesList, ListInt.getCPtr(itemsList), itemsList), true);
    } finally {
      meshes.clear();
      meshes.addAll(meshesList);
      
      items.clear();
      items.addAll(itemsList);
    }
  }
  
  public Segment normalized(InkRange inkRange, boolean baseline) {
    return new Segment(styluscoreJNI.Segment_normalized__SWIG_0(swigCPtr, this, InkRange.getCPtr(inkRange), inkRange, baseline), true);
  }
  
  public Segment normalized(InkRange inkRange) {
    return new Segment(styluscoreJNI.Segment_normalized__SWIG_1(swigCPtr, this, InkRange.getCPtr(inkRange), inkRange), true);
  }
  
  public Segment normalized() {
    return new Segment(styluscoreJNI.Segment_normalized__SWIG_2(swigCPtr, this), true);
  }
  
  public Segment beautified(InkRange originalStrokes) {
    return new Segment(styluscoreJNI.Segment_beautified(swigCPtr, this, InkRange.getCPtr(originalStrokes), originalStrokes), true);
  }
  
  public Segment timeShifted(long offset) {
    return new Segment(styluscoreJNI.Segment_timeShifted(swigCPtr, this, offset), true);
  }
  
  /**
   * areas must hold Rect values; after the call, areas is replaced by the contents of the native
   * list, as in mapped.
   */
  public Segment fontified(List areas, float scale, float offsetY) {
    ListRect areasList = new ListRect(areas);
    for (int i = 0; i < areas.size(); i++)
    {
      areasList.native_add((Rect)areas.get(i));
    }
    try {
      return new Segment(styluscoreJNI.Segment_fontified(swigCPtr, this, ListRect.getCPtr(areasList), areasList, scale, offsetY), true);
    } finally {
      areas.clear();
      areas.addAll(areasList);
    }
  }
  
  public Segment reorder(int index) {
    return new Segment(styluscoreJNI.Segment_reorder(swigCPtr, this, index), true);
  }
  
  public Segment mirrored() {
    return new Segment(styluscoreJNI.Segment_mirrored(swigCPtr, this), true);
  }
  
  /**
   * Unlike mapped and fontified, nothing is copied back into areas after the call.
   */
  public Segment rebased(List areas) {
    ListInkItem areasList = new ListInkItem(areas);
    for (int i = 0; i < areas.size(); i++)
    {
      areasList.native_add((InkItem)areas.get(i));
    }
    return new Segment(styluscoreJNI.Segment_rebased(swigCPtr, this, ListInkItem.getCPtr(areasList), areasList), true);
  }
  
  public Segment promoted() {
    return new Segment(styluscoreJNI.Segment_promoted(swigCPtr, this), true);
  }
  
  public List segmentsOfType(int type) {
    return new ListSegment(styluscoreJNI.Segment_segmentsOfType(swigCPtr, this, type), true);
  }
  
  /**
   * The static factories wrap their native result with ownership true, so the caller must free it
   * with delete() or leave it to finalize().
   */
  public static Segment fromCandidate(Candidate origin) {
    return new Segment(styluscoreJNI.Segment_fromCandidate(Candidate.getCPtr(origin), origin), true);
  }
  
  /**
   * The label is encoded with String.getBytes(), which uses the platform default charset; from and
   * to are passed to native code without checks on the Java side.
   */
  public static Segment fromLabel(String label, int from, int to) {
    return new Segment(styluscoreJNI.Segment_fromLabel__SWIG_0(label.getBytes(), from, to), true);
  }
  
  public static Segment fromLabel(String label, int from) {
    return new Segment(styluscoreJNI.Segment_fromLabel__SWIG_1(label.getBytes(), from), true);
  }
  
  public static Segment fromLabel(String label) {
    return new Segment(styluscoreJNI.Segment_fromLabel__SWIG_2(label.getBytes()), true);
  }
  
  /**
   * These native predicates compare two segments; a null argument is passed as address 0.
   */
  public static boolean rightToLeftBarycenterOrder(Segment lhs, Segment rhs) {
    return styluscoreJNI.Segment_rightToLeftBarycenterOrder(getCPtr(lhs), lhs, getCPtr(rhs), rhs);
  }
  
  public static boolean leftToRightBarycenterOrder(Segment lhs, Segment rhs) {
    return styluscoreJNI.Segment_leftToRightBarycenterOrder(getCPtr(lhs), lhs, getCPtr(rhs), rhs);
  }
  
  public static boolean timeStampOrder(Segment lhs, Segment rhs) {
    return styluscoreJNI.Segment_timeStampOrder(getCPtr(lhs), lhs, getCPtr(rhs), rhs);
  }
  
  /**
   * The hash is computed natively from the object this wrapper points to.
   */
  public int hashCode() {
    return styluscoreJNI.Segment_hashCode(swigCPtr, this);
  }
  
  public boolean nativeEquals(Segment other) {
    return styluscoreJNI.Segment_nativeEquals(swigCPtr, this, getCPtr(other), other);
  }
  
  public boolean notEquals(Segment other) {
    return styluscoreJNI.Segment_notEquals(swigCPtr, this, getCPtr(other), other);
  }
  
  public boolean isLower(Segment other) {
    return styluscoreJNI.Segment_isLower(swigCPtr, this, getCPtr(other), other);
  }
  
  public boolean isMirrored() {
    return styluscoreJNI.Segment_isMirrored(swigCPtr, this);
  }
  
  public boolean isEmpty() {
    return styluscoreJNI.Segment_isEmpty(swigCPtr, this);
  }
  
  public boolean is(int type) {
    return styluscoreJNI.Segment_is(swigCPtr, this, type);
  }
  
  public VoTimeStamp timeStamp() {
    return new VoTimeStamp(styluscoreJNI.Segment_timeStamp(swigCPtr, this), true);
  }
  
  public int duration() {
    return styluscoreJNI.Segment_duration(swigCPtr, this);
  }
  
  public InkLocation begin() {
    return new InkLocation(styluscoreJNI.Segment_begin(swigCPtr, this), true);
  }
  
  public InkLocation end() {
    return new InkLocation(styluscoreJNI.Segment_end(swigCPtr, this), true);
  }
  
  /**
   * These static values are read from native code on every call; nothing is cached on the Java
   * side.
   */
  public static float getBaselineUndefined() {
    return styluscoreJNI.Segment_baselineUndefined_get();
  }
  
  public static float getBaselineSkewUndefined() {
    return styluscoreJNI.Segment_baselineSkewUndefined_get();
  }
  
  public static float getMidlineShiftUndefined() {
    return styluscoreJNI.Segment_midlineShiftUndefined_get();
  }
  
  /**
   * Returns a new owned Segment and leaves this wrapper's address unchanged.
   */
  public Segment updateUserParametersListener(InkItemUserParamsListener listener) {
    return new Segment(styluscoreJNI.Segment_updateUserParametersListener(swigCPtr, this, InkItemUserParamsListener.getCPtr(listener), listener), true);
  }
  
  public float leftBound() {
    return styluscoreJNI.Segment_leftBound(swigCPtr, this);
  }
  
  public float topBound() {
    return styluscoreJNI.Segment_topBound(swigCPtr, this);
  }
  
  public float rightBound() {
    return styluscoreJNI.Segment_rightBound(swigCPtr, this);
  }
  
  public float bottomBound() {
    return styluscoreJNI.Segment_bottomBound(swigCPtr, this);
  }
}
