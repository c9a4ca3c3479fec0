/*
 * Moves handwritten words around after a split at a stroke position inside a word, so that lines
 * and paragraphs close up again. reflowWord is the entry point. It finds the word's paragraph,
 * sorts its alineas and refreshes its bounds, then sorts the split position into a case and hands
 * it to one of several private strategies. Strategies that move words between lines remove the
 * words from the page model and add translated copies back into alineas. They then update the
 * EditRecorder's layout, start word, width and target. Strategies that move words within one line
 * replace each word in place and record the paragraph id in changedParagraphIds, which a caller
 * drains with takeChangedParagraphIds.
 */
package com.zensatro.notesmobile.controller.erase;

import android.graphics.RectF;
import android.util.SparseArray;

import com.zensatro.appFramework.MatrixUtils;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reflows the words of a paragraph to keep its lines tidy.
 */
public class WordReflower {

    /**
     * Supplies page width, vertical start and the major step, which every vertical move here uses
     * as the height of one line.
     */
    private final ViewTransform document;
    private final EditRecorder layoutEditor;

    /**
     * Raw set of paragraph ids filled only by reflowWordInLine and shiftWordAndTrail, so repeated
     * edits to one paragraph are recorded once.
     */
    private final Set changedParagraphIds;

    public WordReflower(ViewTransform document, EditRecorder layoutEditor) {
        this.document = document;
        this.layoutEditor = layoutEditor;
        changedParagraphIds = new HashSet();
    }

    /**
     * Copies the ids before clearing, so each id is reported once per drain; a call with no edits
     * since the last drain returns an empty list.
     */
    public List takeChangedParagraphIds() {
        List changedParagraphs = new ArrayList(changedParagraphIds);
        changedParagraphIds.clear();
        return changedParagraphs;
    }

    /**
     * Returns false only when the page model has no paragraph for splitWord; every other case runs
     * exactly one strategy and returns true. A splitIndex of 0 means the split is before the
     * word's first stroke, and getStrokeCount means it is after the last.
     */
    public boolean reflowWord(ParagraphPageModel pageModel, float paragraphLeft, IWord splitWord, int splitIndex) {
        Paragraph paragraph = pageModel.getParagraph(splitWord);
        if (paragraph == null) {
            return false;
        }

        // Sorting and refreshing bounds first keeps the line lookups and
        // paragraph.getBounds().left below in step with the current words.
        paragraph.sortAlineas();
        paragraph.updateBounds();
        List splitWordLine = InkWords.getLineOf(paragraph, splitWord);
        int lineIndex;
        IWord lineWord;
        // A split inside a word that does not end its line continues from the next word
        if (splitIndex != 0 && splitWordLine.indexOf(splitWord) != splitWordLine.size() - 1) {
            lineIndex = 0;
            lineWord = (IWord) paragraph.getWords().get(paragraph.getWords().indexOf(splitWord) + 1);
        } else {
            lineIndex = splitIndex;
            lineWord = splitWord;
        }

        boolean startOfLine = InkWords.startsLine(paragraph, lineWord);
        // endOfLine needs both the last word of its line and a split after its final stroke; a
        // split inside that word does not count.
        boolean endOfLine = InkWords.isLastInLine(paragraph, lineWord) && splitIndex == lineWord.getStrokeCount();
        float wordOverflow = lineWord.getLeft() - paragraph.getBounds().left;
        // With getLeft 300, paragraph left 50 and width 100, the overflow is 250, which exceeds
        // 200, so the word counts as stuck.
        boolean outgoingStuck = startOfLine && wordOverflow > InkWords.getWidth(lineWord) * 2.0F;
        IWord prevWord = com.zensatro.notesmobile.util.ParagraphUtils.getPreviousWord(paragraph, lineWord);
        IWord nextWord = com.zensatro.notesmobile.util.ParagraphUtils.getNextWord(paragraph, lineWord);
        // With page width 1000 and previous right 700 there are 300 units of room; a word of
        // bounds width 120 plus InkWords width 100 needs 220, so the room counts as much.
        boolean muchRoomOnConnectedLine = prevWord != null && document.getWidth() - prevWord.getRight() > lineWord.getBounds().width() + InkWords.getWidth(lineWord);

        // The branches are tried in order and the first match wins, so a stuck word is closed up
        // before any cross-line move is considered.
        if (outgoingStuck) {
            shiftWordsRight(pageModel, paragraph, lineWord, wordOverflow);
        } else if (isOnDifferentLine(prevWord, lineWord) && lineIndex == 0) {
            carryWordBack(pageModel, paragraph, lineWord, prevWord);
        } else if (isOnDifferentLine(lineWord, nextWord) && lineIndex == lineWord.getStrokeCount()) {
            carryWordBack(pageModel, paragraph, nextWord, lineWord);
        } else if (prevWord == null && startOfLine && splitIndex == 0) {
            shiftTrailingWords(pageModel, paragraph, splitWord);
        } else if (nextWord == null && endOfLine && lineIndex == lineWord.getStrokeCount()) {
            pullUpFromBelow(pageModel, paragraph, splitWord);
        } else if (startOfLine && muchRoomOnConnectedLine) {
            shiftLineWithAlineas(pageModel, paragraph, lineWord, prevWord);
        } else if (endOfLine && nextWord != null && lineIndex == lineWord.getStrokeCount()) {
            shiftLineWithAlineas(pageModel, paragraph, nextWord, lineWord);
        } else if (startOfLine && !muchRoomOnConnectedLine) {
            if (prevWord != null) {
                shiftWordAndTrail(pageModel, paragraph, lineWord, prevWord);
            } else {
                reflowWordInLine(pageModel, paragraph, paragraphLeft, lineWord, lineIndex);
            }
        } else {
            int splitWordIndex = InkWords.indexInParagraph(lineWord, paragraph);
            IWord leftWord = (IWord) paragraph.getWords().get(splitWordIndex - 1);
            float spaceLeft = lineWord.getLeft() - leftWord.getRight();
            if (spaceLeft > InkWords.getWidth(lineWord) * 2.0F) {
                shiftWordsRight(pageModel, paragraph, lineWord, spaceLeft);
            } else {
                reflowWordInLine(pageModel, paragraph, paragraphLeft, lineWord, lineIndex);
            }
        }
        return true;
    }

