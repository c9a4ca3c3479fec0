/*
 * Helpers over lists of recognition segments and words. They insert a segment by horizontal
 * position, find nearest or exact values in float arrays, and merge neighbours that graft
 * seamlessly while recording which originals formed each merge. They also tag a field's ink and
 * compare word lists. insertSegment and mergeSeamless change the given list in place and also
 * return it.
 */
package com.zensatro.snt.hwr.field;

import com.evtatec.atk.styluscore.Char;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InkTag;
import com.evtatec.atk.styluscore.Rect;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.VoString;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SegmentListUtils {

	public static final Comparator BASELINE_COMPARATOR = new BaselineComparator();

	public static List insertSegment(final boolean leftAligned,
			final Segment segment, final int spacesNumber, final List segments) {
		// The reference edge is the new segment's left edge when left aligned, otherwise its right
		// edge, and the same edge of each existing segment is compared against it.
		final float segmentZone = leftAligned ? segment.inkRange()
				.boundingRect().left() : segment.inkRange().boundingRect()
				.right();
		int spaceCount = 0;
		final int itemCount = segments.size();
		int i = 0;
		// Scans up to the first segment whose edge lies strictly past the reference, counting the
		// run of space segments just before that point; any non-space resets the count to zero.
		while (i < itemCount) {
			final Rect zone = ((Segment) segments.get(i)).inkRange()
					.boundingRect();
			if ((leftAligned && zone.left() > segmentZone)
					|| (!leftAligned && zone.right() > segmentZone)) {
				break;
			}
			spaceCount = ((Segment) segments.get(i)).selectedCandidate()
					.isSpace() ? (spaceCount + 1) : 0;
			++i;
		}
		// Insertion goes before that trailing run of spaces: for word, space, space, then a later
		// word, i stops at 3 and spaceCount is 2, so the segment goes in at index 1.
		final int insertIndex = i - spaceCount;
		segments.add(insertIndex, segment);
		// Each empty segment is added at the same index, so they all land before the new segment,
		// pushing it right by spacesNumber places.
		for (int j = 0; j < spacesNumber; ++j) {
			segments.add(insertIndex, SegmentUtils.createEmptySegment());
		}
		return segments;
	}

	/**
	 * Returns the index of the value closest to pt, the first one on ties since only a strictly
	 * smaller difference wins, or -1 for an empty array; pt 5 over {1, 4, 6} gives index 1.
	 */
	public static int nearestIndex(final float pt, final float[] value_array) {
		int idx = -1;
		float diff = Float.MAX_VALUE;
		if (value_array.length != 0) {
			for (int i = 0; i < value_array.length; ++i) {
				final float newDiff = Math.abs(pt - value_array[i]);
				if (newDiff < diff) {
					diff = newDiff;
					idx = i;
				}
			}
		}
		return idx;
	}

	/**
	 * Returns the first exact match, or -1 if none; NaN never matches because == is false for it.
	 */
	public static int indexOfValue(final float value, final float[] value_array) {
		int idx = -1;
		for (int i = 0; i < value_array.length; ++i) {
			if (value == value_array[i]) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	public static List mergeSeamless(final List segments,
			final Segment segment, final HashMap segment2Group) {
		// Only the pairs touching segment are checked: the one starting just before it and the one
		// starting at it; if segment is absent, indexOf gives -1 and no pair is checked.
		final int segmentIndex = segments.indexOf(segment);
		for (int i = Math.max(segmentIndex - 1, 0); i < Math.min(
				segmentIndex + 1, segments.size() - 1); ++i) {
			final Segment firstSegment = (Segment) segments.get(i);
			final Segment secondSegment = (Segment) segments.get(i + 1);
			final VoString firstLabel = new VoString(firstSegment
					.selectedCandidate().label());
			final Char lastChar = firstLabel.lastChar();
			final VoString secondLabel = new VoString(secondSegment
					.selectedCandidate().label());
			final Char firstChar = secondLabel.firstChar();
			final boolean seamless = firstSegment.selectedCandidate()
					.seamlesslyGraftsTo(secondSegment.selectedCandidate());
			// A pair merges only when it grafts seamlessly and at least one side of the junction
			// is not a CJ character; two CJ characters across the junction stay apart.
			if (seamless && (!lastChar.isCJCharacter() || !firstChar.isCJCharacter())) {
				segments.remove(firstSegment);
				segments.remove(secondSegment);
				final Segment result = firstSegment.grafted(secondSegment, 0);
				// The graft is inserted at i, so it takes the place of the first segment of the
				// pair.
				segments.add(i, result);
				ArrayList group = null;
				// If the first segment is itself an earlier merge result with a recorded group,
				// the second original joins that group and the entry moves to the new result;
				// otherwise a fresh two-element group is made.
				if (!segment2Group.isEmpty()) {
					group = (ArrayList) segment2Group.get(firstSegment);
					if (group != null) {
						group.add(secondSegment);
						segment2Group.remove(firstSegment);
					}
				}
				if (group == null) {
					group = new ArrayList(2);
					group.add(firstSegment);
					group.add(secondSegment);
				}
				segment2Group.put(result, group);
			}
		}
		return segments;
	}

	/**
	 * oldWords and oldSegments must be parallel by index; words whose getRawText() equals excluded add no
	 * ink.
	 */
	public static InkField tagExcluding(final InkField selectedField,
			final List oldWords, final List oldSegments, final String excluded) {
		final InkRange strokesRange = new InkRange();
		for (int i = 0, size = oldWords.size(); i < size; ++i) {
			final IWord word = (IWord) oldWords.get(i);
			if (!word.getRawText().equals(excluded)) {
				strokesRange.append(((Segment) oldSegments.get(i)).inkRange());
			}
		}
		// Two tags go on the same field: first the collected range of kept words, then the range
		// of the whole top-level segment.
		selectedField.setTag(new InkTag(4, strokesRange));
		selectedField.setTag(new InkTag(1, selectedField.topLevelSegment()
				.inkRange()));
		return selectedField;
	}

	/**
	 * Lists of different sizes differ; otherwise words are compared pairwise in order, stopping at
	 * the first mismatch, and two empty lists count as the same.
	 */
	public static boolean sameWords(final List wordList1, final List wordList2) {
		boolean same = true;
		if (wordList1.size() == wordList2.size()) {
			final int size1 = wordList1.size();
			for (int i = 0; i < size1; ++i) {
				same = sameWord((IWord) wordList1.get(i),
						(IWord) wordList2.get(i));
				if (!same) {
					break;
				}
			}
		} else {
			same = false;
		}
		return same;
	}

	/**
	 * Words match when their text and selected label index are both equal; the raw text is not
	 * compared.
	 */
	public static boolean sameWord(final IWord word1, final IWord word2) {
		return word1.getText().equals(word2.getText()) && word1.getSelectedLabelIndex() == word2.getSelectedLabelIndex();
	}

	/**
	 * An end of -1 yields 0; otherwise counts inclusively from start minus length, so start 10,
	 * length 3, end 12 gives 12 - 7 + 1 = 6.
	 */
	public static long computeLength(final long start, final int length,
			final long end) {
		return end != -1L ? (end - (start - length) + 1L) : 0L;
	}

	/**
	 * Closed-interval test, so ranges sharing only an endpoint overlap: 1 to 3 and 3 to 5 give
	 * true.
	 */
	public static boolean overlaps(final long start1, final long end1,
			final long start2, final long end2) {
		return start1 <= end2 && end1 >= start2;
	}

}
