/*
 * Static, stateless helpers that turn a selection into derived forms and check proposed moves. A
 * selection arrives either as a WordRange, whose words, starts and ends lists are read in parallel
 * by index, or as a list of item wrappers. From these the helpers build split words, wrappers,
 * plain text, a pivot-aligned matrix, new paragraph wrappers and remapped ranges. isPlacementValid
 * and hasOverlappingWords test whether a transformed selection stays on the page and clear of
 * other paragraphs or word baselines. Every method reads only the InkController, ViewTransform or
 * collections it is given.
 */
package com.zensatro.notesmobile.controller.selection;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.SparseArray;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.text.TextRangeUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SelectionUtils {

    /**
     * A null range gives an empty list. For each index i, the word is cut at starts[i] and ends[i]
     * + 1; for example, start 2 and end 4 call splitWordRange(word, 2, 5). Pieces whose text is
     * empty are dropped, so the result can be shorter than range.words. Both starts and ends must
     * have at least as many entries as words.
     */
    public static List<IWord> getSelectedWords(final InkController inkController, final WordRange range) {
        final List<IWord> result = new ArrayList<>();
        if (range != null) {
            final WordFactory wordFactory = inkController.getEditor().getController().getWordFactory();
            final int rangeSize = range.words.size();
            for (int i = 0; i < rangeSize; i++) {
                final IWord word = wordFactory.splitWordRange(range.words.get(i), range.starts.get(i), range.ends.get(i) + 1);
                if (!word.getText().isEmpty()) {
                    result.add(word);
                }
            }
        }
        return result;
    }

    /**
     * Splits words the same way as getSelectedWords, but attaches each non-empty piece through
     * InkWords.attachWord before wrapping it. wrapWord returns a list, so one word can add several
     * wrappers; word order is kept. A null range gives an empty list.
     */
    public static List<AbstractItemWrapper> getSelectedItemsOfWords(final InkController inkController, final WordRange range) {
        final List<AbstractItemWrapper> result = new ArrayList<>();
        if (range != null) {
            final WordFactory wordFactory = inkController.getEditor().getController().getWordFactory();
            final int rangeSize = range.words.size();
            for (int i = 0; i < rangeSize; i++) {
                final IWord word = wordFactory.splitWordRange(range.words.get(i), range.starts.get(i), range.ends.get(i) + 1);
                if (!word.getText().isEmpty()) {
                    InkWords.attachWord(word);
                    result.addAll(InkWords.wrapWord(word));
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds plain text by walking the words in order and comparing each one with the previous
     * word's baseline, flags and category. The value -1 in the three old* variables means there is
     * no previous word yet, so the first word never gets a line break or leading spaces.
     * selectedWords must not be null.
     */
    public static String getSelectedText(final WordRange selectedWords, final ViewTransform transform) {
        final StringBuilder result = new StringBuilder();
        IWord currentWord;
        float oldTop = -1, oldFlags = -1, oldCategory = -1;
        boolean isCJK;
        for (int i = 0; i < selectedWords.words.size(); i++) {
            currentWord = selectedWords.words.get(i);
            isCJK = PunctuationUtils.isCjk(currentWord.getText());
            // A change of category from the previous word starts a new line.
            if ((oldCategory != -1) && (InkWords.getWordCategory(currentWord) != oldCategory)) {
                result.append("\n");
            }
            // A change of flags breaks the line only when the baseline did not move down, or moved
            // down by more than one major step. For example, with a previous baseline of 100 and a
            // major step of 40: 130 gives no break, 150 breaks, and 90 breaks.
            if ((oldFlags != -1) && (InkWords.getWordFlags(currentWord) != oldFlags)) {
                if ((currentWord.getBaseline() - oldTop <= 0) || (currentWord.getBaseline() - oldTop > transform.getMajorStep())) {
                    result.append("\n");
                }
            }
            // Non-CJK words in the same category as the previous word get InkWords.getSpaceCount
            // spaces in front of them, even right after a flags-driven line break. CJK words never
            // get spaces.
            if (!isCJK && (oldTop != -1) && (InkWords.getWordCategory(currentWord) == oldCategory)) {
                for (int j = 0; j < InkWords.getSpaceCount(currentWord); j++) {
                    result.append(" ");
                }
            }
            // Here ends[i] is the exclusive end passed to String.substring; a start or end outside
            // the word's text throws StringIndexOutOfBoundsException.
            result.append(currentWord.getText().substring(selectedWords.starts.get(i), selectedWords.ends.get(i)));

            oldTop = currentWord.getBaseline();
            oldFlags = InkWords.getWordFlags(currentWord);
            oldCategory = InkWords.getWordCategory(currentWord);
        }
        return result.toString();

    }

    /**
     * Picks a pivot word and whether to use it, then lets transform.alignToWord write the
     * alignment into result. The pivot is the first word found: a paragraph's first word or a word
     * wrapper's word. The loop stops as soon as usingPivot turns true. Example: [paragraph without
     * a marked word, word wrapper W] gives the paragraph's first word as pivot, with usingPivot
     * true. An empty list passes a null pivot and false.
     */
    public static void applySelectionMatrix(final Matrix result, final ViewTransform transform, final List<AbstractItemWrapper> wrappers) {
        boolean usingPivot = false;
        IWord pivotWord = null;
        AbstractItemWrapper itemWrapper;
        for (final Iterator<AbstractItemWrapper> iterator = wrappers.iterator(); !usingPivot && iterator.hasNext(); ) {
            itemWrapper = iterator.next();
            if (itemWrapper.isParagraph()) {
                usingPivot |= itemWrapper.asParagraph().hasMarkedWord();
                pivotWord = (pivotWord == null) ? itemWrapper.asParagraph().getFirstWord() : pivotWord;
            } else {
                usingPivot = itemWrapper.asWordWrapper() != null;
                if (itemWrapper.asWordWrapper() != null) {
                    pivotWord = (pivotWord == null) ? itemWrapper.asWordWrapper().getWord() : pivotWord;
                }
            }
        }
        transform.alignToWord(result, pivotWord, true, usingPivot);
    }

    /**
     * Returns true only if every selected item other than drawings and media stays inside the
     * page, has an allowed implied Y, and clears the other paragraphs after applying
     * transformation; checking stops at the first failure. An empty selection, or one made only of
     * drawings and media, returns true.
     */
    public static boolean isPlacementValid(final List<Paragraph> paragraphs, final ViewTransform transform, final List<AbstractItemWrapper> selection, final Matrix transformation) {
        // Copies the list so the caller's list is left alone; selected paragraph wrappers are
        // removed from the copy by equals.
        final List<Paragraph> otherParagraphs = new ArrayList<>(paragraphs);
        for (final AbstractItemWrapper itemWrapper : selection) {
            if (itemWrapper.isParagraph()) {
                otherParagraphs.remove(itemWrapper);
            }
        }

        boolean result = true;
        // The "implied Y" is the implied virtual Y position of what is moved
        float impliedY;
        // Origin mapped through the tested transformation
        final float[] ip = {0, 0};
        // ip becomes the transformation's image of the origin. For a pure translation by (10, 25),
        // ip is (10, 25), so 25 is the vertical shift added to the start values below.
        transformation.mapPoints(ip);
        // The bounds of the selection (within the tested transformation)
        final RectF bounds = new RectF();
        // An auxiliary bounds (for testing against other elements' bounds)
        final RectF otherBounds = new RectF();

        for (final Iterator<AbstractItemWrapper> iterator = selection.iterator(); result && iterator.hasNext(); ) {
            final AbstractItemWrapper itemWrapper = iterator.next();
            // Do not test the validity for typeset items and strokes.
            if (itemWrapper.isDrawing() || itemWrapper.isMedia()) {
                continue;
            }
            bounds.set(itemWrapper.getBounds());
            transformation.mapRect(bounds);

            // 1. Test that the transformed bounds are inside the page.
            result &= bounds.left >= 0 && bounds.top >= 0 && bounds.right < transform.getWidth() && bounds.bottom < transform.getHeight();

            // 2.a. Test that the implied Y position lies within the allowed vertical range.
            if (result) {
                if (itemWrapper.isParagraph()) {
                    impliedY = ip[1] + itemWrapper.asParagraph().getStartValue();
                } else {
                    if (itemWrapper.asWordWrapper() != null) {
                        impliedY = ip[1] + itemWrapper.asWordWrapper().getWord().getBaseline();
                        // A word whose shifted baseline is positive but above the vertical start
                        // is clamped to it, so it passes. With a vertical start of 80, a value of
                        // 50 becomes 80 and passes, while -5 is left unchanged and fails.
                        impliedY = (impliedY > 0 && impliedY < transform.getVerticalStart()) ? transform.getVerticalStart() : impliedY;
                    } else {
                        // Float.MIN_VALUE is the smallest positive float, not a negative number,
                        // so this case passes only when the vertical start is at or below it.
                        impliedY = Float.MIN_VALUE;
                    }
                }
                result = impliedY <= transform.getHeight() && impliedY >= transform.getVerticalStart();
            }

            // 2.b. Test that its transformed bounds does not overlap bounds from other
            // elements.
            if (result) {
                if (itemWrapper.isParagraph()) {
                    // Overwrites bounds with layout-computed bounds for the paragraph or word and
                    // maps them through the transformation again, replacing the bounds tested in
                    // step 1.
                    ParagraphUtils.computeBounds(itemWrapper.asParagraph(), bounds, transform);
                } else if (itemWrapper.asWordWrapper() != null) {
                    ParagraphUtils.computeWordBounds(itemWrapper.asWordWrapper(), bounds);
                }
                transformation.mapRect(bounds);

                // 2.b.1. Test that the transformed element stays inside the page.
                result = bounds.left >= 0 && bounds.top >= 0 && bounds.right < transform.getWidth() && bounds.bottom < transform.getHeight();

                // 2.b.2. Test that the transformed paragraph/word does not overlap another
                // Paragraph
                if (result) {
                    // Other paragraphs that share this id are skipped, so a moved word is not
                    // compared with its own paragraph; items that are neither paragraphs nor word
                    // wrappers use -1.
                    final int selectedItemId = itemWrapper.isParagraph() ? itemWrapper.asParagraph().getId()
                            : ( itemWrapper.asWordWrapper() != null ? itemWrapper.asWord().getParagraphId() : -1 );
                    for (final Iterator<Paragraph> iterator2 = otherParagraphs.iterator(); result && iterator2.hasNext(); ) {
                        final Paragraph paragraph = iterator2.next();
                        if (selectedItemId != paragraph.getId()) {
                            // Bounds of the other paragraphs are computed without applying
                            // transformation, because only the selection is being moved.
                            ParagraphUtils.computeBounds(paragraph, otherBounds, transform);
                            result = !GeometryUtils.containsRect(bounds, otherBounds);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns false for an empty word list without scanning anything. Each remaining item word and
     * each given word is reduced to a band 2 units tall around its baseline (baseline 200 gives
     * top 199 and bottom 201) across its horizontal bounds. The method returns true at the first
     * pair where GeometryUtils.containsRect(itemBand, wordBand) holds.
     */
    public static boolean hasOverlappingWords(final ItemCollections items, final List<IWord> words) {
        // Compares a thin band around the top of every other item with the bands of the given words
        boolean result = false;
        if (!words.isEmpty()) {
            final List<IWord> allStrokes = new ArrayList<>(items.getWords());
            // Removes the given words by equals, so they are not compared with themselves.
            allStrokes.removeAll(words);
            for (final Iterator<IWord> iterator = allStrokes.iterator(); !result && iterator.hasNext(); ) {
                final IWord stroke = iterator.next();
                final RectF strokeBounds = stroke.getBounds();
                final RectF strokeLineBounds = new RectF(strokeBounds.left, stroke.getBaseline() - 1, strokeBounds.right, stroke.getBaseline() + 1);
                for (final Iterator<IWord> iterator2 = words.iterator(); !result && iterator2.hasNext(); ) {
                    final IWord word = iterator2.next();
                    // Copies the bounds before narrowing them, so the word's own RectF is left as
                    // it was.
                    final RectF wordBounds = new RectF(word.getBounds());
                    wordBounds.top = word.getBaseline() - 1;
                    wordBounds.bottom = word.getBaseline() + 1;
                    result = GeometryUtils.containsRect(strokeLineBounds, wordBounds);
                }
            }
        }
        return result;
    }

    /**
     * Returns true as soon as one selected wrapper is found in inkController.getItems() by
     * contains; an empty list returns false.
     */
    public static boolean containsAnyWrapper(final InkController inkController, final List<AbstractItemWrapper> selectedWrappers) {
        boolean result = false;
        if (!selectedWrappers.isEmpty()) {
            for (final Iterator<AbstractItemWrapper> iterator = selectedWrappers.iterator(); !result && iterator.hasNext(); ) {
                final AbstractItemWrapper selectedWrapper = iterator.next();
                result |= inkController.getItems().contains(selectedWrapper);
            }
        }
        return result;
    }

    /**
     * Groups the words into new paragraphs keyed by word flags and into alineas keyed by word
     * category, creating each one through the page model's paragraph factory the first time its
     * key is seen. Alineas are keyed by category alone, and each one is created at the paragraph
     * that first met its category. For example, (flags 1, cat 0), (flags 1, cat 2), (flags 3, cat
     * 0) give paragraphs for flags 1 and 3; the third word goes into paragraph 3 and the category
     * 0 alinea. A null list gives an empty result.
     */
    public static List<AbstractItemWrapper> buildParagraphWrappers(final InkController inkController, final List<IWord> selectedStrokes) {
        final List<AbstractItemWrapper> newWrappers = new ArrayList<>();
        // Filling up the wrappers
        final ParagraphPageModel paragraphPageModel = inkController.getEditor().getController();
        SparseArray<Paragraph> paragraphs = new SparseArray<>();
        SparseArray<Alinea> alineas = new SparseArray<>();
        int flags;
        int category;
        Paragraph paragraph;
        Alinea alinea;
        if (selectedStrokes != null) {
            for (final IWord word : selectedStrokes) {
                flags = InkWords.getWordFlags(word);
                paragraph = paragraphs.get(flags);
                if (paragraph == null) {
                    paragraph = paragraphPageModel.getParagraphFactory().createParagraph();
                    paragraphs.put(flags, paragraph);
                }
                category = InkWords.getWordCategory(word);
                alinea = alineas.get(category);
                if (alinea == null) {
                    alinea = paragraphPageModel.getParagraphFactory().createAlineaAt(paragraph.getId());
                    alineas.put(category, alinea);
                }
                paragraph.addWordTo(word, alinea);
            }
        }
        Paragraph tempObject;
        // SparseArray keeps its keys in ascending order, so the wrappers come out ordered by flags
        // value, not by the order of the words.
        for (int i = 0; i < paragraphs.size(); i++) {
            tempObject = paragraphs.get(paragraphs.keyAt(i));
            ParagraphUserParams userParams = new ParagraphUserParams(tempObject);
            newWrappers.add(new ParagraphWrapper(userParams));
        }
        return newWrappers;
    }

    /**
     * Builds a new WordRange with the same starts and ends, replacing each word that is a key in
     * map with its mapped value and keeping the others. The input range, named result here, is not
     * modified.
     */
    public static WordRange remapWords(final WordRange result, final Map<IWord, IWord> map) {
        final WordRange updated = new WordRange();
        for (int i = 0; i < result.words.size(); i++) {
            final IWord word = result.words.get(i);
            TextRangeUtils.addRange(updated, (map.containsKey(word)) ? map.get(word) : word, result.starts.get(i),
                    result.ends.get(i));
        }
        return updated;
    }

}
