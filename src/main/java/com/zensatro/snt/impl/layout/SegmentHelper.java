/*
 * Splits text into word segments and a candidate into character segments through the styluscore
 * ink model. Both methods keep, in order, only segments whose selected candidate has a non-empty
 * label, and log a warning with the number removed. segmentText wraps the text in one InkItem
 * sized to its length before building the field.
 */
package com.zensatro.snt.impl.layout;

import android.util.Log;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.Segment;

import java.util.ArrayList;
import java.util.List;

public class SegmentHelper {
  public static List<Segment> segmentText(String label, String lang) {
    List<InkItem> words = new ArrayList<InkItem>(1);
    words.add(toInkItem(label));
    InkField field = InkField.fromItemList(words, label, lang);
    List<Segment> segments = field.segments();
    List<Segment> finalSegments = new ArrayList<Segment>();
    for (Segment seg : segments) {
      if (seg.selectedCandidate().label().length() != 0) {
        finalSegments.add(seg);
      }
    }

    // Counts the dropped segments: 6 from the field with 5 kept gives 1 and one warning, and
    // nothing is logged when none are dropped.
    int filtered = segments.size() - finalSegments.size();
    if (filtered != 0) {
      Log.w("StylusCoreHelper", "Filtered " + filtered + " word segments with empty labels!");
    }

    return finalSegments;
  }

  public static List<Segment> nonEmptySegments(Candidate candidate) {
    List<Segment> segments = candidate.segments();
    List<Segment> finalSegments = new ArrayList<Segment>();
    for (Segment seg : segments) {
      if (seg.selectedCandidate().label().length() != 0) {
        finalSegments.add(seg);
      }
    }

    int filtered = segments.size() - finalSegments.size();
    if (filtered != 0) {
      Log.w("StylusCoreHelper", "Filtered " + filtered + " character segments with empty labels!");
    }

    return finalSegments;
  }

  public static InkItem toInkItem(String label) {
    return InkItem.createStringHolder(label.length());
  }
}
