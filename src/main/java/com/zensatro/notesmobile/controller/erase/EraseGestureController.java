package com.zensatro.notesmobile.controller.erase;

import android.graphics.RectF;
import android.util.SparseArray;

import com.zensatro.appFramework.MatrixUtils;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphGraph;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <p>
 * EraseGestureController performs various <em> word-erase </em>
 * operations on {@link Paragraph}
 * </p>
 * 
 * <h2>Word split</h2>
 * <p>
 * When partially erasing a word, the word is split and its right part is
 * shifted together with the following words of the line
 * </p>
 * <p>
 * This controller changes the current paragraph model
 */
public class EraseGestureController {
	/** view transform */
	private final ViewTransform transform;
	/** layout recorder */
	private final EditRecorder recorder;

	/**
	 * widths of the modified paragraphs, keyed by paragraph id
	 */
	private final SparseArray paragraphWidths;

	public EraseGestureController(ViewTransform tx, EditRecorder rec) {
		transform = tx;
		recorder = rec;
		paragraphWidths = new SparseArray();
	}

	/**
	 * Erase a word from the given character index
	 */
	public boolean eraseWord(ParagraphPageModel model, float pathLength, IWord fromWord, int begin) {
		boolean found = false;
		Paragraph nestingParagraph = model.getParagraph(fromWord);
		if (nestingParagraph != null) {
			found = true;
		}

		if (found) {
			nestingParagraph.sortAlineas();
			nestingParagraph.updateBounds();

			// The width is stored before any change, keyed by paragraph id. Erasing again in the
			// same paragraph overwrites it. getModifiedParagraphIds reports these keys.
			paragraphWidths.put(nestingParagraph.getId(), nestingParagraph.getBounds().width());

			// words of the line from the erase position
			final List<IWord> linesAfter = InkWords.getLineWordsFrom(fromWord, begin, nestingParagraph);

			// get last word of current line
			final List<IWord> lastLineWords = InkWords.getLineOf(nestingParagraph, fromWord);
			// The line of fromWord must hold at least one word, or this throws.
			IWord lastLineWord = lastLineWords.get(lastLineWords.size() - 1);

			// erase position inside the word
			final boolean isPartialEraseOnSplit = begin == 0 || begin == fromWord.getCharRanges().size() ? false : true;

			// Order matters: a split wins over the line-start and line-end cases, and a run is
			// erased only when none of them applies.
			if (isPartialEraseOnSplit) {
				// necessary to split words in partial erase
				splitParagraphAt(model, nestingParagraph, fromWord, begin, linesAfter);

			} else if (begin == 0 && InkWords.startsLine(nestingParagraph, fromWord)) {
				// word starts the line
				eraseFromParagraphStart(model, nestingParagraph, fromWord);

			} else if (lastLineWord == fromWord && begin == lastLineWord.getCharRanges().size()) {
				// word ends the line
				eraseToParagraphEnd(model, nestingParagraph, fromWord);

			} else if (!linesAfter.isEmpty()) {
				// full erase of words
				eraseWordRun(model, nestingParagraph, linesAfter);
			}
		}

		// True whenever the word has a paragraph, even if no branch changed anything.
		return found;
	}

