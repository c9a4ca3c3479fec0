/*
 * Builds ink fields: empty ones, ones from word segment lists, single space or newline label
 * fields, and recognition fields. A recognition field joins segments with newline fields, sets a
 * language-dependent default direction and tags its whole top-level range.
 * createWithPendingStrokes builds such a field, then attaches as pending only those given strokes
 * that are not already strokes of the field.
 */
package com.zensatro.snt.hwr.field;

import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItem$Type;
import com.evtatec.atk.styluscore.InkLayout;
import com.evtatec.atk.styluscore.InkTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InkFieldFactory {

	private static String TAG = "InkFieldFactory";

	public static InkField createEmptyField() {
		return new InkField();
	}

	public static InkField fromWordSegments(final List segments) {
		return (InkField.fromWordSegmentList(segments));
	}

	public static InkField createSpaceField() {
		return InkField.fromLabel(" ").formatted(2);
	}

	public static InkField createNewlineField() {
		return InkField.fromLabel("\n").formatted(2);
	}

	private static InkField buildField(final String language,
			final List segments) {
		InkField wordField = createEmptyField();
		final int size = segments.size();
		// With no segments the field stays empty but still gets the direction and tag below.
		if (segments != null && size > 0) {
			final List newlineSegments = new ArrayList();
			// Interleaves newline fields between the items, so segments A, B, C become A, NL, B,
			// NL, C with no trailing newline.
			for (int i = 0; i < size; i++) {
				newlineSegments.add(segments.get(i));
				if (i != size - 1) {
					newlineSegments.add(createNewlineField());
				}
			}
			wordField = InkField.grafted(newlineSegments, 0);
		}
		final InkLayout inkLayout = wordField.inkLayout();
		// Only the codes ar and he_IL get direction 2; every other code gets 1.
		if (language.equals("ar") || language.equals("he_IL")) {
			inkLayout.setDefaultDirection(2);
		} else {
			inkLayout.setDefaultDirection(1);
		}
		// The layout is written back, so the direction change holds whether inkLayout returned a
		// live object or a separate one.
		wordField.setInkLayout(inkLayout);
		wordField.setTag(new InkTag(1, wordField.topLevelSegment()
				.inkRange()));
		return wordField;
	}

	public static InkField createWithPendingStrokes(final String language,
			final List segments, final List pendingStrokes) {
		final InkField field = buildField(language, segments);
		final List recoStrokes = new ArrayList();
		final Iterator fieldItems = field.items().iterator();
		while (fieldItems.hasNext()) {
			final InkItem fieldItem = (InkItem) fieldItems.next();
			if (fieldItem.is(InkItem$Type.Stroke)) {
				recoStrokes.add(fieldItem);
			}
		}
		final List pendingStrokesuniq = new ArrayList();
		final Iterator ps = pendingStrokes.iterator();
		while (ps.hasNext()) {
			final InkItem item = (InkItem) ps.next();
			// Membership uses InkItem equality; a pending stroke already present in the field is
			// dropped so it is not passed in twice.
			if (!recoStrokes.contains(item)) {
				pendingStrokesuniq.add(item);
			}
		}
		field.setPendingStrokes(pendingStrokesuniq);
		return field;
	}
}
