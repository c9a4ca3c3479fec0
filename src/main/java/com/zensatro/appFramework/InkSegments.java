/*
 * Converts between Android RectF and styluscore Rect geometry, and builds styluscore Segment trees
 * that hold ink ranges plus one Candidate per recognized string. buildSegment works from character
 * boxes, and buildMergedSegment works from strokes recognized through InkField. fontifyLine
 * reformats a line segment into the given line rectangles through Formatter.
 */
package com.zensatro.appFramework;

import android.graphics.RectF;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.Formatter;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.Rect;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.VoTimeStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper to convert between Android geometry and styluscore segments.
 */
public class InkSegments {

    public static long currentMillis() {
        return new VoTimeStamp().milliseconds();
    }

    public static RectF toRectF(Rect r) {
        return new RectF(r.left(), r.top(), r.right(), r.bottom());
    }

    public static Rect toRect(RectF r) {
        // Unlike toRectF, which reads right and bottom, this passes width and height as the third
        // and fourth arguments, so RectF(10, 20, 30, 50) becomes Rect(10, 20, 20, 30).
        return new Rect(r.left, r.top, r.width(), r.height());
    }

    public static Segment fontifyLine(Segment lineSegment, List lines, float font, float spacing) {
        new Formatter();
        InkField field = InkField.fromSegment(lineSegment);
        List converted = new ArrayList(lines.size());
        for (RectF r : (List<RectF>) lines) {
            converted.add(toRect(r));
        }
        InkField convertedField = Formatter.fontifyRangeOnOneLine(field, field.topLevelSegment().inkRange(), converted, font, spacing);
        // Only the first segment of the reformatted field is returned.
        return convertedField.segments().get(0);
    }

    public static Segment buildSegment(long now, List strings, int selected, List charBoxes) {
        VoTimeStamp time = new VoTimeStamp(now);
        List chars = new ArrayList();
        Segment result = new Segment();
        // Each rectangle becomes one char box with the shared timestamp, and each box is appended
        // to the result as its own ink range.
        for (RectF r : (List<RectF>) charBoxes) {
            InkItem c = InkItem.createCharBox(toRect(r), time);
            chars.add(c);
            InkRange cRange = new InkRange(c);
            result.append(cRange);
        }
        for (String s : (List<String>) strings) {
            Candidate alt = new Candidate();
            int n = chars.size();
            int l = s.length();
            int i = 0;
            for (InkItem c : (List<InkItem>) chars) {
                if (i == l) {
                    break;
                }
                Candidate letter = new Candidate();
                // Box i gets character i, and the last box takes the rest of the string. With
                // three boxes, "abcd" gives "a", "b", "cd". With five boxes the loop stops after
                // four letters, so the fifth box gets no letter.
                letter.setLabel(s.substring(i, i == n - 1 ? l : i + 1));
                Segment segment = new Segment();
                segment.append(letter);
                segment.selectLastCandidate();
                InkRange cRange = new InkRange(c);
                segment.append(cRange);
                alt.append(segment);
                ++i;
            }
            result.append(alt);
        }
        // selected picks among the candidates appended above, one per string in list order.
        result.select(selected);
        return result;
    }

    public static Segment buildMergedSegment(long now, List strings, int selected, List strokes) {
        Segment result = new Segment();
        for (String s : (List<String>) strings) {
            InkField field = InkField.fromItemList(strokes, s);
            // When recognizing this string splits the strokes into several segments, the
            // sub-segments of their selected candidates are merged into one candidate, so each
            // string yields a single segment.
            if (field.segments().size() > 1) {
                Candidate candidate = new Candidate();
                for (Segment part : field.segments()) {
                    Candidate sub = part.selectedCandidate();
                    for (Segment subSegment : (List<Segment>) sub.segments()) {
                        candidate.append(subSegment);
                    }
                }
                field = InkField.fromCandidate(candidate);
            }
            Segment seg = field.segments().get(0);
            // The ink range comes only from the first string's segment, and later strings add just
            // their candidate.
            if (result.inkRange().isEmpty()) {
                InkRange range = seg.inkRange();
                result.append(range);
            }
            Candidate alt = seg.selectedCandidate();
            result.append(alt);
        }
        result.select(selected);
        return result;
    }

    /**
     * The argument is ignored and a new empty list is returned.
     */
    public static List emptyList(List list) {
        return new ArrayList();
    }
}
