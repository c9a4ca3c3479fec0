/*
 * Holds one bidi run of laid-out text: its label, its bidi level, its character segments, and the
 * index in the shared bounds array where its first segment's rectangle is written.
 */
package com.zensatro.snt.impl.layout;

import com.evtatec.atk.styluscore.Segment;

import java.util.List;
import java.util.Locale;

class TextRun {
  public final String label;
  public final byte level;
  public final int offset;
  public final List<Segment> segments;

  final TextLayout owner;

  public TextRun(TextLayout owner, List<Segment> segments, String label, byte level, int offset) {
    this.owner = owner;
    this.segments = segments;
    this.label = label;
    this.level = level;
    this.offset = offset;
  }

  @Override
  public String toString() {
    return String.format(Locale.getDefault(), "'%s' (level %d, offset %d)", label, level, offset);
  }

}