	/**
	 * Splits the erased word at the given character index: the left part
	 * stays, the right part and the following words of the line are shifted
	 * to the right, or the right part goes to the next line when there is no
	 * room.
	 * 
	 * @param begin
	 *            the current pointer position (index of character)
	 * @param linesAfter
	 *            list of words of the line from the erase position
	 */
	private void splitParagraphAt(ParagraphPageModel mutableModel, Paragraph nestingParagraph, IWord fromWord, int begin, List<IWord> linesAfter) {

		WordFactory factory = mutableModel.getWordFactory();

		float charSpacing;
		int nbAfterWords = linesAfter.size();

		IWord newWord;
		// The loop below reads linesAfter from index k - kOff = 1, so its first word is skipped,
		// e.g. 4 words gives indices 1, 2 and 3.
		int kOff = 2;
		int kEnd = nbAfterWords + kOff;

		Alinea fromWordAlinea = nestingParagraph.findAlinea(fromWord);

		// The line words are removed before translated copies are added, so no word is in the
		// model twice.
		mutableModel.removeAll(linesAfter);

		// erase original
		mutableModel.remove(fromWord);

		// add the split word - keeps left part
		IWord leftWord = factory.splitWordRange(fromWord, 0, begin);
		mutableModel.addWordToAlinea(leftWord, nestingParagraph, fromWordAlinea);

		// shift applied to the right part
		charSpacing = getSplitWidth(fromWord, begin);

		// create new word (right part)
		newWord = factory.splitWordRange(fromWord, begin, fromWord.getStrokes().size());
		if (!newWord.getText().isEmpty()) {
			// If the shifted right edge would pass the view's max X, the right part moves to the
			// paragraph's left edge one line spacing lower.
			if (fromWord.getBounds().right + charSpacing > transform.getWidth()) {
				// no room left: move to the start of the next line
				newWord = factory.translateWord(newWord, nestingParagraph.getBounds().left - newWord.getBounds().left, transform.getMajorStep());
			} else {
				newWord = factory.translateWord(newWord, charSpacing, 0);
			}
			InkWords.setWordFlag(newWord, 1);
			mutableModel.addWordToAlinea(newWord, nestingParagraph, fromWordAlinea);
		}

		// right part gets the level following the left part's
		InkWords.setWordLevel(newWord, InkWords.getWord(leftWord).getIndexInParagraph() + 1);

		// shift word indices
		ParagraphUtils.shiftWordNumbers(nestingParagraph, newWord);

		// shift the remaining words of the line to the right, skipping the
		// first one
		for (int k = kOff + 1; k < kEnd; k++) {
			mutableModel.addWordToAlinea(factory.translateWord(linesAfter.get(k - kOff), charSpacing, 0), nestingParagraph, fromWordAlinea);
		}

		// update paragraph indexes
		nestingParagraph.sortAlineas();

		recorder.recordWord(nestingParagraph, newWord);
		if (!nestingParagraph.isEmpty()) {
			// The width is recorded only while the paragraph still has words.
			recorder.recordWidth(nestingParagraph, nestingParagraph.getBounds().width());
		}

		recorder.commit(mutableModel);
	}

	/**
	 * Moves the words of the paragraph, from the given word on, one line
	 * lower into a new paragraph that replaces the original one in the layout
	 * graph.
	 */
	private void eraseFromParagraphStart(ParagraphPageModel mutableModel, Paragraph nestingParagraph, IWord fromWord) {
		List<IWord> words;

		// only done when the current page is after the paragraph's page
		int fromPageIndex = transform.getCurrentPageIndex();
		boolean sameSrcDstPages = fromPageIndex > nestingParagraph.getPageIndex();

		int begin = InkWords.indexInParagraph(fromWord, nestingParagraph);
		int end = nestingParagraph.getWords().size();
		// The sublist is copied so the loop does not iterate a view of the paragraph's own word
		// list while words are moved.
		words = new ArrayList<IWord>(nestingParagraph.getWords().subList(begin, end));

		if (sameSrcDstPages) {
			final ParagraphGraph layoutGraph = recorder.getGraphBuilder().buildGraph(mutableModel.getAlineas());
			final Paragraph newParagraph = mutableModel.getParagraphFactory().createParagraph();

			final float gap = transform.getMajorStep();

			// move words to new paragraph
			// one alinea per word category
			final SparseArray lines = new SparseArray();
			for (IWord word : words) {
				int category = InkWords.getWordCategory(word);
				if (lines.get(category) == null) {
					// An alinea is created the first time a category is seen, and later words of
					// that category reuse it.
					lines.append(category, mutableModel.getParagraphFactory().createAlineaAt(newParagraph.getId()));
				}

				// Each word moves straight down by one line spacing, with no horizontal shift.
				mutableModel.replaceWordInAlinea(word, mutableModel.getWordFactory().translateWord(word, 0, gap), newParagraph, (Alinea) lines.get(category));
			}
			newParagraph.sortAlineas();

			// replace
			layoutGraph.replaceParagraph(nestingParagraph, newParagraph);
			// Graph nodes ahead of the new paragraph are dropped, so the graph starts at it.
			while (layoutGraph.getHead() != null && layoutGraph.getHead() != newParagraph) {
				layoutGraph.removeParagraph(layoutGraph.getHead());
			}

			recorder.recordWord(newParagraph, newParagraph.getLastWord());
			recorder.recordAdded(newParagraph);
			recorder.recordLayout(newParagraph);

			// The graph is set only for this commit and cleared right after.
			recorder.setGraph(layoutGraph);
			recorder.commit(mutableModel);
			recorder.setGraph(null);
		}
	}

