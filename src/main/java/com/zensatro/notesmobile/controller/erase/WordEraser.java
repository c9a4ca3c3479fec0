/*
 * Erases a range of words from a page model while keeping the parts of partially erased words that
 * lie outside the range. eraseWords first checks that every word has a paragraph, then builds the
 * kept parts as new words, removes the original words, and re-sorts and renumbers the affected
 * paragraphs. The kept parts are built while the originals are still in the model, because each
 * split looks up the paragraph and alinea of its source word.
 */
package com.zensatro.notesmobile.controller.erase;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.TextRangeUtils;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordEraser {
	/**
	 * Erase the given words.
	 * 
	 * @param model
	 *            the page model
	 * @param patternWords
	 *            the words to erase
	 * @return <code>false</code> if a word has no paragraph; nothing is erased
	 *         then.
	 */
	public boolean eraseWords(ParagraphPageModel model, WordRange patternWords) {
		boolean changed = true;
		List<IWord> evidenceWords = patternWords.words;

		// The check stops at the first word without a paragraph, and the method then returns false
		// without touching the model.
		for (Iterator<IWord> iterator = evidenceWords.iterator(); changed && iterator.hasNext();) {
			changed = model.getParagraph(iterator.next()) != null;
		}

		if (changed) {
			final List<Paragraph> eraseResult = computeParagraphSplits(model, patternWords);

			for (IWord w : evidenceWords) {
				model.remove(w);
			}

			for (Paragraph p : eraseResult) {
				p.sortAlineas();
				// Word indices are reassigned after sorting so they follow the new order.
				InkWords.setWordIndices(p.getWords());
			}
		}

		return changed;
	}

	private List<Paragraph> computeParagraphSplits(ParagraphPageModel model, WordRange evidence) {
		List<Paragraph> impactedParagraphs = new ArrayList<Paragraph>();

		WordRange splits = new WordRange();
		// splits receives the complement of the evidence range; its words, starts and ends lists
		// are read in parallel below.
		TextRangeUtils.complement(evidence, splits);

		WordFactory wordFactory = model.getWordFactory();
		for (int i = 0; i < splits.words.size(); i++) {
			IWord currentWord = splits.words.get(i);
			Paragraph ownerParagraph = model.getParagraph(currentWord);

			int begin = splits.starts.get(i).intValue();
			// end is clamped to the word's character count.
			int end = Math.min(splits.ends.get(i).intValue(), currentWord.getCharRanges().size());
			// Only a strict sub-range produces a new word; for a five-character word, 0 to 5 adds
			// nothing, while 2 to 5 adds a word made of characters 2 to 4.
			if (begin != end && (begin > 0 || end < currentWord.getCharRanges().size())) {
				// create new word from subset of glyphs
				IWord newWord = wordFactory.splitWordRange(currentWord, begin, end);
				// Parts with empty text are not added, and their paragraph is not marked as
				// impacted.
				if (!newWord.getText().isEmpty()) {
					model.addWordToAlinea(newWord, ownerParagraph, ownerParagraph.findAlinea(currentWord));
					if (!impactedParagraphs.contains(ownerParagraph)) {
						impactedParagraphs.add(ownerParagraph);
					}
				}
			}
			else if (begin == end) {
				throw new RuntimeException("error: EraseGestureController - computeSplitCords begin == end == " + begin
						+ " for word " + currentWord);

			}
		}
		return impactedParagraphs;
	}

}