    /**
     * Lines are told apart by the alinea id of the underlying Word; a null on either side gives
     * false, so a missing neighbour never picks a cross-line branch.
     */
    private boolean isOnDifferentLine(IWord word1, IWord word2) {
        return word1 != null &&
                word2 != null &&
                InkWords.getWord(word1).getAlineaId() != InkWords.getWord(word2).getAlineaId();
    }

    /**
     * Moves the rest of wordToShift's line up one major step so that it continues after
     * previousWord, all within wordToShift's alinea. Lower lines of that alinea and words of
     * alineas that start to the right of it also move up one step.
     */
    private void shiftLineWithAlineas(ParagraphPageModel pageModel, Paragraph paragraph, IWord wordToShift, IWord previousWord) {
        WordFactory wordFactory = pageModel.getWordFactory();
        Alinea alinea = paragraph.findAlinea(wordToShift);

        float oldParagraphRight = paragraph.getBounds().right;
        // All three lists are gathered before anything is removed, so they reflect the layout
        // before the move.
        List wordsToShift = InkWords.getLineWordsFrom(wordToShift, 0, paragraph);
        List wordsBelow = collectWordsAfter(alinea, wordToShift);
        List wordsBelowAlinea = collectFollowingWords(paragraph, alinea);

        pageModel.removeAll(wordsToShift);
        pageModel.removeAll(wordsBelow);
        pageModel.removeAll(wordsBelowAlinea);

        IWord firstShifted;
        // With previous getRight 100, getMidlineShift 40 and getLeft 60, shiftLeft is 80.
        float shiftLeft = previousWord.getRight() + wordToShift.getMidlineShift() - wordToShift.getLeft();
        float shiftUp = document.getMajorStep();
        // The first word is translated on its own because its copy becomes the layout's start word
        // below.
        firstShifted = wordFactory.translateWord(wordToShift, shiftLeft, -shiftUp);
        pageModel.addWordToAlinea(firstShifted, paragraph, alinea);

        for (int i = 1; i < wordsToShift.size(); i++) {
            IWord newWord = wordFactory.translateWord((IWord) wordsToShift.get(i), shiftLeft, -shiftUp);
            pageModel.addWordToAlinea(newWord, paragraph, alinea);
        }

        // Lower lines only move vertically and stay in the same alinea.
        for (Iterator it = wordsBelow.iterator(); it.hasNext();) {
            IWord word = (IWord) it.next();
            IWord newWord = wordFactory.translateWord(word, 0, -document.getMajorStep());
            pageModel.addWordToAlinea(newWord, paragraph, alinea);
        }

        // Each word goes back to the alinea found by its own category, so alinea membership
        // survives the move.
        for (Iterator it = wordsBelowAlinea.iterator(); it.hasNext();) {
            IWord word = (IWord) it.next();
            IWord newWord = wordFactory.translateWord(word, 0, -document.getMajorStep());
            Alinea targetAlinea = paragraph.getAlineaById(InkWords.getWordCategory(word));
            pageModel.addWordToAlinea(newWord, paragraph, targetAlinea);
        }

        layoutEditor.ensureLayout(paragraph);
        layoutEditor.setStartWord(paragraph, firstShifted);
        // The width runs from the paragraph's left edge to the larger of page width and the old
        // right edge. For example, page width 800, old right 900 and left 50 give 850, so the
        // paragraph never narrows below its old right edge.
        float newParagraphRight = Math.max(document.getWidth(), oldParagraphRight);
        float newParagraphWidth = newParagraphRight - paragraph.getBounds().left;
        layoutEditor.setWidth(paragraph, newParagraphWidth);
        layoutEditor.setTarget(pageModel);
    }