	/**
	 * Moves the words following the given word to a new paragraph one line
	 * lower; when there are none, the words of a paragraph starting on the
	 * next line are moved instead.
	 */
	private void eraseToParagraphEnd(ParagraphPageModel mutableModel, Paragraph nestingParagraph, IWord fromWord) {
		List<IWord> words;

		// only done when the current page is after the paragraph's page
		int fromPageIndex = transform.getCurrentPageIndex();
		boolean sameSrcDstPages = fromPageIndex > nestingParagraph.getPageIndex();

		// The +1 starts after fromWord; if fromWord is the paragraph's last word, the list is
		// empty.
		int begin = InkWords.indexInParagraph(fromWord, nestingParagraph) + 1;
		int end = nestingParagraph.getWords().size();
		words = new ArrayList<IWord>(nestingParagraph.getWords().subList(begin, end));

		if (sameSrcDstPages) {

			if (words.isEmpty()) {
				// look for another paragraph on the next line
				List<Paragraph> pageParagraphs = mutableModel.getParagraphs();

				// baseline of the next line
				float baseLine = fromWord.getTop() + transform.getMajorStep();

				// allow paragraphs to overlap
				RectF r = new RectF(nestingParagraph.getBounds());
				// The frame grows down by one line spacing so a paragraph on the next line
				// intersects it, e.g. bottom 200 with spacing 40 gives 240.
				r.bottom += transform.getMajorStep();

				Paragraph p;
				for (Iterator<Paragraph> iterator = pageParagraphs.iterator(); iterator.hasNext();) {
					p = iterator.next();
					if (p == nestingParagraph || p.getFirstWord().getTop() != baseLine) {
						continue;
					}

					if (!MatrixUtils.intersects(p.getBounds(), r)) {
						continue;
					}

					// Only the first matching paragraph is handled; the call applies its own page
					// check to that paragraph.
					eraseFromParagraphStart(mutableModel, p, p.getFirstWord());
					break;
				}
			} else {
				final ParagraphGraph layoutGraph = recorder.getGraphBuilder().buildGraph(mutableModel.getAlineas());
				final Paragraph newParagraph = mutableModel.getParagraphFactory().createParagraph();

				final float gap = transform.getMajorStep();

				// move words to new paragraph
				// one alinea per word category
				final SparseArray lines = new SparseArray();
				for (IWord word : words) {
					int category = InkWords.getWordCategory(word);
					if (lines.get(category) == null) {
						lines.append(category, mutableModel.getParagraphFactory().createAlineaAt(newParagraph.getId()));
					}

					mutableModel.replaceWordInAlinea(word, mutableModel.getWordFactory().translateWord(word, 0, gap), newParagraph, (Alinea) lines.get(category));
				}
				newParagraph.sortAlineas();

				// replace
				layoutGraph.replaceParagraph(nestingParagraph, newParagraph);
				while (layoutGraph.getHead() != null && layoutGraph.getHead() != newParagraph) {
					layoutGraph.removeParagraph(layoutGraph.getHead());
				}

				recorder.recordWord(newParagraph, newParagraph.getLastWord());
				recorder.recordAdded(newParagraph);
				recorder.recordLayout(newParagraph);

				recorder.setGraph(layoutGraph);
				recorder.commit(mutableModel);
				recorder.setGraph(null);
			}
		}
	}

