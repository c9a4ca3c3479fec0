package com.zensatro.snt.impl.layout;

import android.graphics.Rect;
import android.graphics.RectF;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.Segment;
import com.zensatro.snt.PaintTextMeasurer;
import com.zensatro.snt.TextMeasurer;

import java.text.Bidi;
import java.util.List;

/**
 * Computes one bounding box per non-empty character segment, placing bidi runs from posX
 * rightwards, or leftwards when rtl is set.
 */
public class TextLayout {
  private static final String PLACEHOLDER = new String(new char[]{'\uf000'});
  /**
   * Scratch rectangle overwritten by every bounds query, so one instance must not be measured from
   * two threads at once.
   */
  private Rect tmpBounds = new Rect();
  private float baseline;
  private boolean rtl;
  private TextMeasurer measurer = new PaintTextMeasurer();

  public TextLayout() {
  }

  /**
   * Updates the baseline position for text rendering.
   *
   * @param baseline vertical offset applied to the character bounds
   */
  public void setBaseline(float baseline) {
    this.baseline = baseline;
  }

  /**
   * Updates the text measurer instance.
   *
   * @param measurer the new {@link TextMeasurer}
   */
  public void setMeasurer(TextMeasurer measurer) {
    this.measurer = measurer;
  }

  /**
   * Returns the line height, in pixels.
   *
   * @return text line height, in pixels
   */
  public float getLineHeight() {
    return this.measurer.getAscent();
  }

  private TextRun[] buildRuns(String text, String lang) {
    // The paragraph base direction follows the rtl flag, whatever the text's first strong
    // character is.
    Bidi bidi = rtl ? new Bidi(text, Bidi.DIRECTION_RIGHT_TO_LEFT) : new Bidi(text, Bidi.DIRECTION_LEFT_TO_RIGHT);
    List<Segment> segList = SegmentHelper.segmentText(text, lang);
    byte[] levels = new byte[segList.size()];
    TextRun[] runs = new TextRun[segList.size()];

    int cumIdxLabels = 0;
    int cumIdxSegs = 0;
    for (int i = 0; i < runs.length; ++i) {
      Candidate cand = segList.get(i).selectedCandidate();
      // A run's bidi level is taken at its first character, found by summing the lengths of the
      // preceding labels.
      levels[i] = (byte) bidi.getLevelAt(cumIdxLabels);
      runs[i] = new TextRun(
          this,
          SegmentHelper.nonEmptySegments(cand),
          cand.label(),
          levels[i],
          cumIdxSegs);
      cumIdxLabels += runs[i].label.length();
      // Each run's offset is its first slot in the output array; runs of 3 and 2 segments get
      // offsets 0 and 3.
      cumIdxSegs += runs[i].segments.size();
    }

    // Only the runs array is reordered into visual order; the levels array stays in logical order.
    Bidi.reorderVisually(levels, 0, runs, 0, runs.length);
    // Runs are reversed for rtl so the first one laid out sits at posX and the rest move
    // leftwards.
    if (rtl) {
      TextRun[] newRuns = new TextRun[runs.length];
      for (int i = 0; i < runs.length; ++i) {
        newRuns[i] = runs[runs.length - 1 - i];
      }
      return newRuns;
    }
    return runs;
  }

  /**
   * Computes bounding boxes for all characters of a given string.
   *
   * @param text The text to be laid out
   * @param posX The initial position where the text should start
   *
   * @return The bounding rectangles, one for each character segment of the given {@code text}
   */
  public RectF[] layoutText(String text, String lang, float posX) {
    TextRun[] runs = buildRuns(text, lang);

    int numSegments = 0;
    for (int i = 0; i < runs.length; ++i) {
      numSegments += runs[i].segments.size();
    }
    RectF[] charBounds = new RectF[numSegments];

    for (int i = 0; i < runs.length; ++i) {
      float w = layoutRun(runs[i], posX, charBounds);
      if (rtl) {
        posX -= w;
      }
      else {
        posX += w;
      }
    }

    return charBounds;
  }

  /**
   * Computes bounding boxes for all characters of a given candidate.
   *
   * @param segment The word segment being displayed
   * @param level The current text level
   * @param candidateIndex The candidate index
   * @param posX The initial position where the text should start
   *
   * @return The bounding rectangles, one for each character of the candidate label
   */
  public RectF[] layoutCandidate(Segment segment, byte level, int candidateIndex, float posX) {
    Candidate candidate = (Candidate) segment.candidates().get(candidateIndex);
    TextRun run =
        new TextRun(
            this,
            SegmentHelper.nonEmptySegments(candidate),
            candidate.label(),
            level, 0);
    RectF[] glyphBounds = new RectF[run.segments.size()];
    layoutRun(run, posX, glyphBounds);
    return glyphBounds;
  }