    /**
     * Moves the words from trailingWord to the end of the paragraph up one major step. They are
     * merged into a paragraph that ends exactly one step above, or placed in a new paragraph when
     * there is none. When the word's baseline is not below the vertical start, the loop never
     * runs, prevParagraph stays null and nothing moves.
     */
    private void shiftTrailingWords(ParagraphPageModel pageModel, Paragraph paragraph, IWord trailingWord) {
        int idx = InkWords.indexInParagraph(trailingWord, paragraph);
        int wordCount = paragraph.getWords().size();
        List trailingWords = new ArrayList(paragraph.getWords().subList(idx, wordCount));
        List allParagraphs = pageModel.getParagraphs();
        Paragraph prevParagraph = null;
        boolean newParagraphNeeded = document.getVerticalStart() < trailingWord.getBaseline();
        RectF boundsAboveCurrentParagraph = paragraph.getBounds();
        // The probe rectangle is this paragraph's bounds raised by one major step; for example,
        // top 300 and bottom 400 with step 50 give 250 and 350.
        boundsAboveCurrentParagraph = new RectF(boundsAboveCurrentParagraph.left,
                boundsAboveCurrentParagraph.top - document.getMajorStep(),
                boundsAboveCurrentParagraph.right,
                boundsAboveCurrentParagraph.bottom - document.getMajorStep());
        // The loop ends at the first other paragraph that both overlaps the probe and ends exactly
        // one step above this paragraph's start, for example an end value of 250 against a start
        // value of 300 with step 50. That paragraph becomes the merge target.
        for (int i = 0; newParagraphNeeded && i < allParagraphs.size(); i++) {
            Paragraph otherParagraph = (Paragraph) allParagraphs.get(i);
            if (otherParagraph.getId() != paragraph.getId()) {
                newParagraphNeeded = !MatrixUtils.intersects(otherParagraph.getBounds(), boundsAboveCurrentParagraph) ||
                        paragraph.getStartValue() - document.getMajorStep() != otherParagraph.getEndValue();
            }
            if (!newParagraphNeeded) {
                prevParagraph = otherParagraph;
            }
        }
        if (newParagraphNeeded) {
            Paragraph newParagraph = pageModel.getParagraphFactory().createParagraph();
            float moveY = -document.getMajorStep();
            // Maps each old alinea id to one new alinea, so words that shared an alinea still
            // share one in the new paragraph.
            SparseArray alineas = new SparseArray();
            Iterator it = trailingWords.iterator();
            while (it.hasNext()) {
                IWord word = (IWord) it.next();
                Word internal = InkWords.getWord(word);
                Alinea alinea = (Alinea) alineas.get(internal.getAlineaId());
                if (alinea == null) {
                    alinea = pageModel.getParagraphFactory().createAlineaAt(newParagraph.getId());
                    alineas.put(internal.getAlineaId(), alinea);
                }
                pageModel.remove(word);
                IWord newWord = pageModel.getWordFactory().translateWord(word, 0, moveY);
                pageModel.addWordToAlinea(newWord, newParagraph, alinea);
            }
            pageModel.clearCache();
        } else if (prevParagraph != null) {
            mergeParagraphs(pageModel, prevParagraph, paragraph);
        }
    }

