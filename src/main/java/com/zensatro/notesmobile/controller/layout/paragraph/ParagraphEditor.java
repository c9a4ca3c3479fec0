/*
 * Static helpers that edit ink paragraphs on a ParagraphPageModel: they cut a selected word range
 * out of its paragraphs, insert or move words, renumber the words that follow, and then run the
 * EditRecorder layout. mergeWords, mergeParagraphs and mergeLine are the entry points. Each reads
 * paragraph geometry first, changes the model through splitWordSequence, applyChanges and
 * rebuildWords, and then records left, top and width on the recorder before it calls layout. The
 * model swaps words for copies as it goes, so words are looked up again through getReplacement
 * after each step, and the final range is built from those copies after a successful layout.
 */
package com.zensatro.notesmobile.controller.layout.paragraph;

import android.util.SparseArray;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.text.TextRangeUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.bean.WordBox;
import com.zensatro.notesmobile.bean.WordSpan;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.WordChangeSet;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ParagraphEditor {

	/**
	 * Turns each range entry into a word holding only its characters from starts[i] to ends[i],
	 * attaches it through InkWords and drops pieces whose text is empty; a null range gives an
	 * empty list. The three lists of the range are read by the same index, so they must have equal
	 * length.
	 */
	public static List toWordList(WordFactory wordFactory, WordRange wordRange) {
		List result;

		if (wordRange != null) {
			final int count = wordRange.words.size();
			result = new ArrayList(count);
			for (int i = 0; i < count; i++) {
				IWord word = wordRange.words.get(i);
				int startChar = wordRange.starts.get(i).intValue();
				int endChar = wordRange.ends.get(i).intValue();

				word = wordFactory.splitWordRange(word, startChar, endChar);
				if (!word.getText().isEmpty()) {
					InkWords.attachWord(word);
					result.add(word);
				}
			}
		} else {
			result = new ArrayList(0);
		}

		return result;
	}

	/**
	 * Replaces the selected range with the given words, inserted at character endCharId of
	 * endWord, and lays the page out again; it returns true only when the recorder layout
	 * succeeds. The range must not be empty, because its first and last entries are read directly.
	 */
	public static boolean mergeWords(InkController controller, EditRecorder editRecorder, WordRange wordRange, List words, IWord endWord,
			int endCharId) {

		ParagraphPageModel paragraphPageModel = controller.getEditor().getController();
		final boolean isJapanese = false;
		for (Iterator i = words.iterator(); i.hasNext();) {
			IWord word = (IWord) i.next();

			// Words whose getSpaceCount is zero get a flag of 1 unless their text is CJK.
			if ((InkWords.getSpaceCount(word) == 0) && !PunctuationUtils.isCjk(word.getText())) {
				InkWords.setWordFlag(word, 1);
			}
		}

		final int wordCount = wordRange.words.size();
		WordSpan startWordSpan = new WordSpan(wordRange.starts.get(0).intValue(), wordRange.ends.get(0).intValue(),
				wordRange.words.get(0));
		WordSpan endWordSpan = new WordSpan(wordRange.starts.get(wordCount - 1).intValue(), wordRange.ends.get(wordCount - 1)
				.intValue(), wordRange.words.get(wordCount - 1));

		List wordBoxChangeList = new ArrayList();
		// The word flags serve as paragraph ids here: they are passed to getParagraphAt to find
		// the paragraphs of the first and last selected word and of endWord.
		final int startId = InkWords.getWordFlags(startWordSpan.getWord());
		final int endId = InkWords.getWordFlags(endWordSpan.getWord());
		final int eraseId = InkWords.getWordFlags(endWord);
		final Paragraph startPara = paragraphPageModel.getParagraphAt(startId);
		final Paragraph endPara = (startId == endId) ? startPara : paragraphPageModel.getParagraphAt(endId);
		final Paragraph erasePara = paragraphPageModel.getParagraphAt(eraseId);

		// Geometry is read before any edit because the later steps change these paragraphs; the
		// saved values are written back to the recorder once the model has changed.
		final float oldLeft = erasePara.getBounds().left;
		final float oldTop = erasePara.getStartValue();
		final float oldWidth = erasePara.getBounds().width();

		final float paraLeftStart = startPara.getBounds().left;
		final float paraLeftEnd = endPara.getBounds().left;
		final float paraWidthStart = startPara.getBounds().width();
		final float paraWidthEnd = endPara.getBounds().width();
		final float paraTopStart = startPara.getStartValue();
		final float paraTopEnd = endPara.getStartValue();

		IWord startNeighbor = com.zensatro.notesmobile.util.ParagraphUtils.getPreviousWord(startPara, wordRange.words.get(0));
		if (startNeighbor != null) {
			editRecorder.addWord(startPara, startNeighbor);
		}
		// With endCharId 0 the insertion is at the very start of endWord, so words lying between
		// the first selected word and endWord on the same line are also collected as change boxes.
		if (endCharId == 0) {
			collectSplitChanges(paragraphPageModel, erasePara, wordRange.words.get(0), paragraphPageModel.getReplacement(endWord), endCharId,
					wordBoxChangeList);
		}

		// replace the selected word range by the given words
		wordBoxChangeList.addAll(splitWordSequence(paragraphPageModel, wordRange));
		// The order matters: splitWordSequence reads the old range entries before the range is
		// cleared, and applyChanges then works with the new words and their model copies.
		TextRangeUtils.clear(wordRange);
		TextRangeUtils.addWords(wordRange, words);
		applyChanges(paragraphPageModel, wordBoxChangeList, wordRange);
		// endWord is looked up through getReplacement because the previous steps may already have
		// swapped it for a copy.
		rebuildWords(paragraphPageModel, paragraphPageModel.getReplacement(endWord), endCharId, wordRange.words);

		editRecorder.startLayout(paragraphPageModel, erasePara, isJapanese);
		// Only non-empty paragraphs get their saved position back; the last word of startPara is
		// read by index and needs at least one word.
		if (!startPara.isEmpty()) {
			editRecorder.setLeft(startPara, paraLeftStart);
			editRecorder.setWidth(startPara, paraWidthStart);
			editRecorder.setTop(startPara, paraTopStart);
			editRecorder.addWord(startPara, (IWord) startPara.getWords().get(startPara.getWords().size() - 1));
		}
		// endPara is restored separately only when the range spans two paragraphs; otherwise it is
		// the same object as startPara.
		if (startId != endId && !endPara.isEmpty()) {
			editRecorder.setLeft(endPara, paraLeftEnd);
			editRecorder.setWidth(endPara, paraWidthEnd);
			editRecorder.setTop(endPara, paraTopEnd);
		}
		// The width never shrinks: an old width of 300 with a measured 280 gives 300, and a
		// measured 340 gives 340.
		final float predictedWidth = Math.max(oldWidth, ParagraphUtils.measureWidth(erasePara));

		// restore the position of the paragraph holding the erased word
		editRecorder.activate(erasePara);
		editRecorder.setLeft(erasePara, oldLeft);
		editRecorder.setTop(erasePara, oldTop);
		editRecorder.setWidth(erasePara, predictedWidth);
		// The first and, when there are several, the last inserted word are passed through their
		// current model copies.
		editRecorder.addWord(erasePara, paragraphPageModel.getReplacement((IWord) words.get(0)));
		if (words.size() > 1) {
			editRecorder.addWord(erasePara, paragraphPageModel.getReplacement((IWord) words.get(words.size() - 1)));
		}

		boolean passed = false;

		if (editRecorder.layout(paragraphPageModel)) {
			passed = true;
			// finish replaces the laid out words with their moved copies: the range follows them
			editRecorder.finish();
			// Each range word is mapped to its copy; the range is refilled only when every copy is
			// still in the model and stays empty otherwise.
			List resolvedRecognizedInkWords = new ArrayList();
			for (Iterator i = wordRange.words.iterator(); i.hasNext();) {
				IWord word = (IWord) i.next();
				resolvedRecognizedInkWords.add(paragraphPageModel.getReplacement(word));
			}

			TextRangeUtils.clear(wordRange);
			// only select the words again when all of them are still on the model
			if (!resolvedRecognizedInkWords.isEmpty() && paragraphPageModel.getWords().containsAll(resolvedRecognizedInkWords)) {
				TextRangeUtils.addWords(wordRange, resolvedRecognizedInkWords);
			}

			paragraphPageModel.clearCache();
		}
		return passed;
	}

	/**
	 * combines the given paragraphs into the first one
	 */
	public static Paragraph mergeParagraphs(InkController controller, EditRecorder editRecorder, List paragraphs) {
		ParagraphPageModel paragraphPageModel = controller.getEditor().getController();
		Paragraph target = null;
		// Empty paragraphs are dropped and the model's paragraph list is sorted into the default
		// order before the given list is read.
		ParagraphUtils.removeEmpty(paragraphPageModel.getParagraphs());

		Collections.sort(paragraphPageModel.getParagraphs(), ParagraphUserParams.defaultOrder);

		// The given list needs at least one paragraph, and the first one must hold words, because
		// its last word is read at once. lastWordEndChar is the count of character ranges: for a
		// word with 5 ranges, rebuildWords keeps chars 0..5 as the leading piece and appends the
		// collected words after it.
		target = ((Paragraph) paragraphs.get(0)).asParagraph();
		final float oldWidth = target.getBounds().width();
		final IWord lastWord = target.getLastWord();
		final int lastWordEndChar = lastWord.getCharRanges().size();

		List paragraphsToAdd = paragraphs.subList(1, paragraphs.size());
		List wordToAdd = new ArrayList();
		for (Iterator i = paragraphsToAdd.iterator(); i.hasNext();) {
			Paragraph paragraph = (Paragraph) i.next();

			// For each later paragraph with words, boundary words that PunctuationUtils marks as
			// needing a space are passed to the recorder, and all of its words are queued for
			// appending.
			if (!paragraph.isEmpty()) {
				if (PunctuationUtils.needsSpaceBefore(paragraph.getFirstWord().getText())) {
					editRecorder.addWord(paragraph, paragraph.getFirstWord());
				}
				if (PunctuationUtils.needsSpaceAfter(paragraph.getLastWord().getText())) {
					editRecorder.addWord(paragraph, paragraph.getLastWord());
				}
				wordToAdd.addAll(paragraph.getWords());
			}
		}
		if (PunctuationUtils.needsSpaceAfter(target.getLastWord().getText())) {
			editRecorder.addWord(target, target.getLastWord());
		}

		// append the collected words after the last word of the target paragraph
		rebuildWords(paragraphPageModel, lastWord, lastWordEndChar, wordToAdd);

		editRecorder.startLayout(paragraphPageModel, target, false);
		// The target is fetched again by its id, so the width is set on whatever object the model
		// now holds for it.
		target = paragraphPageModel.getParagraphAt(target.getId());
		editRecorder.setWidth(target, oldWidth);

		// Returns the merged paragraph when layout succeeds and null otherwise.
		if (editRecorder.layout(paragraphPageModel)) {
			paragraphPageModel.clearCache();
			editRecorder.finish();
		} else {
			target = null;
		}
		return target;
	}

	/**
	 * Builds a WordChangeSet from the boxes, last box first, and skips boxes whose paragraph is
	 * missing or empty. When the range has words, their current model copies are set on the change
	 * set before each box is added.
	 */
	public static void applyChanges(ParagraphPageModel pageModel, List wordBoxes, WordRange wordRange) {
		final WordChangeSet changeSet = new WordChangeSet();
		for (int i = wordBoxes.size() - 1; i >= 0; i--) {
			final WordBox wordBox = (WordBox) wordBoxes.get(i);
			final Paragraph paragraph = pageModel.getParagraphAt(wordBox.getIndex());
			if (paragraph != null && !paragraph.isEmpty()) {
				if (wordRange != null && !wordRange.words.isEmpty()) {
					List newWords = new ArrayList(wordRange.words.size());
					for (Iterator j = wordRange.words.iterator(); j.hasNext();) {
						IWord word = (IWord) j.next();
						word = pageModel.getReplacement(word);
						newWords.add(word);
					}
					changeSet.setWords(newWords);
				}
				changeSet.addChange(pageModel, paragraph, wordBox);
			}
		}
	}

	/**
	 * Adds one WordBox from the earlier to the later of startWord and erasedWord, but only when
	 * both share a baseline and the same flags (their paragraph id). Indices come from their model
	 * copies, and equal indices add nothing; for example, start at index 4 and erased at 2 gives a
	 * box from erasedWord to startWord.
	 */
	public static void collectSplitChanges(ParagraphPageModel media, Paragraph paragraph, IWord startWord, IWord erasedWord,
			int endCharId, List wordBoxChangeList) {
		if (startWord.getBaseline() == erasedWord.getBaseline() && InkWords.getWordFlags(startWord) == InkWords.getWordFlags(erasedWord)) {
			startWord = media.getReplacement(startWord);
			final int startWordIndex = com.zensatro.notesmobile.util.ParagraphUtils.indexOfWord(paragraph, startWord);
			erasedWord = media.getReplacement(erasedWord);
			final int endWordIndex = com.zensatro.notesmobile.util.ParagraphUtils.indexOfWord(paragraph, erasedWord);

			if (startWordIndex > endWordIndex) {
				final WordBox init = WordBox.fromWords(paragraph, erasedWord, startWord);
				wordBoxChangeList.add(init);
			} else if (startWordIndex < endWordIndex) {
				final WordBox init = WordBox.fromWords(paragraph, startWord, erasedWord);
				wordBoxChangeList.add(init);
			}
		}
	}

	/**
	 * For each range entry, records a glyph box for its selected span in that word's paragraph and
	 * removes the whole word from the model. Afterwards the unselected head of the first word and
	 * the tail of the last word are split off and put back; a first entry selecting chars 3..7,
	 * for example, gets chars 0..3 re-added. The range needs at least one entry, or startWordSpan
	 * and startPara stay null.
	 */
	public static List splitWordSequence(ParagraphPageModel pageModel, WordRange wordRange) {
		List wordBoxChangeList = new ArrayList();
		IWord word;
		int startChar, endChar;
		WordSpan startWordSpan = null, endWordSpan = null;
		Paragraph paragraph, startPara = null, endPara = null;
		WordSpan wordSpan;
		final int count = wordRange.words.size();
		for (int i = 0; i < count; i++) {
			word = wordRange.words.get(i);
			startChar = wordRange.starts.get(i).intValue();
			endChar = wordRange.ends.get(i).intValue();
			paragraph = pageModel.getParagraphAt(InkWords.getWordFlags(word));
			wordSpan = new WordSpan(startChar, endChar, word);
			final WordBox wordBox = WordBox.fromGlyphs(paragraph, wordSpan, wordSpan);
			wordBoxChangeList.add(wordBox);

			if (i == 0) {
				startWordSpan = wordSpan;
				startPara = paragraph;
			}

			if (i == count - 1) {
				endWordSpan = wordSpan;
				endPara = paragraph;
			}

			pageModel.remove(word);
		}
		splitAt(pageModel, startWordSpan.getWord(), 0, startWordSpan.getStart());
		splitAtEnd(pageModel, endWordSpan.getWord(), endWordSpan.getEnd());
		// Both paragraphs sort their alineas again after the pieces have been re-added.
		startPara.sortAlineas();
		endPara.sortAlineas();

		return wordBoxChangeList;
	}

	/**
	 * Splits the target word at the given character, inserts copies of the given words after the split and renumbers the rest of the
	 * paragraph
	 */
	public static List rebuildWords(ParagraphPageModel pageModel, IWord targetWord, int startEraseId, List recognizedInkWords) {
		// The input is copied, so clearing it at the end leaves the caller's list alone; the
		// returned list holds only the inserted copies.
		recognizedInkWords = new ArrayList(recognizedInkWords);
		List resultWords = new ArrayList();
		IWord tmpWord = null, splitWord, replacementWord;
		final WordFactory factory = pageModel.getWordFactory();
		final Paragraph paragraph = pageModel.getParagraph(targetWord);
		Alinea alinea = paragraph.findAlinea(targetWord);
		// The word list is saved before any removal, so the words after wordIndex can still be
		// renumbered once the paragraph has changed.
		final List oldWords = new ArrayList(paragraph.getWords());

		int wordIndex = InkWords.indexInParagraph(targetWord, paragraph);
		// level is the running index given to each placed word; it starts at the index of
		// targetWord.
		int level = InkWords.getWord(targetWord).getIndexInParagraph();
		final boolean isAtBeginOfLine = InkWords.startsLine(paragraph, targetWord);
		pageModel.remove(targetWord);
		// With startEraseId 0 there is no leading piece. Otherwise chars 0..startEraseId become a
		// word that keeps the original flag; for example, a split at 3 keeps chars 0..3.
		if (startEraseId > 0) {
			int spaces = InkWords.getSpaceCount(targetWord);
			// new leading split word
			splitWord = pageModel.getWordFactory().splitWordRange(targetWord, 0, startEraseId);
			if (!splitWord.getText().isEmpty()) {
				// assign the original space count to the first word
				InkWords.setWordFlag(splitWord, spaces);
				pageModel.addWordToAlinea(splitWord, paragraph, alinea);
			}
		}

		// add copies of the given words to the paragraph after the split point
		for (Iterator i = recognizedInkWords.iterator(); i.hasNext();) {
			tmpWord = (IWord) i.next();
			final int spaces = InkWords.getSpaceCount(tmpWord);
			// When targetWord starts a line and nothing of it is kept before the split, each word
			// is moved by the offset between its left and baseline and those of targetWord, so it
			// lands where targetWord was; in every other case a plain copy is used.
			replacementWord = isAtBeginOfLine && (startEraseId == 0) ? factory.translateWord(tmpWord, targetWord.getLeft() - tmpWord.getLeft(),
					targetWord.getBaseline() - tmpWord.getBaseline()) : factory.copyWord(tmpWord);

			// level rises only when a leading piece exists, so with startEraseId 0 every inserted
			// word keeps the index of targetWord.
			if (startEraseId > 0) {
				level++;
			}

			InkWords.setWordLevel(replacementWord, level);
			InkWords.setWordFlag(replacementWord, spaces);
			pageModel.replaceWordInAlinea(tmpWord, replacementWord, paragraph, alinea);
			resultWords.add(replacementWord);
		}

		// add the rest of the target word behind the inserted words
		if (startEraseId != targetWord.getCharRanges().size()) {
			if (startEraseId != 0) {
				splitWord = factory.splitWordRange(targetWord, startEraseId, targetWord.getCharRanges().size());
				level++;
				InkWords.setWordLevel(splitWord, level);
				targetWord = splitWord;
			}
			if (targetWord.getStrokeCount() != 0) {
				// create a new ink word containing the remaining glyph range
				splitWord = factory.copyWord(targetWord);
				if (!PunctuationUtils.isCjk(splitWord.getText())) {
					InkWords.setWordFlag(splitWord, 1);
				}
				level++;
				InkWords.setWordLevel(splitWord, level);
				pageModel.replaceWordInAlinea(targetWord, splitWord, paragraph, alinea);
			}
		}

		// Each word that followed targetWord is swapped for a copy with the next level, so indices
		// keep rising past the inserted words.
		for (int i = wordIndex + 1; i < oldWords.size(); i++) {
			// renumber the following words of the paragraph
			tmpWord = factory.copyWord((IWord) oldWords.get(i));
			level++;
			InkWords.setWordLevel(tmpWord, level);
			pageModel.replaceWord((IWord) oldWords.get(i), tmpWord, paragraph);

		}
		paragraph.sortAlineas();
		recognizedInkWords.clear();
		recognizedInkWords.addAll(resultWords);

		return recognizedInkWords;
	}

	/**
	 * Passes the part of word from startChar up to its stroke count to splitAt.
	 */
	private static void splitAtEnd(ParagraphPageModel pageModel, IWord word, int startChar) {
		splitAt(pageModel, word, startChar, word.getStrokeCount());
	}

	/**
	 * Adds the startChar..endChar piece of word back to the paragraph and alinea that held word;
	 * equal bounds or empty text add nothing. The paragraph is found from the flags of word, so
	 * those must still name it after word was removed from the model.
	 */
	private static void splitAt(ParagraphPageModel pageModel, IWord word, int startChar, int endChar) {
		if (startChar != endChar) {
			IWord rangeWord = pageModel.getWordFactory().splitWordRange(word, startChar, endChar);
			if (!rangeWord.getText().isEmpty()) {
				Paragraph paragraph = pageModel.getParagraphAt(InkWords.getWordFlags(word));
				pageModel.addWordToAlinea(rangeWord, paragraph, paragraph.findAlinea(word));
				paragraph.sortAlineas();
			}
		}
	}

	/**
	 * Moves the selected range by toX and toY into new paragraphs built from participants and lays
	 * the page out again. Start and end paragraph geometry is read before the split and restored
	 * on the recorder afterwards; the result is whether layout succeeded.
	 */
	public static boolean mergeLine(final InkController controller, ViewTransform viewTransform, final EditRecorder editRecorder,
			final WordRange wordRange, List participants, float toX, float toY) {

		ParagraphPageModel paragraphPageModel = controller.getEditor().getController();
		IWord word;
		WordSpan startWordSpan, endWordSpan;
		Paragraph paragraph, startPara, endPara;
		int startId, endId;
		final int wordCount = wordRange.words.size();

		startWordSpan = new WordSpan(wordRange.starts.get(0).intValue(), wordRange.ends.get(0).intValue(),
				wordRange.words.get(0));
		endWordSpan = new WordSpan(wordRange.starts.get(wordCount - 1).intValue(), wordRange.ends.get(wordCount - 1)
				.intValue(), wordRange.words.get(wordCount - 1));

		startId = InkWords.getWordFlags(startWordSpan.getWord());
		endId = InkWords.getWordFlags(endWordSpan.getWord());

		startPara = paragraphPageModel.getParagraphAt(startId);
		endPara = paragraphPageModel.getParagraphAt(endId);
		final float oldLeftStart = startPara.getBounds().left;
		final float oldLeftEnd = endPara.getBounds().left;
		final float oldWidthStart = startPara.getBounds().width();
		final float oldWidthEnd = endPara.getBounds().width();
		final float oldTopStart = startPara.getStartValue();
		final float oldTopEnd = endPara.getStartValue();
		List wordBoxChangeList = splitWordSequence(paragraphPageModel, wordRange);

		// assignParagraphs must run before applyChanges: it refills wordRange with the moved
		// copies, and applyChanges then puts those on the change set.
		SparseArray paragraphs = assignParagraphs(paragraphPageModel, viewTransform, wordRange, participants, toX, toY);
		applyChanges(paragraphPageModel, wordBoxChangeList, wordRange);

		if (!startPara.isEmpty()) {
			editRecorder.setLeft(startPara, oldLeftStart);
			editRecorder.setWidth(startPara, oldWidthStart);
			editRecorder.setTop(startPara, oldTopStart);
			editRecorder.addWord(startPara, (IWord) startPara.getWords().get(startPara.getWords().size() - 1));
		}
		if (startId != endId && !endPara.isEmpty()) {
			editRecorder.setLeft(endPara, oldLeftEnd);
			editRecorder.setWidth(endPara, oldWidthEnd);
			editRecorder.setTop(endPara, oldTopEnd);
		}

		boolean passed = false;
		paragraph = null;
		int i = 0;
		// Each new paragraph keeps its current width on the recorder.
		for (int size = paragraphs.size(); i < size; i++) {
			paragraph = (Paragraph) paragraphs.valueAt(i);
			editRecorder.setWidth(paragraph, paragraph.getBounds().width());
		}

		if (editRecorder.layout(paragraphPageModel)) {
			passed = true;
			List resolvedRecognizedInkWords = new ArrayList();
			for (Iterator j = wordRange.words.iterator(); j.hasNext();) {
				word = (IWord) j.next();
				resolvedRecognizedInkWords.add(paragraphPageModel.getReplacement(word));
			}

			// After layout the range holds the model copies, and the selection is dropped if the
			// first copy is no longer in the model.
			if (!resolvedRecognizedInkWords.isEmpty()) {
				TextRangeUtils.clear(wordRange);
				TextRangeUtils.addWords(wordRange, resolvedRecognizedInkWords);
			}
			paragraphPageModel.clearCache();
			if (!paragraphPageModel.getWords().contains(resolvedRecognizedInkWords.get(0))) {
				TextRangeUtils.clear(wordRange);
			}
			editRecorder.finish();
		}
		return passed;
	}

	/**
	 * Translates each participant by toX and by a snapped vertical offset. The copies are grouped
	 * into fresh paragraphs keyed by the old word flags and into fresh alineas keyed by
	 * getWordCategory. For example, with a baseline of 100 and toY 37, snapY(137) becomes the new
	 * baseline and the word moves by that value minus 100. Returns the new paragraphs and replaces
	 * wordRange with the moved copies when there are any.
	 */
	private static SparseArray assignParagraphs(ParagraphPageModel paragraphPageModel, ViewTransform viewTransform, WordRange wordRange,
			List participants, float toX, float toY) {

		final List<IWord> resultCollector = new ArrayList<IWord>();

		int paragraphId, alineaId;
		Paragraph paragraph;
		Alinea alinea;
		IWord word, tmpWord;
		final SparseArray paragraphs = new SparseArray();
		final SparseArray alineas = new SparseArray();
		float top, targetTop;
		for (Iterator iterator = participants.iterator(); iterator.hasNext();) {
			word = (IWord) iterator.next();
			paragraphId = InkWords.getWordFlags(word);
			if (paragraphs.indexOfKey(paragraphId) >= 0) {
				paragraph = (Paragraph) paragraphs.get(paragraphId);
			} else {
				paragraph = paragraphPageModel.getFactory().createParagraph();
				paragraphs.put(paragraphId, paragraph);
			}
			top = word.getBaseline();
			// clamp the mapped target position to the minimum y of the view transform
			targetTop = viewTransform.snapY(word.getBaseline() + toY);
			if (targetTop < viewTransform.getVerticalStart()) {
				targetTop = viewTransform.getVerticalStart();
			}
			tmpWord = paragraphPageModel.getWordFactory().translateWord(word, toX, targetTop - top);

			alineaId = InkWords.getWordCategory(word);
			if (alineas.indexOfKey(alineaId) >= 0) {
				alinea = (Alinea) alineas.get(alineaId);
			} else {
				alinea = paragraphPageModel.getFactory().createAlineaAt(paragraph.getId());
				alineas.put(alineaId, alinea);
			}
			paragraphPageModel.addWordToAlinea(tmpWord, paragraph, alinea);
			resultCollector.add(tmpWord);
		}
		if (!resultCollector.isEmpty()) {
			TextRangeUtils.clear(wordRange);
			TextRangeUtils.addWords(wordRange, resultCollector);
		}
		return paragraphs;
	}
}
