/*
 * Wraps a native ink-field object through JNI: each instance holds a raw pointer, and each method
 * hands it to a matching styluscoreJNI entry point together with the Java wrapper itself. Java
 * lists are rebuilt as native list wrappers by adding their elements one at a time before the
 * call, and strings cross as byte arrays from getBytes. Results come back as new wrappers that own
 * their native memory, so each must be released by delete, or by finalize when collected. Once
 * delete has run the pointer is zero, and every later call passes zero to native code.
 */
package com.evtatec.atk.styluscore;

import java.util.List;

/**
 * Methods such as mapped, simplified, normalized, formatted, grafted and taggedWith return a fresh
 * owning InkField wrapper for the native result. The set methods, remove and split return nothing.
 */
public class InkField {
  /**
   * Address of the native object; zero means it has already been released by delete.
   */
  private long swigCPtr;
  /**
   * True when this wrapper must free the native object. delete clears it before freeing, so the
   * free runs at most once.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing pointer. Pass true only when no other wrapper owns the same native object,
   * or both would free it on delete.
   */
  protected InkField(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so a null wrapper argument anywhere in this class sends a zero
   * pointer to native code instead of failing in Java.
   */
  protected static long getCPtr(InkField obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims a wrapper that was never released. The timing is up to
   * the collector, so calling delete directly frees native memory sooner.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a finalizer thread and an explicit call cannot both pass the checks and
   * free the same object. Ownership is cleared before the native free, and the pointer is zeroed
   * whether or not it was owned, so a second call does nothing. Example: a wrapper made with
   * cMemoryOwn false only has its pointer set to zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_InkField(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates a new native field that this wrapper owns.
   */
  public InkField() {
    this(styluscoreJNI.new_InkField__SWIG_0(), true);
  }

  /**
   * Wraps a new native object built from other's pointer; if other is null, the native constructor
   * receives zero.
   */
  public InkField(InkField other) {
    this(styluscoreJNI.new_InkField__SWIG_1(InkField.getCPtr(other), other), true);
  }

  public void setTopLevelSegment(Segment _topLevelSegment) {
    styluscoreJNI.InkField_setTopLevelSegment(swigCPtr, this, Segment.getCPtr(_topLevelSegment), _topLevelSegment);
  }

  /**
   * Each element is added in index order with native_add to a native list wrapper. That wrapper is
   * passed along with its pointer, so the Java object stays referenced while the native setter
   * runs. Indexed get takes linear time per call on linked lists, so a long linked input makes
   * this loop quadratic.
   */
  public void setPendingStrokes(List<InkItem> _pendingStrokes) {
    ListInkItem temp_pendingStrokes = new ListInkItem(_pendingStrokes);
    for (int i = 0; i < _pendingStrokes.size(); ++i) 
        temp_pendingStrokes.native_add(_pendingStrokes.get(i));
    styluscoreJNI.InkField_setPendingStrokes(swigCPtr, this, ListInkItem.getCPtr(temp_pendingStrokes), temp_pendingStrokes);
  }

  public void setTransform(Transform _transform) {
    styluscoreJNI.InkField_setTransform(swigCPtr, this, Transform.getCPtr(_transform), _transform);
  }

  public void setTag(InkTag _tag) {
    styluscoreJNI.InkField_setTag(swigCPtr, this, InkTag.getCPtr(_tag), _tag);
  }

  public void setInkLayout(InkLayout _inkLayout) {
    styluscoreJNI.InkField_setInkLayout(swigCPtr, this, InkLayout.getCPtr(_inkLayout), _inkLayout);
  }

  /**
   * Each call wraps the native result in a new owning Segment, so two calls give two distinct
   * wrappers that must each be released.
   */
  public Segment topLevelSegment() {
    return new Segment(styluscoreJNI.InkField_topLevelSegment(swigCPtr, this), true);
  }

  /**
   * The returned list is a native-backed ListInkItem that owns what the native call returned.
   */
  public List<InkItem> pendingStrokes() {
    return new ListInkItem(styluscoreJNI.InkField_pendingStrokes(swigCPtr, this), true);
  }

  public Transform transform() {
    return new Transform(styluscoreJNI.InkField_transform(swigCPtr, this), true);
  }

  public List<InkTag> tags() {
    return new ListInkTag(styluscoreJNI.InkField_tags(swigCPtr, this), true);
  }

  public InkLayout inkLayout() {
    return new InkLayout(styluscoreJNI.InkField_inkLayout(swigCPtr, this), true);
  }

  /**
   * Acts on this field and returns nothing, unlike the cutting methods below, which hand back
   * their pieces as a list.
   */
  public void remove(InkRange range) {
    styluscoreJNI.InkField_remove(swigCPtr, this, InkRange.getCPtr(range), range);
  }

  /**
   * The result is an owning native list of InkField values, and its length is decided by native
   * code.
   */
  public List<InkField> cutAround(InkRange range) {
    return new ListInkField(styluscoreJNI.InkField_cutAround(swigCPtr, this, InkRange.getCPtr(range), range), true);
  }

  public List<InkField> cutAt(InkLocation where) {
    return new ListInkField(styluscoreJNI.InkField_cutAt(swigCPtr, this, InkLocation.getCPtr(where), where), true);
  }

  /**
   * Takes two caller-created wrappers instead of returning new ones. Passing a deleted or null
   * wrapper sends zero for that part.
   */
  public void split(InkRange pos, InkField part1, InkField part2) {
    styluscoreJNI.InkField_split(swigCPtr, this, InkRange.getCPtr(pos), pos, InkField.getCPtr(part1), part1, InkField.getCPtr(part2), part2);
  }

  public InkField mapped(Transform transformation) {
    return new InkField(styluscoreJNI.InkField_mapped(swigCPtr, this, Transform.getCPtr(transformation), transformation), true);
  }

  /**
   * location is forwarded unchanged as an int. The one-argument overload below calls a separate
   * native entry and so leaves that choice to native code.
   */
  public InkField grafted(InkField other, int location) {
    return new InkField(styluscoreJNI.InkField_grafted__SWIG_0(swigCPtr, this, InkField.getCPtr(other), other, location), true);
  }

  public InkField grafted(InkField inkField) {
    return new InkField(styluscoreJNI.InkField_grafted__SWIG_1(swigCPtr, this, InkField.getCPtr(inkField), inkField), true);
  }

  public InkField simplified() {
    return new InkField(styluscoreJNI.InkField_simplified(swigCPtr, this), true);
  }

  /**
   * The no-argument overload calls a different native entry, so its closedLoops setting is chosen
   * natively.
   */
  public InkField normalized(boolean closedLoops) {
    return new InkField(styluscoreJNI.InkField_normalized__SWIG_0(swigCPtr, this, closedLoops), true);
  }

  public InkField normalized() {
    return new InkField(styluscoreJNI.InkField_normalized__SWIG_1(swigCPtr, this), true);
  }

    public InkField lineBreaksNormalized() {
    return new InkField(styluscoreJNI.InkField_lineBreaksNormalized(swigCPtr, this), true);
  }

  /**
   * newStartTime is passed straight through as a long; no unit or range check is done here.
   */
  public InkField timeShifted(long newStartTime) {
    return new InkField(styluscoreJNI.InkField_timeShifted(swigCPtr, this, newStartTime), true);
  }

  /**
   * The overload without ensureValidity reaches a separate native entry, so its behaviour for that
   * flag is set natively.
   */
  public InkField taggedWith(InkTag tag, boolean ensureValidity) {
    return new InkField(styluscoreJNI.InkField_taggedWith__SWIG_0(swigCPtr, this, InkTag.getCPtr(tag), tag, ensureValidity), true);
  }

  public InkField taggedWith(InkTag tag) {
    return new InkField(styluscoreJNI.InkField_taggedWith__SWIG_1(swigCPtr, this, InkTag.getCPtr(tag), tag), true);
  }

  /**
   * options is a bit mask built by OR-ing constants from InkField$FormattingOption. For example,
   * Normalize | TrimTrailingWhitespaces gives 0x1 | 0x10 = 0x11, while NoSpecificFormatting, 0x0,
   * sets no bit. No check here rejects unknown bits.
   */
  public InkField formatted(int options) {
    return new InkField(styluscoreJNI.InkField_formatted(swigCPtr, this, options), true);
  }

  /**
   * Both lists are converted separately into native lists in index order. This method does not
   * compare their lengths, so pairing locations with values is left to native code.
   */
  public InkField formattedExplicitSpaces(List<InkLocation> spaceLocations, List<Integer> spaceValues) {
    ListInkLocation temp_spaceLocations = new ListInkLocation(spaceLocations);
    for (int i = 0; i < spaceLocations.size(); ++i) 
        temp_spaceLocations.native_add(spaceLocations.get(i));
    ListInt temp_spaceValues = new ListInt(spaceValues);
    for (int i = 0; i < spaceValues.size(); ++i) 
        temp_spaceValues.native_add(spaceValues.get(i));
    return new InkField(styluscoreJNI.InkField_formattedExplicitSpaces(swigCPtr, this, ListInkLocation.getCPtr(temp_spaceLocations), temp_spaceLocations, ListInt.getCPtr(temp_spaceValues), temp_spaceValues), true);
  }

  /**
   * Static counterpart of grafted that joins a whole list of fields in one native call instead of
   * chaining the instance method.
   */
  public static InkField grafted(List<InkField> fields, int location) {
    ListInkField temp_fields = new ListInkField(fields);
    for (int i = 0; i < fields.size(); ++i) 
        temp_fields.native_add(fields.get(i));
    return new InkField(styluscoreJNI.InkField_grafted__SWIG_2(ListInkField.getCPtr(temp_fields), temp_fields, location), true);
  }

  public static InkField fromSegment(Segment segment) {
    return new InkField(styluscoreJNI.InkField_fromSegment(Segment.getCPtr(segment), segment), true);
  }

  public static InkField fromCandidate(Candidate candidate) {
    return new InkField(styluscoreJNI.InkField_fromCandidate(Candidate.getCPtr(candidate), candidate), true);
  }

  /**
   * label.getBytes() encodes with the platform default charset and throws NullPointerException for
   * a null label before any native call; selectedLabel decodes with the same default charset.
   */
  public static InkField fromLabel(String label, int direction, int language) {
    return new InkField(styluscoreJNI.InkField_fromLabel__SWIG_0(label.getBytes(), direction, language), true);
  }

  public static InkField fromLabel(String label, int languageCode) {
    return new InkField(styluscoreJNI.InkField_fromLabel__SWIG_1(label.getBytes(), languageCode), true);
  }

  public static InkField fromLabel(String label) {
    return new InkField(styluscoreJNI.InkField_fromLabel__SWIG_2(label.getBytes()), true);
  }

  /**
   * Each shorter fromItem overload calls its own native entry point with the trailing arguments
   * left out, so defaults for the missing values come from native code, not Java.
   */
  public static InkField fromItem(InkItem item, String text, float textSizePixels, int direction, int language, float xMin, float xMax) {
    return new InkField(styluscoreJNI.InkField_fromItem__SWIG_0(InkItem.getCPtr(item), item, text.getBytes(), textSizePixels, direction, language, xMin, xMax), true);
  }

  public static InkField fromItem(InkItem item, String text, float textSizePixels, int direction, int language, float xMin) {
    return new InkField(styluscoreJNI.InkField_fromItem__SWIG_1(InkItem.getCPtr(item), item, text.getBytes(), textSizePixels, direction, language, xMin), true);
  }

  public static InkField fromItem(InkItem item, String text, float textSizePixels, int direction, int language) {
    return new InkField(styluscoreJNI.InkField_fromItem__SWIG_2(InkItem.getCPtr(item), item, text.getBytes(), textSizePixels, direction, language), true);
  }

  public static InkField fromItem(InkItem item, String text, float textSizePixels, int direction) {
    return new InkField(styluscoreJNI.InkField_fromItem__SWIG_3(InkItem.getCPtr(item), item, text.getBytes(), textSizePixels, direction), true);
  }

  public static InkField fromItem(InkItem item, String text, float textSizePixels) {
    return new InkField(styluscoreJNI.InkField_fromItem__SWIG_4(InkItem.getCPtr(item), item, text.getBytes(), textSizePixels), true);
  }

  public static InkField fromItem(InkItem item, String text) {
    return new InkField(styluscoreJNI.InkField_fromItem__SWIG_5(InkItem.getCPtr(item), item, text.getBytes()), true);
  }

  public static InkField fromItem(InkItem item) {
    return new InkField(styluscoreJNI.InkField_fromItem__SWIG_6(InkItem.getCPtr(item), item), true);
  }

  /**
   * items and x are each converted element by element into native lists, and text crosses as
   * default-charset bytes.
   */
  public static InkField fromItemList(List<InkItem> items, String text, float textSizePixels, int direction, int language, float xMin, float xMax, List<Integer> x) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    ListInt temp_x = new ListInt(x);
    for (int i = 0; i < x.size(); ++i) 
        temp_x.native_add(x.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_0(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), textSizePixels, direction, language, xMin, xMax, ListInt.getCPtr(temp_x), temp_x), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, float textSizePixels, int direction, int language, float xMin, float xMax) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_1(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), textSizePixels, direction, language, xMin, xMax), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, float textSizePixels, int direction, int language, float xMin) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_2(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), textSizePixels, direction, language, xMin), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, float textSizePixels, int direction, int language) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_3(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), textSizePixels, direction, language), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, float textSizePixels, int direction) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_4(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), textSizePixels, direction), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, float textSizePixels) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_5(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), textSizePixels), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_6(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes()), true);
  }

  public static InkField fromItemList(List<InkItem> items) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_7(ListInkItem.getCPtr(temp_items), temp_items), true);
  }

  /**
   * These overloads take alternativeText but no direction or language, and they reach separate
   * native entries from the overloads above.
   */
  public static InkField fromItemList(List<InkItem> items, String text, String alternativeText, float textSizePixels, float xMin, float xMax, List<Integer> x) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    ListInt temp_x = new ListInt(x);
    for (int i = 0; i < x.size(); ++i) 
        temp_x.native_add(x.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_8(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), alternativeText.getBytes(), textSizePixels, xMin, xMax, ListInt.getCPtr(temp_x), temp_x), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, String alternativeText, float textSizePixels, float xMin, float xMax) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_9(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), alternativeText.getBytes(), textSizePixels, xMin, xMax), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, String alternativeText, float textSizePixels, float xMin) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_10(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), alternativeText.getBytes(), textSizePixels, xMin), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, String alternativeText, float textSizePixels) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_11(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), alternativeText.getBytes(), textSizePixels), true);
  }

  public static InkField fromItemList(List<InkItem> items, String text, String alternativeText) {
    ListInkItem temp_items = new ListInkItem(items);
    for (int i = 0; i < items.size(); ++i) 
        temp_items.native_add(items.get(i));
    return new InkField(styluscoreJNI.InkField_fromItemList__SWIG_12(ListInkItem.getCPtr(temp_items), temp_items, text.getBytes(), alternativeText.getBytes()), true);
  }

  /**
   * Each word segment is added in order to a native segment list, which is handed to the native
   * factory in one call.
   */
  public static InkField fromWordSegmentList(List<Segment> words) {
    ListSegment temp_words = new ListSegment(words);
    for (int i = 0; i < words.size(); ++i) 
        temp_words.native_add(words.get(i));
    return new InkField(styluscoreJNI.InkField_fromWordSegmentList(ListSegment.getCPtr(temp_words), temp_words), true);
  }

  public List<InkItem> getGuideBoxes() {
    return new ListInkItem(styluscoreJNI.InkField_getGuideBoxes(swigCPtr, this), true);
  }

  /**
   * parts and newStrokes become two separate native lists, each in index order, before the single
   * native call.
   */
  public static InkField fromParts(List<InkField> parts, List<InkItem> newStrokes) {
    ListInkField temp_parts = new ListInkField(parts);
    for (int i = 0; i < parts.size(); ++i) 
        temp_parts.native_add(parts.get(i));
    ListInkItem temp_newStrokes = new ListInkItem(newStrokes);
    for (int i = 0; i < newStrokes.size(); ++i) 
        temp_newStrokes.native_add(newStrokes.get(i));
    return new InkField(styluscoreJNI.InkField_fromParts(ListInkField.getCPtr(temp_parts), temp_parts, ListInkItem.getCPtr(temp_newStrokes), temp_newStrokes), true);
  }

  /**
   * i is passed to native code without a bounds test in Java.
   */
  public InkRange tagRange(int i) {
    return new InkRange(styluscoreJNI.InkField_tagRange(swigCPtr, this, i), true);
  }

  public InkRange getCircledCharactersRange() {
    return new InkRange(styluscoreJNI.InkField_getCircledCharactersRange(swigCPtr, this), true);
  }

    public List<InkRange> lineRangesFromLineBreaks() {
    return new ListInkRange(styluscoreJNI.InkField_lineRangesFromLineBreaks(swigCPtr, this), true);
  }

  /**
   * Primitive results such as this count come back directly without a wrapper, so there is nothing
   * to release.
   */
  public int lineBreaksCount() {
    return styluscoreJNI.InkField_lineBreaksCount(swigCPtr, this);
  }


  /**
   * The overloads with and without an index use separate native entries, and both return an owning
   * native list.
   */
  public List<Segment> segments(int i) {
    return new ListSegment(styluscoreJNI.InkField_segments__SWIG_0(swigCPtr, this, i), true);
  }

  public List<Segment> segments() {
    return new ListSegment(styluscoreJNI.InkField_segments__SWIG_1(swigCPtr, this), true);
  }

  public List<InkItem> items() {
    return new ListInkItem(styluscoreJNI.InkField_items(swigCPtr, this), true);
  }

  public int direction() {
    return styluscoreJNI.InkField_direction(swigCPtr, this);
  }

  public boolean isEmpty() {
    return styluscoreJNI.InkField_isEmpty(swigCPtr, this);
  }

  /**
   * Native code returns bytes, which are decoded into a new String with the platform default
   * charset.
   */
  public String selectedLabel() {
    return new String (styluscoreJNI.InkField_selectedLabel(swigCPtr, this));
  }
}