	/**
	 * Moves the given words to the start of the next line in a new alinea,
	 * followed by the rest of their alinea; the following alineas of the
	 * paragraph move one line lower.
	 */
	private void eraseWordRun(ParagraphPageModel mutableModel, Paragraph nestingParagraph, List<IWord> runningWords) {

		WordFactory factory = mutableModel.getWordFactory();

		final IWord firstWord = runningWords.get(0);
		final boolean isCjk = PunctuationUtils.isCjk(firstWord.getText());

		// new line receiving the moved words
		Alinea newLine = mutableModel.getParagraphFactory().createAlineaAt(nestingParagraph.getId());

		List<IWord> afterWord;
		int runSize = runningWords.size();

		Alinea destination = nestingParagraph.findAlinea(firstWord);

		// Both lists are collected before removal, since they are read from the current alineas.
		afterWord = collectWordsAfter(destination, runningWords);
		List<IWord> passWords = collectFollowingAlineas(nestingParagraph, destination);

		mutableModel.removeAll(runningWords);
		mutableModel.removeAll(afterWord);
		mutableModel.removeAll(passWords);

		// move the first word of the run to the left edge of the next line
		final float computedGap = nestingParagraph.getBounds().left - firstWord.getBounds().left;
		final float yOff = transform.getMajorStep();

		IWord newWord = factory.translateWord(firstWord, computedGap, yOff);

		// A CJK word keeps its original flag.
		InkWords.setWordFlag(newWord, isCjk ? InkWords.getWordFlags(firstWord) : 1);

		mutableModel.addWordToAlinea(newWord, nestingParagraph, newLine);

		// move the other words of the run by the same offset
		for (int i = 1; i < runSize; i++) {
			mutableModel.addWordToAlinea(factory.translateWord(runningWords.get(i), computedGap, yOff), nestingParagraph, newLine);
		}

		// The rest of the alinea only moves down one line and keeps its x positions.
		for (IWord word1 : afterWord) {
			mutableModel.addWordToAlinea(factory.translateWord(word1, 0, transform.getMajorStep()), nestingParagraph, newLine);
		}
		for (IWord word : passWords) {
			// Words of later alineas go back to the alinea of their own category, one line lower.
			mutableModel.addWordToAlinea(factory.translateWord(word, 0, transform.getMajorStep()), nestingParagraph, nestingParagraph.getAlineaById(InkWords.getWordCategory(word)));
		}

		nestingParagraph.sortAlineas();

		recorder.recordWord(nestingParagraph, newWord);

		if (!nestingParagraph.isEmpty()) {
			recorder.recordWidth(nestingParagraph, nestingParagraph.getBounds().width());
		}

		recorder.commit(mutableModel);
	}

	/**
	 * Return the words of all alineas of destination that come after pivot.
	 */
	private List<IWord> collectFollowingAlineas(Paragraph destination, Alinea pivot) {
		List<Alinea> lines = destination.getAlineas();

		List<IWord> words = new ArrayList<IWord>();
		Alinea line;
		for (Iterator<Alinea> iterator = lines.iterator(); iterator.hasNext();) {
			line = iterator.next();
			// Null and empty alineas are skipped; only alineas starting after the pivot's end
			// index count.
			if (line != null && !line.getWords().isEmpty() && line.getStartIndex() > pivot.getEndIndex()) {
				words.addAll(line.getWords());
			}
		}
		return words;
	}

	/**
	 * Return all words coming after the last word of allWords in lineWords
	 */
	private List<IWord> collectWordsAfter(Alinea lineWords, List<IWord> allWords) {
		// allWords must not be empty. If its last word is not in the alinea, the result is empty.
		IWord lastWord = allWords.get(allWords.size() - 1);

		List<IWord> wordsAfter = new ArrayList<IWord>();
		IWord word;
		boolean copy = false;
		for (Iterator<IWord> wordIterator = lineWords.getWords().iterator(); wordIterator.hasNext();) {
			word = wordIterator.next();
			if (word == lastWord) {
				copy = true;
			} else if (copy) {
				wordsAfter.add(word);
			}
		}

		return wordsAfter;
	}

	/**
	 * @return the ids of all modified paragraphs
	 */
	public List getModifiedParagraphIds() {
		// built on demand, the list is not kept
		final int nPara = paragraphWidths.size();
		final List _p = new ArrayList(nPara);
		for (int i = 0; i < nPara; i++) {
			// SparseArray keys come in ascending order, so the ids are sorted.
			_p.add(Integer.valueOf(paragraphWidths.keyAt(i)));
		}
		return _p;
	}

	/**
	 * Compute the shift applied to the right part of a word split at the
	 * given character index
	 * 
	 * @param word
	 * @param endIndex
	 */
	private static float getSplitWidth(IWord word, int endIndex) {
		float charSpacing = InkWords.getWidth(word);
		// With index 0 the shift is just the word width.
		if (endIndex > 0) {
			RectF r = word.getCharBounds(endIndex - 1);
			RectF l = word.getCharBounds(endIndex);
			// The gap between the characters on each side of the split is added as an absolute
			// value, so overlapping glyphs still widen the shift.
			charSpacing += Math.abs(r.right - l.left);
		}

		return charSpacing;
	}
}