    /**
     * Looks for a paragraph whose start value equals exactly the split word's baseline plus one
     * major step, and which overlaps this paragraph's bounds extended one step down. Only the
     * first match is pulled up, through shiftTrailingWords starting at its first word.
     */
    private void pullUpFromBelow(ParagraphPageModel pageModel, Paragraph paragraph, IWord splitWord) {
        List allParagraphs = pageModel.getParagraphs();
        float y = splitWord.getBaseline() + document.getMajorStep();
        RectF bounds = new RectF(paragraph.getBounds());
        bounds.bottom += document.getMajorStep();
        for (int i = 0; i < allParagraphs.size(); i++) {
            Paragraph otherParagraph = (Paragraph) allParagraphs.get(i);
            if (otherParagraph != paragraph &&
                    otherParagraph.getStartValue() == y && MatrixUtils.intersects(otherParagraph.getBounds(), bounds)) {
                shiftTrailingWords(pageModel, otherParagraph, otherParagraph.getFirstWord());
                break;
            }
        }
    }

    /**
     * Moves splitWord and the words after it on its line horizontally by currentLineLeft minus
     * spaceLeft. For a line start, an overflow of 250 gives -250, so the word lands on the
     * paragraph's left edge. Elsewhere, a gap of 250 and width 100 give -150, which leaves a gap
     * of one word width.
     */
    private void shiftWordsRight(ParagraphPageModel pageModel, Paragraph paragraph, IWord splitWord, float spaceLeft) {
        float currentLineLeft = InkWords.startsLine(paragraph, splitWord) ? 0 : InkWords.getWidth(splitWord);
        float xDiff = currentLineLeft - spaceLeft;
        boolean found = false;
        WordFactory wordFactory = pageModel.getWordFactory();
        for (Iterator it = InkWords.getLineOf(paragraph, splitWord).iterator(); it.hasNext();) {
            IWord w = (IWord) it.next();
            if (splitWord == w) {
                found = true;
            }
            // Words before splitWord in the line are skipped until splitWord itself is met, so
            // only it and its followers are translated.
            if (found) {
                pageModel.remove(w);
                pageModel.addWordToAlinea(wordFactory.translateWord(w, xDiff, 0), paragraph, paragraph.findAlinea(w));
            }
        }
        pageModel.clearCache();
    }

