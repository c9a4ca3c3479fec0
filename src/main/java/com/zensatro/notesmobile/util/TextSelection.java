/*
 * Grows a handwriting text selection, a WordRange pairing each selected word with a start and end
 * stroke index, toward a touched area. extendSelection trims the hit words to begin at the
 * selection's anchor word, then either recomputes indices inside a single word or, for a span,
 * collects the paragraphs and whole words between the two boundary words. It then builds a range
 * whose inner words are fully selected and whose two outer words get partial indices from the find
 * helpers, which test stroke rectangles against bounds. startFromEdge picks the anchor: the
 * selection's first word when true, its last when false.
 */
package com.zensatro.notesmobile.util;

import android.graphics.RectF;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TextSelection {

    /**
     * With no hit words the given selection is returned as it was, even when null. A null
     * selection becomes a range over all hit words before trimming. Once trimmed, the list starts
     * at the anchor word, and its first and last entries are compared by identity: one word means
     * the drag stayed inside it, otherwise the span path runs.
     */
    public static WordRange extendSelection(WordRange selection, InkController inkController,
            RectF bounds, List<IWord> words, boolean startFromEdge) {
        WordRange newSelection = selection;
        if (!words.isEmpty()) {
            if (selection == null) {
                selection = new WordRange(words);
            }
            words = filterWordsFrom(inkController, selection, words, startFromEdge);

            // Checking if selection finishes at only one word selection
            IWord firstWord = words.get(0);
            IWord lastWord = words.get(words.size() - 1);
            if (firstWord == lastWord) {
                newSelection = findSelectionInWord(selection, bounds, firstWord, startFromEdge);
            } else {
                List<Paragraph> paragraphs = new ArrayList<Paragraph>();
                collectParagraphs(inkController, paragraphs, firstWord, lastWord);
                List<IWord> selectedWords = collectWordsBetween(paragraphs, firstWord, lastWord);
                newSelection =
                        buildSelectionSpan(selection, bounds, firstWord, lastWord, selectedWords,
                                startFromEdge);
            }
        }

        return newSelection;
    }

    /**
     * Drops the hit words before the anchor, which is the selection's last word when startFromEdge
     * is false and its first word when it is true. Example: hits [A, B, C, D] with C as the anchor
     * give [C, D]. The result is a subList view backed by the caller's list.
     */
    private static List<IWord> filterWordsFrom(InkController inkController, WordRange selection,
            List<IWord> words, boolean startFromEdge) {
        if (!startFromEdge) {
            List<IWord> selectedWords = selection.words;
            IWord lastSelectedWord = selectedWords.get(selectedWords.size() - 1);
            int lastSelectedWordIndex = words.indexOf(lastSelectedWord);
            if (lastSelectedWordIndex != 0) {
                words = words.subList(lastSelectedWordIndex, words.size());
            }
        } else {
            List<IWord> selectedWords = selection.words;
            IWord firstSelectedWord = selectedWords.get(0);
            int firstSelectedWordIndex = words.indexOf(firstSelectedWord);
            if (firstSelectedWordIndex != 0) {
                words = words.subList(firstSelectedWordIndex, words.size());
            }
        }
        return words;
    }

    /**
     * With startFromEdge false the start becomes the first stroke touching bounds; if that lies
     * past the previous end, the end becomes the last touching stroke found from the back,
     * otherwise the previous end is kept. With startFromEdge true the end becomes one past the
     * last touching stroke and the previous start is kept. Example: five strokes, bounds touching
     * strokes 2 and 3, and a previous end of 1 give start 2 and end 3. When no stroke touches
     * bounds, an index stays -1 and the old selection is returned.
     */
    private static WordRange findSelectionInWord(WordRange selection, RectF bounds, IWord word,
            boolean startFromEdge) {
        int startWordIndex = -1;
        int endWordIndex = -1;
        // Checking if direction of selection is descendant or ascendant as text selection is
        // possible in both directions
        int selectionActualIndex =
                startFromEdge ? 0 : selection.words.size() - 1;
        int newWordStartIndex = selection.starts.get(selectionActualIndex);
        int newWordEndIndex = selection.ends.get(selectionActualIndex);
        List<RectF> strokeBounds = word.getStrokes();

        // In case of direction is descendant
        if (!startFromEdge) {
            for (int i = 0; i < strokeBounds.size(); i++) {
                if (GeometryUtils.intersects(strokeBounds.get(i), bounds)) {
                    startWordIndex = i;
                    break;
                }
            }
            if (startWordIndex > newWordEndIndex) {
                for (int i = strokeBounds.size(); i > startWordIndex; i--) {
                    if (GeometryUtils.intersects(strokeBounds.get(i - 1), bounds)) {
                        endWordIndex = i - 1;
                        break;
                    }
                }
            } else {
                endWordIndex = newWordEndIndex;
            }
        } else {
            // If selection direction is ascendant
            for (int i = strokeBounds.size(); i > 0; i--) {
                if (GeometryUtils.intersects(strokeBounds.get(i - 1), bounds)) {
                    endWordIndex = i;
                    break;
                }
            }
            if (newWordStartIndex > endWordIndex) {
                for (int i = 0; i < strokeBounds.size(); i++) {
                    if (GeometryUtils.intersects(strokeBounds.get(i), bounds)) {
                    }
                }
            }
            startWordIndex = newWordStartIndex;
        }
        WordRange newSelection = selection;
        if (startWordIndex > -1 && endWordIndex > -1) {
            List<IWord> newWord = new ArrayList<IWord>(1);
            newWord.add(word);
            List<Integer> newWordStart = new ArrayList<Integer>(1);
            newWordStart.add(startWordIndex);
            List<Integer> newWordEnd = new ArrayList<Integer>(1);
            newWordEnd.add(endWordIndex);
            newSelection = new WordRange(word, startWordIndex, endWordIndex);
        }
        return newSelection;
    }

    /**
     * Fills paragraphs with the paragraphs from the one holding firstWord to the one holding
     * lastWord, inclusive. The walk runs over a copy sorted by ParagraphUserParams.defaultOrder,
     * collecting from whichever boundary comes first until it reaches the other. When firstWord's
     * paragraph sorts later, the list is reversed so that it starts at that paragraph. Example:
     * sorted [P1, P2, P3, P4], firstWord in P3 and lastWord in P1 give [P1, P2, P3], reversed to
     * [P3, P2, P1].
     */
    private static void collectParagraphs(InkController inkController, List<Paragraph> paragraphs,
            IWord firstWord, IWord lastWord) {
        // First word found located in paragraph found
        Paragraph firstParagraph =
                ParagraphUtils.findByWord(inkController.getParagraphs(), firstWord);

        // Last word found located in paragraph found
        Paragraph lastParagraph =
                ParagraphUtils.findByWord(inkController.getParagraphs(), lastWord);

        // Checking if first and last word found are located into the same paragraph
        if (firstParagraph != lastParagraph) {
            List<Paragraph> sortedParagraphs =
                    new ArrayList<Paragraph>(inkController.getParagraphs());

            // Sort paragraphs in their default order
            Collections.sort(sortedParagraphs, ParagraphUserParams.defaultOrder);
            boolean reversed = sortedParagraphs.indexOf(firstParagraph) > sortedParagraphs
                    .indexOf(lastParagraph);
            int selectedParagraphsCount = 0;

            for (Paragraph currentParagraph : sortedParagraphs) {
                if (currentParagraph.getId() == firstParagraph.getId()) {
                    paragraphs.add(currentParagraph);
                    selectedParagraphsCount++;
                } else if (selectedParagraphsCount > 0
                        && currentParagraph.getId() != lastParagraph.getId()) {
                    paragraphs.add(currentParagraph);
                } else if (currentParagraph.getId() == lastParagraph.getId()) {
                    paragraphs.add(currentParagraph);
                    selectedParagraphsCount++;
                }
                // Each boundary paragraph increments the counter, so a count of two means both are
                // in and the walk can stop.
                if (selectedParagraphsCount == 2) {
                    break;
                }
            }
            if (reversed) {
                Collections.reverse(paragraphs);
            }
        } else {
            paragraphs.add(firstParagraph);
        }
    }

    /**
     * Gathers the words strictly between firstWord and lastWord; the two boundary words are never
     * added here. The value from InkWords.getWordFlags serves as the paragraph id. Within one
     * paragraph the span is reversed unless firstWord has a smaller baseline, or the same baseline
     * and lies wholly left of lastWord. Across paragraphs it is reversed when lastWord's paragraph
     * has a smaller start value, or an equal one and a smaller left edge.
     */
    private static List<IWord> collectWordsBetween(List<Paragraph> paragraphs, IWord firstWord,
            IWord lastWord) {
        boolean reversed = false;
        List<IWord> selectedWords = new ArrayList<IWord>();

        int beginWordId = InkWords.getWordFlags(firstWord);
        int endWordId = InkWords.getWordFlags(lastWord);

        // Checking if we are if the same paragraph to look for text selection or not in the same
        // paragraph
        if (beginWordId == endWordId) {
            if (firstWord.getBaseline() < lastWord.getBaseline()
                    || (firstWord.getBaseline() == lastWord.getBaseline() && firstWord.getRight() < lastWord
                            .getLeft())) {
                reversed = false;
            } else {
                reversed = true;
            }
        } else {
            Paragraph beginParagraph = ParagraphUtils.findById(paragraphs, beginWordId);
            Paragraph endParagraph = ParagraphUtils.findById(paragraphs, endWordId);
            if (endParagraph.getStartValue() < beginParagraph.getStartValue()
                    || (endParagraph.getStartValue() == beginParagraph.getStartValue() && endParagraph
                            .getBounds().left < beginParagraph.getBounds().left)) {
                reversed = true;
            }
        }
        // firstWord's paragraph gives the words after it, lastWord's paragraph the words before
        // it, and any other paragraph all its words, each walked backwards when reversed; the
        // final reverse leaves the result in the paragraphs' stored word order either way.
        for (Paragraph currentParagraph : paragraphs) {
            if (currentParagraph.getWords().contains(firstWord)) {
                addWordsBetweenInParagraph(selectedWords, firstWord, lastWord, currentParagraph,
                        reversed);
            } else if (currentParagraph.getWords().contains(lastWord)) {
                addWordsUntilEnd(selectedWords, firstWord, lastWord, currentParagraph, reversed);
            } else {
                addAllParagraphWords(selectedWords, currentParagraph, reversed);
            }
        }
        if (reversed && !selectedWords.isEmpty()) {
            Collections.reverse(selectedWords);
        }
        return selectedWords;
    }

    /**
     * Adds the words after firstWord in paragraph order, reversed when asked, and stops at
     * lastWord or at the end. Nothing is added when both are the same word or when lastWord is met
     * before firstWord.
     */
    private static void addWordsBetweenInParagraph(List<IWord> selectedWords, IWord firstWord,
            IWord lastWord, Paragraph currentParagraph, boolean reversed) {
        if (firstWord != lastWord) {
            List<IWord> paragraphWords = new ArrayList<IWord>(currentParagraph.getWords());
            if (reversed) {
                Collections.reverse(paragraphWords);
            }
            boolean shouldAddWord = false;
            for (IWord currentWord : paragraphWords) {
                if (currentWord != lastWord) {
                    if (currentWord == firstWord) {
                        shouldAddWord = true;
                    } else if (shouldAddWord == true) {
                        selectedWords.add(currentWord);
                    }
                } else {
                    break;
                }
            }
        }
    }

    private static void addAllParagraphWords(List<IWord> selectedWords, Paragraph currentParagraph,
            boolean reversed) {
        // The word list is copied before the reverse, so the paragraph's own list keeps its order.
        List<IWord> paragraphWords = new ArrayList<IWord>(currentParagraph.getWords());
        if (reversed) {
            Collections.reverse(paragraphWords);
        }
        selectedWords.addAll(paragraphWords);
    }

    private static void addWordsUntilEnd(List<IWord> selectedWords, IWord firstWord,
            IWord lastWord, Paragraph currentParagraph, boolean reversed) {
        // Adds each word before lastWord in paragraph order, reversed when asked; if lastWord is
        // absent, every word of the paragraph is added.
        List<IWord> paragraphWords = new ArrayList<IWord>(currentParagraph.getWords());
        if (reversed) {
            Collections.reverse(paragraphWords);
        }
        for (IWord currentWord : paragraphWords) {
            if (currentWord != lastWord) {
                selectedWords.add(currentWord);
            } else {
                break;
            }
        }

    }

    /**
     * Builds three parallel lists: the begin word with a partial stroke range, each in-between
     * word from stroke 0 to its stroke count, and the end word with a partial range. beginWord and
     * endWord swap with direction, so with startFromEdge false the last hit word comes first and
     * the anchor, the selection's last word, comes last. When begin and end are the same word, all
     * three lists stay empty.
     */
    private static WordRange buildSelectionSpan(WordRange selection, RectF bounds,
            IWord firstWord, IWord lastWord, List<IWord> selectedWords,
            boolean startFromEdge) {
        WordRange newSelection;
        int startWordIndex;
        int endWordIndex;
        IWord beginWord = startFromEdge ? firstWord : lastWord;
        IWord endWord = startFromEdge ? lastWord : firstWord;

        // Checking if word where selection starts is the same as word where selection ends
        int listCapacity = beginWord != endWord ? selectedWords.size() + 2 : 1;

        List<IWord> newWords = new ArrayList<IWord>(listCapacity);
        List<Integer> newWordsStart = new ArrayList<Integer>(listCapacity);
        List<Integer> newWordsEnd = new ArrayList<Integer>(listCapacity);
        if (listCapacity > 1 && beginWord != endWord) {
            // At the front anchor the begin word keeps its previous start and runs to the full
            // stroke count of the selection's first word; at the back anchor both of its indices
            // come from bounds.
            if (startFromEdge) {
                startWordIndex = selection.starts.get(0);
                endWordIndex = selection.words.get(0).getStrokeCount();
            } else {
                startWordIndex =
                        findStartWordIndex(bounds, beginWord, endWord,
                                selection.ends.get(selection.ends.size() - 1));
                endWordIndex = findEndWordIndex(bounds, beginWord, endWord);
            }
            newWords.add(beginWord);
            newWordsStart.add(startWordIndex);
            newWordsEnd.add(endWordIndex);

            for (int i = 0; i < selectedWords.size(); i++) {
                newWords.add(selectedWords.get(i));
                newWordsStart.add(0);
                newWordsEnd.add(selectedWords.get(i).getStrokeCount());
            }

            int endWordStartIndex;
            int endWordEndIndex;
            // At the front anchor the end word's range comes from bounds; at the back anchor the
            // end word is the previous last word, so it starts at stroke 0 and keeps its old end.
            if (startFromEdge) {
                endWordStartIndex = findLastWordIndex(bounds, beginWord, endWord);
                endWordEndIndex =
                        findIndexInWordEnd(bounds, beginWord, endWord, startWordIndex, endWordIndex);
            } else {
                endWordStartIndex = 0;
                // Previous end of selection
                endWordEndIndex = selection.ends.get(selection.ends.size() - 1);
            }
            newWords.add(endWord);
            newWordsStart.add(endWordStartIndex);
            newWordsEnd.add(endWordEndIndex);
        }
        newSelection = new WordRange(newWords, newWordsStart, newWordsEnd);
        return newSelection;
    }

    /**
     * Start stroke for the begin word at the back anchor, 0 by default and for a word without
     * strokes. Both cases need bounds to line up exactly with the right edge of endWord's
     * character at oldStart - 1, because the floats are compared with ==. A word starting left of
     * bounds takes the first stroke passing containsRect; a word on a smaller baseline reaching
     * past bounds takes the last.
     */
    private static int findStartWordIndex(RectF bounds, IWord startWord, IWord endWord, int oldStart) {
        int startIndex = 0;
        int strokeCount = startWord.getStrokeCount();
        if (strokeCount > 0) {
            if (startWord.getLeft() < bounds.left && bounds.right == endWord.getCharBounds(oldStart - 1).right) {
                List<RectF> strokeBounds = startWord.getStrokes();
                for (int i = 0; i < strokeCount; i++) {
                    if (GeometryUtils.containsRect(strokeBounds.get(i), bounds)) {
                        startIndex = i;
                        break;
                    }
                }
            } else if (startWord.getBaseline() < endWord.getBaseline() && startWord.getRight() > bounds.right
                    && bounds.left == endWord.getCharBounds(oldStart - 1).right) {
                List<RectF> strokeBounds = startWord.getStrokes();
                for (int i = strokeCount; i > 0; i--) {
                    if (GeometryUtils.containsRect(strokeBounds.get(i - 1), bounds)) {
                        startIndex = i - 1;
                        break;
                    }
                }
            }
        }
        return startIndex;
    }

    /**
     * End stroke for the begin word at the back anchor. A word that comes before endWord returns
     * strokeCount, taking the whole word. Within the same paragraph id that means a smaller
     * baseline, or the same one with no larger left edge; across ids, lying wholly left or on a
     * smaller baseline. A word wholly right of endWord takes the last stroke passing containsRect
     * and any other word the first. The result is 0 when nothing matches or there are no strokes.
     */
    private static int findEndWordIndex(RectF bounds, IWord startWord, IWord endWord) {
        int endIndex = 0;
        int strokeCount = startWord.getStrokeCount();
        if (strokeCount > 0) {

            int beginWordId = InkWords.getWordFlags(startWord);
            int endWordId = InkWords.getWordFlags(endWord);

            if ((beginWordId == endWordId && (startWord.getBaseline() < endWord.getBaseline() || (startWord
                    .getBaseline() == endWord.getBaseline() && startWord.getLeft() <= endWord.getLeft())))
                    || (beginWordId != endWordId && (startWord.getRight() < endWord.getLeft() || startWord
                            .getBaseline() < endWord.getBaseline()))) {
                endIndex = strokeCount;
            } else if (startWord.getLeft() > endWord.getRight()) {
                List<RectF> strokeBounds = startWord.getStrokes();

                for (int i = strokeCount; i > 0; i--) {
                    if (GeometryUtils.containsRect(strokeBounds.get(i - 1), bounds)) {
                        endIndex = i - 1;
                        break;
                    }
                }
            } else {
                List<RectF> strokeBounds = startWord.getStrokes();

                for (int i = 0; i < strokeBounds.size(); i++) {
                    if (GeometryUtils.containsRect(strokeBounds.get(i), bounds)) {
                        endIndex = i;
                        break;
                    }
                }
            }
        }
        return endIndex;
    }

    /**
     * Start stroke for the end word at the front anchor. A stroke is searched only when both words
     * share a paragraph id and endWord comes first, on a smaller baseline or wholly left on the
     * same one. The search runs forward when startWord reaches further right and backward
     * otherwise; every other case gives 0.
     */
    private static int findLastWordIndex(RectF bounds, IWord startWord, IWord endWord) {
        int startIndex = 0;
        int strokeCount = endWord.getStrokeCount();
        if (strokeCount > 0) {
            // checking if both words belong to the same paragraph
            if (InkWords.getWordFlags(startWord) == InkWords.getWordFlags(endWord)
                    && (endWord.getBaseline() < startWord.getBaseline() || (endWord.getBaseline() == startWord
                            .getBaseline() && startWord.getLeft() > endWord.getRight()))) {
                if (startWord.getRight() > endWord.getRight()) {
                    List<RectF> strokeBounds = endWord.getStrokes();

                    for (int i = 0; i < strokeCount; i++) {
                        if (GeometryUtils.containsRect(strokeBounds.get(i), bounds)) {
                            startIndex = i;
                            break;
                        }
                    }
                } else {
                    List<RectF> strokeBounds = endWord.getStrokes();

                    for (int i = strokeCount; i > 0; i--) {
                        if (GeometryUtils.containsRect(strokeBounds.get(i - 1), bounds)) {
                            startIndex = i - 1;
                            break;
                        }
                    }
                }
            }
        }
        return startIndex;
    }

    /**
     * End stroke for the end word at the front anchor, as an exclusive bound that defaults to
     * strokeCount. start and end are the begin word's stroke range, used to look up its character
     * bounds, and both tests compare floats exactly. Case one gives one past the last stroke
     * passing containsRect, case two one past the first, never testing the final stroke. Example:
     * four strokes with only stroke 1 passing give 2.
     */
    private static int findIndexInWordEnd(RectF bounds, IWord startWord, IWord endWord,
            int start, int end) {
        int endIndex;
        int strokeCount = endWord.getStrokeCount();
        if (strokeCount > 0) {
            if (startWord.getLeft() < bounds.right
                    && bounds.left == startWord.getCharBounds(start).left) {
                endIndex = strokeCount;
                List<RectF> strokeBounds = endWord.getStrokes();
                for (int i = endIndex; i > 0; i--) {
                    if (GeometryUtils.containsRect(strokeBounds.get(i - 1), bounds)) {
                        endIndex = i;
                        break;
                    }
                }
            } else if (startWord.getBaseline() < endWord.getBaseline()
                    && bounds.left <= startWord.getCharBounds(end - 1).left
                    && startWord.getCharBounds(start).left == bounds.right) {
                endIndex = strokeCount;
                List<RectF> strokeBounds = endWord.getStrokes();
                for (int i = 1; i < endIndex; i++) {
                    if (GeometryUtils.containsRect(strokeBounds.get(i - 1), bounds)) {
                        endIndex = i;
                        break;
                    }
                }
            } else {
                endIndex = strokeCount;
            }
        } else {
            endIndex = strokeCount;
        }
        return endIndex;
    }
}
