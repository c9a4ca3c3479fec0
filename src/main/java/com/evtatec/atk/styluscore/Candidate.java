package com.evtatec.atk.styluscore;

import java.util.List;

public class Candidate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Candidate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Candidate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_Candidate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  // Returns the label, followed by an asterisk if any flag is set.
  @Override
  public String toString() {
    StringBuilder r = new StringBuilder();
    r.append(label());
    // Flags are compared to NoFlag as a whole, so any nonzero value adds the marker, for example
    // TestFlag 128.
    if (flags() != Candidate$Flags.NoFlag) {
      r.append(" *");
    }
    return r.toString();
  }

  // Two candidates are equal if they are natively equal.
  @Override
  public boolean equals(Object other) {
    // Null and non-Candidate objects are always unequal; otherwise the native comparison decides.
    return (other != null && other instanceof Candidate) ? nativeEquals((Candidate) other) : false;
  }

  public Candidate() {
    this(styluscoreJNI.new_Candidate__SWIG_0(), true);
  }

  public Candidate(Candidate candidate) {
    this(styluscoreJNI.new_Candidate__SWIG_1(Candidate.getCPtr(candidate), candidate), true);
  }

  // Set candidate type.
  public void setType(int candidateType) {
    styluscoreJNI.Candidate_setType(swigCPtr, this, candidateType);
  }

  // Sets label.
  public void setLabel(String label) {
    // Encoded with the platform default charset. A null label throws NullPointerException.
    styluscoreJNI.Candidate_setLabel(swigCPtr, this, label.getBytes());
  }

  // Sets resemblance score.
  public void setResemblanceScore(float resemblanceScore) {
    styluscoreJNI.Candidate_setResemblanceScore(swigCPtr, this, resemblanceScore);
  }

  // Sets normalized recognition score.
  public void setNormalizedRecognitionScore(float normalizedRecognitionScore) {
    styluscoreJNI.Candidate_setNormalizedRecognitionScore(swigCPtr, this, normalizedRecognitionScore);
  }

  // Set flags.
  public void setFlags(int flags) {
    styluscoreJNI.Candidate_setFlags(swigCPtr, this, flags);
  }

  // Appends a segment to the candidate's segments.
  public void append(Segment segment) {
    styluscoreJNI.Candidate_append(swigCPtr, this, Segment.getCPtr(segment), segment);
  }

  // Returns the candidate type.
  public int type() {
    return styluscoreJNI.Candidate_type(swigCPtr, this);
  }

  // Returns the label.
  public String label() {
    // Decoded with the platform default charset, the same charset setLabel uses to encode.
    return new String(styluscoreJNI.Candidate_label(swigCPtr, this));
  }

  // Returns the resemblance score.
  public float resemblanceScore() {
    return styluscoreJNI.Candidate_resemblanceScore(swigCPtr, this);
  }

  // Returns the normalized recognition score.
  public float normalizedRecognitionScore() {
    return styluscoreJNI.Candidate_normalizedRecognitionScore(swigCPtr, this);
  }

  // Returns flags.
  public int flags() {
    return styluscoreJNI.Candidate_flags(swigCPtr, this);
  }

  // Returns the list of segments.
  public List segments() {
    // The list is built without ownership, so discarding it never frees the segments it refers to.
    return new ListSegment(styluscoreJNI.Candidate_segments(swigCPtr, this), false);
  }

  // Splits in two parts.
  public void split(InkRange range, Candidate prefix, Candidate suffix, boolean removeRecognitionResults) {
    // prefix and suffix are passed in as existing objects rather than returned.
    styluscoreJNI.Candidate_split(swigCPtr, this, InkRange.getCPtr(range), range, Candidate.getCPtr(prefix), prefix, Candidate.getCPtr(suffix), suffix, removeRecognitionResults);
  }

  // Returns a mapped candidate and the mapped InkItem list.
  public Candidate mapped(Transform t, List inkItems) {
    ListInkItem inkItems_list = new ListInkItem(inkItems);
    // The size is read once, before any element is copied.
    int inkItems_size = inkItems.size();
    for (int i = 0; i < inkItems_size; i++) {
      inkItems_list.native_add((InkItem)inkItems.get(i));
    }
    try {
      return new Candidate(styluscoreJNI.Candidate_mapped(swigCPtr, this, Transform.getCPtr(t), t, ListInkItem.getCPtr(inkItems_list), inkItems_list), true);
    } finally {
      // This runs even when the native call throws, so the caller's list is overwritten in both
      // cases.
      inkItems.clear();
      inkItems.addAll(inkItems_list);
    }
  }

  public Candidate grafted(Candidate right, int threshold) {
    return new Candidate(styluscoreJNI.Candidate_grafted(swigCPtr, this, Candidate.getCPtr(right), right, threshold), true);
  }

  // Returns a simplified candidate; both lists are updated with the native results.
  public Candidate simplified(List inkItems, List representingSegmentsIndexes) {
    ListInkItem inkItems_list = new ListInkItem(inkItems);
    int inkItems_size = inkItems.size();
    for (int i = 0; i < inkItems_size; i++) {
      inkItems_list.native_add((InkItem)inkItems.get(i));
    }
  
    ListInt representingSegmentsIndexes_list = new ListInt(representingSegmentsIndexes);
    int representingSegmentsIndexes_size = representingSegmentsIndexes.size();
    for (int i = 0; i < representingSegmentsIndexes_size; i++) {
      representingSegmentsIndexes_list.native_add((Integer)representingSegmentsIndexes.get(i));
    }
  
    try {
      return new Candidate(styluscoreJNI.Candidate_simplified(swigCPtr, this, ListInkItem.getCPtr(inkItems_list), inkItems_list, ListInt.getCPtr(representingSegmentsIndexes_list), representingSegmentsIndexes_list), true);
    } finally {
      // This runs even if the native call throws, so both caller lists end up holding the native
      // lists' contents.
      inkItems.clear();
      inkItems.addAll(inkItems_list);
      representingSegmentsIndexes.clear();
      representingSegmentsIndexes.addAll(representingSegmentsIndexes_list);
    }
  }

  // Returns a normalized candidate.
  public Candidate normalized(InkRange range, List candidateSegmentStrokeIndexes, boolean removeRecognitionResults) {
    ListInt candidateSegmentStrokeIndexes_list = new ListInt(candidateSegmentStrokeIndexes);
    int candidateSegmentStrokeIndexes_size = candidateSegmentStrokeIndexes.size();
    for (int i = 0; i < candidateSegmentStrokeIndexes_size; i++) {
      candidateSegmentStrokeIndexes_list.native_add((Integer)candidateSegmentStrokeIndexes.get(i));
    }
    return new Candidate(styluscoreJNI.Candidate_normalized__SWIG_0(swigCPtr, this, InkRange.getCPtr(range), range, ListInt.getCPtr(candidateSegmentStrokeIndexes_list), candidateSegmentStrokeIndexes_list, removeRecognitionResults), true);
  }

  // Returns a normalized candidate.
  public Candidate normalized(InkRange range, List candidateSegmentStrokeIndexes) {
    ListInt candidateSegmentStrokeIndexes_list = new ListInt(candidateSegmentStrokeIndexes);
    int candidateSegmentStrokeIndexes_size = candidateSegmentStrokeIndexes.size();
    for (int i = 0; i < candidateSegmentStrokeIndexes_size; i++) {
      candidateSegmentStrokeIndexes_list.native_add((Integer)candidateSegmentStrokeIndexes.get(i));
    }
    return new Candidate(styluscoreJNI.Candidate_normalized__SWIG_1(swigCPtr, this, InkRange.getCPtr(range), range, ListInt.getCPtr(candidateSegmentStrokeIndexes_list), candidateSegmentStrokeIndexes_list), true);
  }

  // Returns the candidate shifted in time.
  public Candidate timeShifted(long time) {
    // Returns a new candidate owned by the caller.
    return new Candidate(styluscoreJNI.Candidate_timeShifted(swigCPtr, this, time), true);
  }

  // Returns a mirror of the candidate.
  public Candidate mirrored() {
    return new Candidate(styluscoreJNI.Candidate_mirrored(swigCPtr, this), true);
  }

  // Returns true if this seamlessly grafts to the given [candidate].
  public boolean seamlesslyGraftsTo(Candidate candidate) {
    // The argument may be null; it is passed as pointer 0.
    return styluscoreJNI.Candidate_seamlesslyGraftsTo(swigCPtr, this, Candidate.getCPtr(candidate), candidate);
  }

  // Returns true if this is an empty candidate.
  public boolean isEmpty() {
    return styluscoreJNI.Candidate_isEmpty(swigCPtr, this);
  }

  // Returns true if this is a "space" character candidate.
  public boolean isSpace() {
    return styluscoreJNI.Candidate_isSpace(swigCPtr, this);
  }

  // Returns true if this is a "line-break" character candidate.
  public boolean isLineBreak() {
    return styluscoreJNI.Candidate_isLineBreak(swigCPtr, this);
  }

  // Returns true if this is a "tab" character candidate.
  public boolean isTab() {
    return styluscoreJNI.Candidate_isTab(swigCPtr, this);
  }

  // Returns true if this is a whitespace character candidate.
  public boolean isWhitespace() {
    return styluscoreJNI.Candidate_isWhitespace(swigCPtr, this);
  }

  // Returns true if this is a bidi marker candidate.
  public boolean isBidiMarker() {
    return styluscoreJNI.Candidate_isBidiMarker(swigCPtr, this);
  }

  /**
   * Computed natively, alongside the native equality used by equals.
   */
  @Override
  public int hashCode() {
    return styluscoreJNI.Candidate_hashCode(swigCPtr, this);
  }

  public boolean nativeEquals(Candidate candidate) {
    return styluscoreJNI.Candidate_nativeEquals(swigCPtr, this, Candidate.getCPtr(candidate), candidate);
  }

  public boolean notEquals(Candidate candidate) {
    // A separate native call, not derived from nativeEquals.
    return styluscoreJNI.Candidate_notEquals(swigCPtr, this, Candidate.getCPtr(candidate), candidate);
  }

}
