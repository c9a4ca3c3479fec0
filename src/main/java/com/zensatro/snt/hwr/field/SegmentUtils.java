/*
 * Segment helpers: a blank space segment, translation by an offset, fontifying with a chosen
 * candidate against median rectangles, and cutting out the part of a segment whose selected label
 * lies in a character range. extractRange walks the selected candidate's inner segments. It keeps
 * whole ones inside the range by ink and rebuilds labels for the ones a bound cuts through.
 */
package com.zensatro.snt.hwr.field;

import android.graphics.RectF;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.ListInt;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.Transform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SegmentUtils {

	public static Segment createEmptySegment() {

		// Each call builds a new space field and takes the first item of its segments(1) list.
		return InkFieldFactory.createSpaceField().segments(1).get(0);

	}

	public static Segment translateSegment(final Segment segment,
			final float xOffset, final float yOffset) {
		final Transform transform = new Transform();
		transform.translate(xOffset, yOffset);
		// The offset is applied through a translation transform rather than by moving points
		// directly.
		return segment.mapped(transform, new ArrayList());
	}

	public static Segment fontifySegment(final Segment segment,
			final int candidateIndex, final float adaptativeMin,
			final float adaptativeMax, final RectF[] medianRects) {
		final List rects = new ArrayList(medianRects.length);
		for (final RectF medianRect : medianRects) {
			rects.add(RectConverter.toRect(medianRect));
		}
		// Selection is made on new Segment(segment) rather than on the argument, after each median
		// RectF is converted with RectConverter.
		final Segment fontifiedSegment = new Segment(segment);
		fontifiedSegment.select(candidateIndex);
		return fontifiedSegment.fontified(rects, adaptativeMin, adaptativeMax);
	}

	/**
	 * from and to are character offsets into the selected label, to exclusive; i tracks where each
	 * inner segment's label starts, so inner labels must concatenate to that label.
	 */
	public static Segment extractRange(final Segment segment, final int from,
			final int to) {
		Segment startSegment = null;
		Segment endSegment = null;
		final InkRange keptRange = new InkRange();
		final String label = segment.selectedCandidate().label();
		int i = 0;
		final Iterator iter = segment.selectedCandidate().segments().iterator();
		while (iter.hasNext()) {
			final Segment innerSegment = (Segment) iter.next();
			final int labelLength = innerSegment.selectedCandidate().label()
					.length();
			// A bound cuts an inner segment only when it falls strictly inside its label span;
			// with spans 0 to 5 and 5 to 9, from 3 cuts the first, while to 5 cuts neither.
			final boolean crossedEnd = i < to && to < i + labelLength;
			final boolean crossedStart = i < from && from < i + labelLength;
			if (!crossedEnd && !crossedStart) {
				// Uncut inner segments add their ink only when wholly inside the range; the rest
				// are dropped.
				if (from <= i && i + labelLength <= to) {
					keptRange.append(innerSegment.inkRange());
				}
			} else {
				// a word cut by a bound keeps only the covered part of its label
				final Candidate extractedCandidate = new Candidate();
				extractedCandidate.setLabel(label.substring(
						Math.max(from, i), Math.min(to, i + labelLength)));
				final Segment extractedSegment = new Segment();
				extractedSegment.append(innerSegment.inkRange());
				extractedSegment.append(extractedCandidate);
				extractedSegment.selectLastCandidate();
				extractedSegment.setBaseline(innerSegment.baseline());
				extractedSegment.setBaselineSkew(innerSegment
						.baselineSkew());
				extractedSegment.setMidlineShift(innerSegment
						.midlineShift());
				// If one inner segment holds both bounds, only endSegment is set, with the label
				// from from to to.
				if (crossedEnd) {
					endSegment = extractedSegment.promoted();
				} else if (crossedStart) {
					startSegment = extractedSegment.promoted();
				}
			}
			i += labelLength;
		}
		Segment resultSegment = new Segment();
		final Segment splitSegment = new Segment();
		// split divides the segment by keptRange; only the kept part is used.
		segment.split(keptRange, resultSegment, splitSegment);
		if (startSegment != null) {
			// The partial pieces are grafted before and after the kept part, then the result is
			// simplified.
			resultSegment = startSegment.grafted(resultSegment, 1);
		}
		if (endSegment != null) {
			resultSegment = resultSegment.grafted(endSegment, 1);
		}
		return resultSegment.simplified(new ArrayList(), new ListInt());
	}
}
