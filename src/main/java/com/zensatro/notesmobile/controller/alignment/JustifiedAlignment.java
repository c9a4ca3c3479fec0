/*
 * Lays out the current line by placing its words one after another from a start point, each
 * separated from its neighbour by the gap between them, instead of shifting the line as one block
 * as LeftAlignment does. The wrap test, the line-start placement and the no-spacing layout are
 * overridden, and all placement goes through alignWords. alignWords reads and updates the per-word
 * offsets in LineLayoutState, rewrites the current bounds from the start point to the end of the
 * last word, and sets the line position.
 */
package com.zensatro.notesmobile.controller.alignment;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.bean.FloatRect;
import com.zensatro.notesmobile.controller.typeset.layout.LineLayoutState;
import com.zensatro.snt.IWord;

import java.util.Map;

/**
 * Justified alignment strategy.
 * 
 */
public class JustifiedAlignment extends LeftAlignment {

	public JustifiedAlignment(ViewTransform transform) {
		super(transform);
	}

	/**
	 * Left edges are rounded before comparing, so sub-unit drift does not force a wrap; for
	 * example 10.4 and 9.6 both round to 10.
	 */
	@Override
	protected boolean isWrapRequired(LineLayoutState state) {
		// no wrap when the previous bounds are already on the current line
		if (state.getLineStartIndex() != 0 && state.getLastBounds().top == state.getLinePosition()) {
			return false;
		}

		// wrap when the line does not start at the left edge
		if (Math.round(state.getCurrentBounds().left) != Math.round(state.getBounds().left)) {
			return true;
		}

		return false;
	}

	@Override
	protected void layoutWithoutSpacing(LineLayoutState state) {
		// A single word is left where it is; only lines of two or more words are re-packed.
		if (state.getCurrentLine().size() > 1) {
			// line position is not updated
			float lp = state.getLinePosition();
			FloatRect r = state.getCurrentBounds();
			alignWords(state, r.left, r.top);
			// alignWords sets the line position to r.top, so the saved value is restored here.
			state.setLinePosition(lp);
		}
	}

	@Override
	protected void applyLineStart(LineLayoutState state, float linePosition) {
		// Re-packs only when the line is off the left edge or its top differs from linePosition;
		// the comparison is exact.
		if (state.getCurrentBounds().left != state.getBounds().left || state.getCurrentBounds().top != linePosition) {
			alignWords(state, state.getBounds().left, linePosition);
		}

		// CJK words keep their index; other words get index 1.
		if (!PunctuationUtils.isCjk(state.getCurrentWord().getText())) {
			state.getCurrentWord().setIndex(1);
		}
	}

	@Override
	protected void alignWords(final LineLayoutState state, final float x, final float y) {
		Map<IWord, PointF> wordOffsets = state.getWordOffsets();
		IWord previousWord = null;
		float currentX = x;
		for (IWord word : state.getCurrentLine()) {
			// get current offset values
			RectF r = word.getBounds();
			PointF wordOffset = wordOffsets.get(word);

			// The word's current position is its bounds plus any recorded offset; a missing offset
			// counts as zero.
			float originalX = r.left + (wordOffset == null ? 0f : wordOffset.x);
			float originalY = word.getBaseline() + (wordOffset == null ? 0f : wordOffset.y);

			float deltaX = currentX - originalX;
			if (previousWord != null) {
				// The gap is added for every word except the first, so the first word lands
				// exactly at x; for example, with x = 0, a first word ending at 50 and a gap of 5,
				// the second word starts at 55.
				deltaX += InkWords.getGapWidth(previousWord, word);
			}
			float deltaY = y - originalY;
			// No offset entry is created for a word that is already in place.
			if (deltaX != 0 || deltaY != 0) {
				if (wordOffset == null) {
					wordOffset = state.offsetWord(word, deltaX, deltaY);
				} else {
					wordOffset.offset(deltaX, deltaY);
				}
			}

			previousWord = word;
			// The next word starts at this word's right edge after its offset, so word widths are
			// preserved.
			currentX = r.right + (wordOffset == null ? 0f : wordOffset.x);
		}

		FloatRect rect = state.getCurrentBounds();
		rect.set(x, currentX, y, rect.bottom);

		// update line position
		state.setLinePosition(y);
	}
}