    /**
     * Joins secondPar's first line onto the end of firstPar, one major step up and just after
     * firstPar's last word, inside firstPar's last alinea. Both paragraphs need at least one
     * alinea, or the get calls throw. Lower lines of secondPar's first alinea join that same
     * alinea.
     */
    private void mergeParagraphs(ParagraphPageModel pageModel, Paragraph firstPar, Paragraph secondPar) {
        WordFactory wordFactory = pageModel.getWordFactory();
        Alinea firstAlinea = (Alinea) firstPar.getAlineas().get(firstPar.getAlineas().size() - 1);
        Alinea secondAlinea = (Alinea) secondPar.getAlineas().get(0);
        float oldParagraphRight = firstPar.getBounds().right;
        IWord wordToShift = secondPar.getFirstWord();
        IWord targetXPos = firstPar.getLastWord();
        List wordsToShift = InkWords.getLineWordsFrom(wordToShift, 0, secondPar);
        List wordsBelow = collectWordsAfter(secondAlinea, wordToShift);
        List wordsBelowAlinea = collectFollowingWords(secondPar, secondAlinea);

        pageModel.removeAll(wordsToShift);
        pageModel.removeAll(wordsBelow);
        pageModel.removeAll(wordsBelowAlinea);

        IWord firstShifted;
        // Same placement rule as shiftLineWithAlineas: the first word's left edge moves to the
        // target word's right edge plus its own midline shift.
        float shiftLeft = targetXPos.getRight() + wordToShift.getMidlineShift() - wordToShift.getLeft();
        float shiftUp = document.getMajorStep();
        firstShifted = wordFactory.translateWord(wordToShift, shiftLeft, -shiftUp);
        pageModel.addWordToAlinea(firstShifted, firstPar, firstAlinea);

        for (int i = 1; i < wordsToShift.size(); i++) {
            IWord newWord = wordFactory.translateWord((IWord) wordsToShift.get(i), shiftLeft, -shiftUp);
            pageModel.addWordToAlinea(newWord, firstPar, firstAlinea);
        }

        for (Iterator it = wordsBelow.iterator(); it.hasNext();) {
            IWord word = (IWord) it.next();
            IWord newWord = wordFactory.translateWord(word, 0, -document.getMajorStep());
            pageModel.addWordToAlinea(newWord, firstPar, firstAlinea);
        }

        // Words of secondPar's later alineas get fresh alineas in firstPar, one per original
        // alinea id, so their grouping is kept.
        SparseArray alineas = new SparseArray();
        for (Iterator it = wordsBelowAlinea.iterator(); it.hasNext();) {
            IWord word = (IWord) it.next();
            Word internal = InkWords.getWord(word);
            Alinea alinea = (Alinea) alineas.get(internal.getAlineaId());
            if (alinea == null) {
                alinea = pageModel.getParagraphFactory().createAlineaAt(firstPar.getId());
                alineas.put(internal.getAlineaId(), alinea);
            }
            IWord newWord = wordFactory.translateWord(word, 0, -document.getMajorStep());
            pageModel.addWordToAlinea(newWord, firstPar, alinea);
        }

        layoutEditor.ensureLayout(firstPar);
        layoutEditor.setStartWord(firstPar, firstShifted);
        float newParagraphRight = Math.max(document.getWidth(), oldParagraphRight);
        float newParagraphWidth = newParagraphRight - firstPar.getBounds().left;
        layoutEditor.setWidth(firstPar, newParagraphWidth);
        layoutEditor.setTarget(pageModel);
    }

    /**
     * Moves wordToShift and the rest of its line up one major step to continue after targetXPos,
     * into targetXPos's alinea. Lower lines are taken from wordToShift's own alinea, found by its
     * category, and they also join the target alinea.
     */
    private void carryWordBack(ParagraphPageModel pageModel, Paragraph paragraph, IWord wordToShift, IWord targetXPos) {
        WordFactory wordFactory = pageModel.getWordFactory();
        Alinea alinea = paragraph.findAlinea(targetXPos);
        Alinea trailingAlinea = paragraph.getAlineaById(InkWords.getWordCategory(wordToShift));

        float oldParagraphRight = paragraph.getBounds().right;
        List wordsToShift = InkWords.getLineWordsFrom(wordToShift, 0, paragraph);
        List wordsBelow = collectWordsAfter(trailingAlinea, wordToShift);
        List wordsBelowAlinea = collectFollowingWords(paragraph, trailingAlinea);

        pageModel.removeAll(wordsToShift);
        pageModel.removeAll(wordsBelow);
        pageModel.removeAll(wordsBelowAlinea);

        IWord firstShifted;
        float shiftLeft = targetXPos.getRight() + wordToShift.getMidlineShift() - wordToShift.getLeft();
        float shiftUp = document.getMajorStep();
        firstShifted = wordFactory.translateWord(wordToShift, shiftLeft, -shiftUp);
        pageModel.addWordToAlinea(firstShifted, paragraph, alinea);

        for (int i = 1; i < wordsToShift.size(); i++) {
            IWord newWord = wordFactory.translateWord((IWord) wordsToShift.get(i), shiftLeft, -shiftUp);
            pageModel.addWordToAlinea(newWord, paragraph, alinea);
        }

        for (Iterator it = wordsBelow.iterator(); it.hasNext();) {
            IWord word = (IWord) it.next();
            IWord newWord = wordFactory.translateWord(word, 0, -document.getMajorStep());
            pageModel.addWordToAlinea(newWord, paragraph, alinea);
        }

        for (Iterator it = wordsBelowAlinea.iterator(); it.hasNext();) {
            IWord word = (IWord) it.next();
            IWord newWord = wordFactory.translateWord(word, 0, -document.getMajorStep());
            Alinea targetAlinea = paragraph.getAlineaById(InkWords.getWordCategory(word));
            pageModel.addWordToAlinea(newWord, paragraph, targetAlinea);
        }

        layoutEditor.ensureLayout(paragraph);
        layoutEditor.setStartWord(paragraph, firstShifted);
        float newParagraphRight = Math.max(document.getWidth(), oldParagraphRight);
        float newParagraphWidth = newParagraphRight - paragraph.getBounds().left;
        layoutEditor.setWidth(paragraph, newParagraphWidth);
        layoutEditor.setTarget(pageModel);
    }