  private float layoutRun(TextRun run, float posX, RectF[] glyphs) {
    // A lone space fills its single slot with an empty box and only advances by the space width.
    if (run.label.equals(" ")) {
      glyphs[run.offset] = new RectF();
      return measurer.getSpaceWidth();
    }
    else {
      char[] chars = buildLabels(run.label, run.segments);
      float w = measurer.measureChars(chars, 0, chars.length);
      // Odd bidi levels are right-to-left
      boolean runRtl = (run.level % 2) == 1;
      // A run against the paragraph direction is shifted by its width so its characters still fill
      // the span next to the previous run. With an rtl paragraph, an LTR run of width 30 and posX
      // 100 starts at 70 and ends at 100.
      if (rtl && !runRtl) {
        posX -= w;
      }
      else if (!rtl && runRtl) {
        posX += w;
      }
      int start = 0;
      for (int i = 0; i < run.segments.size(); ++i) {
        int charLen = run.segments.get(i).selectedCandidate().label().length();
        // Characters blanked by buildLabels reuse the previous box, or an empty one, and never
        // advance posX.
        if (chars[start] == '\0') {
          // Zero-width space or combining mark
          if (i > 0) {
            glyphs[run.offset + i] = glyphs[run.offset + i - 1];
          } else {
            glyphs[run.offset + i] = new RectF();
          }
        } else {
        measurer.getCharBounds(chars, start, charLen, tmpBounds);
        float width = measurer.measureChars(chars, start, charLen);
        RectF charBounds = new RectF(tmpBounds);
        if (runRtl) {
          charBounds.offset(posX - width, baseline);
          posX -= width;
        }
        else {
          charBounds.offset(posX, baseline);
          posX += width;
        }
        // CJK boxes all get the width of one fixed ideograph, so their width no longer depends on
        // the glyph.
        if (isCjk(run.segments.get(i).selectedCandidate().label())) {
          charBounds.right = charBounds.left +
                       measurer.measureString(new String(Character.toChars(0x56FD)), 0, 1);
        }
        glyphs[run.offset + i] = charBounds;
        }
        start += charLen;
      }
      return w;
    }
  }

  /**
   * Segments with no visible bounds become U+FFFD followed by '\0' for their remaining characters;
   * a 3-char segment becomes FFFD, 0, 0.
   */
  public char[] buildLabels(String label, List<Segment> segments) {
    // The whole label is shaped first, then each glyph code is dispatched to its word segment.
    char[] shapedLabel = ArabicShaper.getInstance().shape(label);

    int k = 0;
    for (Segment seg : segments) {
      String segLabel = seg.selectedCandidate().label();
      int labelLen = segLabel.length();
      if (labelLen == 0) {
        continue;
      }

      // Only the first character of each segment is checked for the placeholder; the arrow points
      // left for rtl and right otherwise.
      if (shapedLabel[k] == '\uf000') {
        // A placeholder left by the shaper is shown as an arrow.
        if (rtl) {
          shapedLabel[k] = 0x21B3;
        }
        else {
          shapedLabel[k] = 0x21B2;
        }
      }

      if (!hasVisibleBounds(shapedLabel, k, labelLen)) {
        for (int i = 0; i < labelLen; i++) {
          if(i == 0) {
            shapedLabel[k + i] = 0xFFFD;
          }
          else {
            shapedLabel[k + i] = 0x0; /* Artificial combining mark and zero-width space. */
          }

        }
      }

      k += labelLen;
    }
    return shapedLabel;
  }
  
  /**
   * Returns whether or not the candidate contains non blank glyphs i.e. whether or not it should
   * be rendered as a value or a placeholder. 
   */
  private boolean hasVisibleBounds(char[] label, int offset, int length) {
    // Quickly check the special ZWNJ, ZWJ, CGJ and null characters:
    char leftChar = label[offset];
    if (leftChar == 0x200C || leftChar == 0x200D ||
        leftChar == 0x034F || leftChar == 0x0) {
      return true;
    }

    measurer.getCharBounds(label, offset, length, tmpBounds);
    // Empty bounds mean nothing would be drawn, so the segment is shown as a placeholder.
    if(tmpBounds.isEmpty()) {
      return false;
    }

    return true;
  }

  private static boolean isCjk(String letter) {
    String str = letter;
    // Only the first code point decides, and an empty string throws. A valid surrogate pair yields
    // a supplementary code point, so the surrogate range matches only an unpaired high surrogate.
    int codePoint = str.codePointAt(0);
    // Halfwidth and fullwidth forms
    return ((codePoint >= 0xff00 && codePoint <= 0xff60) ||
        // CJK unified ideographs
        (codePoint >= 0x4e00 && codePoint <= 0x9fff) ||
        // CJK symbols & punctuation
        (codePoint >= 0x3000 && codePoint <= 0x303f) ||
        // CJK unified ideographs extension A
        (codePoint >= 0x3400 && codePoint <= 0x4dbf) ||
        // Bopomofo
        (codePoint >= 0x3100 && codePoint <= 0x312f) ||
        (codePoint >= 0x31a0 && codePoint <= 0x31bf) ||
        // Hangul
        (codePoint >= 0x1100 && codePoint <= 0x11ff) ||
        (codePoint >= 0x3130 && codePoint <= 0x318f) ||
        (codePoint >= 0xAC00 && codePoint <= 0xD7AF) ||
        // Hiragana & Katakana
        (codePoint >= 0x3040 && codePoint <= 0x30ff) ||
        (codePoint >= 0x31f0 && codePoint <= 0x31ff) ||
        // High surrogates
        (codePoint >= 0xD800 && codePoint <= 0xDBFF));
  }
}