    /**
     * Shifts words on one line horizontally so the split closes up. For example, a split at 0 on
     * the first word moves it to marginLeft: margin 40 and left 100 give -60. A split at 0
     * elsewhere makes the word touch its left neighbour: right 180 and left 230 give -50.
     */
    private void reflowWordInLine(ParagraphPageModel pageModel, Paragraph paragraph, float marginLeft, IWord wordToShift, int splitIndex) {
        float mouseX = wordToShift.getLeft();
        List line = InkWords.getWordsAtLine(paragraph, wordToShift.getBaseline());
        int wordIdx = line.indexOf(wordToShift);
        float shiftLeft;
        if (splitIndex == 0 && wordToShift == line.get(0)) {
            shiftLeft = marginLeft - mouseX;
        } else if (splitIndex == 0) {
            IWord prevWord = (IWord) line.get(wordIdx - 1);
            shiftLeft = prevWord.getRight() - mouseX;
        } else if (splitIndex == wordToShift.getStrokeCount()) {
            if (wordIdx < line.size() - 1) {
                IWord nextWord = (IWord) line.get(wordIdx + 1);
                // A split after the last stroke pulls the next word left against this word, for
                // example right 300 and next left 340 give -40.
                shiftLeft = wordToShift.getRight() - nextWord.getLeft();
            } else {
                shiftLeft = -Float.MAX_VALUE;
            }
        } else {
            // A split inside the word takes the right of the stroke before the split minus the
            // left of the stroke at it, for example 150 minus 170 gives -20.
            RectF splitRect = wordToShift.getCharBounds(splitIndex - 1);
            RectF leftSplitRect = wordToShift.getCharBounds(splitIndex);
            shiftLeft = splitRect.right - leftSplitRect.left;
        }
        // collectWordsFrom includes wordToShift only when splitIndex is 0; otherwise only words to
        // its right on the same baseline move.
        List wordsToShift = collectWordsFrom(wordToShift, splitIndex, paragraph);
        int wordCount = wordsToShift.size();
        WordFactory wordFactory = pageModel.getWordFactory();
        for (int i = 0; i < wordCount; i++) {
            IWord origWord = (IWord) wordsToShift.get(i);
            IWord newWord = wordFactory.translateWord(origWord, shiftLeft, 0);
            // The index is read from the paragraph before replacement, so each copy takes its
            // original's slot and word order is kept.
            int origWordIdx = ParagraphUtils.indexOfWord(paragraph, origWord);
            if (i == 0) {
                // Only the first moved copy has its flag reset to 0.
                InkWords.setWordFlag(newWord, 0);
            }
            pageModel.replaceWordAt(origWord, newWord, paragraph, origWordIdx);
            changedParagraphIds.add(paragraph.getId());
        }
    }

    /**
     * Brings previousWord down onto wordToShift's line and position, then pushes that line's words
     * from wordToShift onward right by the moved word's width. For example, previous left 600 and
     * baseline 100 against left 40 and baseline 150 translate it by -560 and 50.
     */
    private void shiftWordAndTrail(ParagraphPageModel pageModel, Paragraph paragraph, IWord wordToShift, IWord previousWord) {
        WordFactory wordFactory = pageModel.getWordFactory();
        float oldParagraphRight = paragraph.getBounds().right;
        IWord shiftedWord = wordFactory.translateWord(previousWord, wordToShift.getLeft() - previousWord.getLeft(), wordToShift.getBaseline() - previousWord.getBaseline());
        pageModel.replaceWordAt(previousWord, shiftedWord, paragraph, ParagraphUtils.indexOfWord(paragraph, previousWord));
        List trailingWords = collectWordsFrom(wordToShift, 0, paragraph);
        // The shifted copy's width, not the original's, sets how far the trailing words move so
        // the inserted word fits.
        float trailingXDiff = shiftedWord.getBounds().width();
        for (int i = 0; i < trailingWords.size(); i++) {
            IWord origTrailingWord = (IWord) trailingWords.get(i);
            IWord trailingWord = wordFactory.translateWord(origTrailingWord, trailingXDiff, 0);
            int trailingWordIdx = ParagraphUtils.indexOfWord(paragraph, origTrailingWord);
            if (i == 0) {
                InkWords.setWordFlag(trailingWord, 0);
            }
            pageModel.replaceWordAt(origTrailingWord, trailingWord, paragraph, trailingWordIdx);
            changedParagraphIds.add(paragraph.getId());
        }
        layoutEditor.ensureLayout(paragraph);
        layoutEditor.setStartWord(paragraph, shiftedWord);
        float newParagraphRight = Math.max(document.getWidth(), oldParagraphRight);
        float newParagraphWidth = newParagraphRight - paragraph.getBounds().left;
        layoutEditor.setWidth(paragraph, newParagraphWidth);
        layoutEditor.setTarget(pageModel);
    }

    /**
     * Gathers words of non-empty alineas whose start X lies beyond startAlinea's end X, in alinea
     * list order; null and empty alineas are skipped.
     */
    private List collectFollowingWords(Paragraph paragraph, Alinea startAlinea) {
        List allWords = new ArrayList();
        for (Iterator it = paragraph.getAlineas().iterator(); it.hasNext();) {
            Alinea alinea = (Alinea) it.next();
            if (alinea != null && !alinea.getWords().isEmpty() && alinea.getStartX() > startAlinea.getEndX()) {
                allWords.addAll(alinea.getWords());
            }
        }
        return allWords;
    }

    /**
     * Only words with a strictly greater baseline than startWord are taken, so words on
     * startWord's own line are left out.
     */
    private List collectWordsAfter(Alinea alinea, IWord startWord) {
        List words = new ArrayList();
        float startTop = startWord.getBaseline();
        for (Iterator it = alinea.getWords().iterator(); it.hasNext();) {
            IWord w = (IWord) it.next();
            if (w.getBaseline() > startTop) {
                words.add(w);
            }
        }
        return words;
    }

    /**
     * Scans the paragraph's words in order and relies on them being sorted by baseline. It skips
     * lower baselines, stops at the first greater one, and keeps words whose left edge is strictly
     * right of startWord's left edge.
     */
    private List collectWordsFrom(IWord startWord, int startIndex, Paragraph paragraph) {
        List selectedWords = new ArrayList();
        float baseLine = startWord.getLeft();
        float top = startWord.getBaseline();
        for (Iterator it = paragraph.getWords().iterator(); it.hasNext();) {
            IWord word = (IWord) it.next();
            if (word.getBaseline() < top) {
                continue;
            }
            if (word.getBaseline() > top) {
                break;
            }
            if (word.getLeft() > baseLine) {
                selectedWords.add(word);
            }
        }
        // startWord fails the strict left test, so it is put at the front only for a split at its
        // start.
        if (startIndex == 0) {
            selectedWords.add(0, startWord);
        }
        return selectedWords;
    }

}
