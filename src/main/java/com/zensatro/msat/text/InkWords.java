/*
 * Static helpers for recognized words (IWord) and the user params attached to them. A typeset word
 * keeps its params per character through getCharParams, while other words keep them per child
 * stroke through getUserParams, so most helpers branch on isTypeset and walk one of the two lists.
 * The line helpers treat a line as words with exactly equal baselines and stop at the first larger
 * baseline, so they expect a paragraph's words in rising baseline order. The flag written by
 * setWordFlag drives getSpaceCount, which feeds getGapWidth and joinWords, and toInkField rebuilds
 * a page as a recognition field.
 */
package com.zensatro.msat.text;

import android.graphics.Matrix;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItem$Type;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.Rect;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.VoTimeStamp;
import com.zensatro.msat.model.Drawing;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Stroke;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.TypesetMetrics;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.AbstractUserParams;
import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.InkUserParams;
import com.zensatro.msat.model.userparams.StrokeUserParams;
import com.zensatro.msat.model.userparams.TypesetUserParams;
import com.zensatro.msat.model.userparams.WordUserParamsBase;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.AbstractWordWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.model.wrapper.TypesetWrapper;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageStrokes;
import com.zensatro.snt.impl.SmartPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ink and Word related utility methods.
 */
public final class InkWords {
    /**
     * A single comparator instance is shared by every sortWords call.
     */
    private static final WordOrderComparator wordOrder = new WordOrderComparator();

    public static final boolean startsLine(final Paragraph paragraph, final IWord word) {
        // Find out if a word is the first word in the line by comparing its baseline to the one just before it
        final int index = indexInParagraph(word, paragraph);

        // The index != -1 guard keeps a word that is missing from the paragraph from reading index
        // -2; such a word is reported as not starting a line. Otherwise a strictly smaller
        // previous baseline, for example 100 before 140, marks a new line, while equal baselines
        // mean the same line.
        return index == 0 || index != -1 && ((IWord) paragraph.getWords().get(index - 1)).getBaseline() < word.getBaseline();
    }

    public static final boolean isLastInLine(final Paragraph paragraph, final IWord word) {
        final List<IWord> lineList = getLineOf(paragraph, word);

        // Compares by reference with the last word on this baseline. If no paragraph word has that
        // baseline, the list is empty and get(-1) throws IndexOutOfBoundsException.
        return lineList.get(lineList.size() - 1) == word;
    }

    public static List<IWord> getLineOf(final Paragraph paragraph, final IWord word) {
        return getWordsAtLine(paragraph, word.getBaseline());
    }

    /**
     * Baselines must match exactly as floats. With baselines 10, 10, 20 and yLimit 10, the first
     * two words are returned and the scan stops at 20.
     */
    public static List<IWord> getWordsAtLine(final Paragraph paragraph, final float yLimit) {
        final List<IWord> foundWords = new ArrayList<IWord>();
        final List<IWord> words = paragraph.getWords();

        // Words are sorted, so they stop appearing after the correct y limit is passed
        for (final IWord word : words) {
            if (word.getBaseline() < yLimit ) {
                continue;
            } else if (word.getBaseline() > yLimit) {
                break;
            }

            foundWords.add(word);
        }

        return foundWords;
    }

    /**
     * Stores level as the index in the paragraph on every params of the word: each char params of
     * a typeset word up to getStrokeCount, or each stroke's params of an ink word. Null children
     * count as zero strokes.
     */
    public static void setWordLevel(final IWord word, final int level) {
        if (isTypeset(word)) {
            for (int i = 0; i < word.getStrokeCount(); i ++) {
                ((AbstractWordUserParams)word.getCharParams(i)).setIndexInParagraph(level);
            }
        } else {
            final int strokeCount = word.getChildren() != null ? word.getChildren().size() : 0;
            for (int i = 0; i < strokeCount; i++) {
                ((AbstractWordUserParams)((IStroke) word.getChildren().get(i)).getUserParams()).setIndexInParagraph(level);
            }
        }
    }

    /**
     * Each word gets its 0-based position in the given list, so the list order becomes the stored
     * index.
     */
    public static void setWordIndices(final List<IWord> words) {
        int i = 0;

        for (final IWord word : words) {
            setWordLevel(word, i);
            i ++;
        }
    }

    // Sorts the words in place and returns the same list
    public static List<IWord> sortWords(final List<IWord> words) {
        // Collections.sort is stable, so words that the comparator treats as equal keep their
        // relative order.
        Collections.sort(words, wordOrder);

        return words;
    }

    /**
     * If passed a typeset word (single character params) creates a single
     * wrapper corresponding to that character.
     * Otherwise creates one wrapper per stroke as they have
     * character params per stroke instead of per character.
     */
    public static List<AbstractWordWrapper> wrapWord(final IWord word) {
        // An ink word with null children yields an empty list. The typeset case holds whatever
        // createWrapper returns, which is null when char param 0 is not AbstractUserParams.
        final List<AbstractWordWrapper> wrappers;
        if (isTypeset(word)) {
            wrappers = new ArrayList<AbstractWordWrapper>(1);
            wrappers.add(createWrapper(word));
        } else {
            final int strokeCount = word.getChildren() != null ? word.getChildren().size() : 0;
            wrappers = new ArrayList<AbstractWordWrapper>(strokeCount);
            for (int i = 0; i < strokeCount; i++) {
                final IStroke stroke = (IStroke) word.getChildren().get(i);
                final StrokeUserParams params = (StrokeUserParams) stroke.getUserParams();
                wrappers.add(new StrokeWrapper(word, stroke, params));
            }
        }
        return wrappers;
    }

    /**
     * The flag is also stored through setIndex. Any non-zero flag marks a space before on every
     * char or stroke param.
     */
    public static void setWordFlag(final IWord word, final int flag) {
        // Example: flag 3 stores index 3 and sets space-before, so getSpaceCount returns 3; flag 0
        // clears space-before, so getSpaceCount returns 0.
        word.setIndex(flag);
        if (isTypeset(word)) {
            for (int i = 0; i < word.getStrokeCount(); i++) {
                ((AbstractWordUserParams)word.getCharParams(i)).setHasSpaceBefore(flag != 0);
            }
        } else {
            final int strokeCount = word.getChildren() != null ? word.getChildren().size() : 0;
            for (int i = 0; i < strokeCount; i++) {
                ((AbstractWordUserParams)((IStroke) word.getChildren().get(i)).getUserParams()).setHasSpaceBefore(flag != 0);
            }
        }
    }

    public static int getSpaceCount(final IWord word){
        final Word wordData = getWord(word);
        // Space-before with an index below 1 still counts as one space; for example, flag -2 gives
        // 1.
        return wordData.hasSpaceBefore() ? Math.max(1, word.getIndex()) : 0;
    }

    public static AbstractWordWrapper getWordWrapper(final IWord word) {
        return createWrapper(word);
    }

    /*
     * Returns the Word params of the first character or stroke, or null when there are no strokes
     */
    public static Word getWord(final IWord word) {
        Word wordData = null;
        if (isTypeset(word)) {
            wordData = (Word) word.getCharParams(0); // image/typeset
        } else {
            final List<IStroke> strokes = word.getChildren();
            if (strokes != null && !strokes.isEmpty()) {
                wordData = (Word) strokes.get(0).getUserParams();
            }
        }

        return wordData;
    }

    /*
     * Returns the params of the first character or stroke, or null when there are no strokes
     */
    public static AbstractWordUserParams getWordParams(final IWord word) {
        AbstractWordUserParams params = null;
        if (isTypeset(word)) {
            params = (AbstractWordUserParams) word.getCharParams(0);
        } else {
            final List<IStroke> strokes = word.getChildren();
            if (strokes != null && !strokes.isEmpty()) {
                params = (AbstractWordUserParams) strokes.get(0).getUserParams();
            }
        }
        return params;
    }

    /**
     * A typeset word contributes only char param 0, so applyUserParams reaches only that params
     * for typeset words, while ink words get every stroke's params.
     */
    public static List<AbstractWordUserParams> getAllWordParams(final IWord word) {
        final List<AbstractWordUserParams> allParams;
        if (isTypeset(word)) {
            allParams = new ArrayList<AbstractWordUserParams>(1);
            allParams.add((AbstractWordUserParams) word.getCharParams(0));
        } else {
            final List<IStroke> strokes = word.getChildren();
            final int strokeCount = strokes != null ? strokes.size() : 0;
            allParams = new ArrayList<AbstractWordUserParams>(strokeCount);
            for (int i = 0; i < strokeCount; i++) {
                allParams.add((AbstractWordUserParams) strokes.get(i).getUserParams());
            }
        }
        return allParams;
    }

    public static InkUserParams getInkParams(final IStroke stroke) {
        return (InkUserParams) stroke.getUserParams();
    }

    /**
     * Gives every params a back-reference to this word and returns the same word for chaining.
     */
    public static IWord attachWord(final IWord word) {
        if (isTypeset(word)) {
            for (int i = 0; i < word.getStrokeCount(); i ++) {
                ((AbstractWordUserParams)word.getCharParams(i)).attachWord(word);
            }
        } else {
            for (final IStroke stroke : (List<IStroke>) word.getChildren()) {
                ((AbstractWordUserParams)stroke.getUserParams()).attachWord(word);
            }
        }
        return word;
    }

    /**
     * A typeset word gives the single Word from getWord; an ink word gives each stroke's params
     * cast to Word, one per stroke in child order.
     */
    public static List<Word> getWords(final IWord word) {
        final List<Word> words;
        if (isTypeset(word)) {
            words = new ArrayList<Word>(1);
            words.add(getWord(word));
        } else {
            final List<IStroke> strokes = word.getChildren();
            final int strokeCount = strokes != null ? strokes.size() : 0;
            words = new ArrayList<Word>(strokeCount);
            for (int i = 0; i < strokeCount; i++) {
                words.add((Word)strokes.get(i).getUserParams());
            }
        }
        return words;
    }
    /**
     * Each of these getters returns the params cast to the requested type only when the instanceof
     * test passes, and null otherwise.
     */
    public static Ink getInk(final IStroke stroke) {
        return stroke.getUserParams() instanceof Ink
                ? (Ink) stroke.getUserParams()
                : null;
    }

    public static DrawingUserParams getDrawingParams(final IStroke stroke) {
        return stroke.getUserParams() instanceof Drawing ? (DrawingUserParams) stroke.getUserParams() : null;
    }

    public static StrokeUserParams getStrokeParams(final IStroke stroke) {
        return stroke.getUserParams() instanceof Stroke ? (StrokeUserParams) stroke.getUserParams() : null;
    }

    public static Word getWordData(final IWord word) {
        return word.getCharParams(0) instanceof Word ? (Word)word.getCharParams(0) : null;
    }

    public static Typeset getTypeset(final IWord word) {
        return word.getCharParams(0) instanceof Typeset ? (Typeset)word.getCharParams(0) : null;
    }

    /**
     * Wraps a word using its first params only. Returns null when a typeset char param 0 is not
     * AbstractUserParams, when an ink word has no strokes, or when its first stroke's params are
     * not AbstractUserParams.
     */
    private static AbstractWordWrapper createWrapper(final IWord word) {
        if(isTypeset(word)) {
            if (word.getCharParams(0) instanceof AbstractUserParams) {
                final TypesetUserParams tsParams = (TypesetUserParams) word.getCharParams(0);
                return new TypesetWrapper(word, tsParams);
            }
        } else {
            final List<IStroke> strokes = word.getChildren();
            if (strokes != null && !strokes.isEmpty()) {
                final IStroke stroke = strokes.get(0);
                if (stroke.getUserParams() instanceof AbstractUserParams) {
                    final StrokeUserParams strokeParams = (StrokeUserParams) stroke.getUserParams();
                    return new StrokeWrapper(word, stroke, strokeParams);
                }
            }
        }
        return null;
    }

    // Because ink words have a char param per stroke
    public static void applyUserParams(final IWord word, final WordUserParamsBase userParams) {
        // Back-references are set before applyState, so each params already points at this word
        // when the state is applied.
        attachWord(word);
        for (final AbstractWordUserParams params : getAllWordParams(word)) {
            params.applyState(userParams);
        }
    }

    public static boolean isTypeset(final IWord word) {
        return word.getWordType() == IWord.WordType.TYPESET;
    }

    public static boolean isMix(final IWord word) {
        return word.getWordType() == IWord.WordType.MIX;
    }

    /**
     * Only asks the metrics whether the font family and height can be rendered; nothing is changed
     * here, and a word whose char param 0 is not TypesetMetrics returns false.
     */
    public static boolean applyStyle(final IWord word, final String fontFamily, final float textHeight) {
        final boolean success;
        if (word.getCharParams(0) instanceof TypesetMetrics) {
            final TypesetMetrics metrics = (TypesetMetrics) word.getCharParams(0);
            success = metrics.canRender(fontFamily, textHeight);
        } else {
            success = false;
        }

        return success;
    }

    /**
     * With no previous word, an ink word uses its stored previous space, or getMidlineShift() when
     * that is 0.
     */
    public static float getWidth(final IWord word) {
        return getGapWidth(null, word);
    }

    /**
     * Width is spaces times space size, for example 2 spaces of size 12 give 24. Typeset words use
     * the metrics size. Ink words without a stored size fall back to getMidlineShift(). An unspaced
     * CJK ink word gets half of getMidlineShift().
     */
    public static float getGapWidth(final IWord prev, final IWord word) {
        float width = 0;
        final int spaces = getSpaceCount(word);

        if (spaces != 0) {
            float spaceSize = 0;
            if (isTypeset(word)) {
                if (word.getCharParams(0) instanceof TypesetMetrics) {
                    spaceSize = ((TypesetMetrics) word.getCharParams(0)).getSize();
                }
            } else {
                // Measured gap: when the previous word has exactly the same baseline and ends left
                // of this word, the space size is the distance between them. For example, prev
                // right 100 and word left 130 give 30, so 2 spaces give 60.
                if (prev != null &&
                        prev.getBaseline() == word.getBaseline() && word.getLeft() > prev.getRight()) {
                    spaceSize = word.getLeft() - prev.getRight();
                } else {
                    spaceSize = getWord(word).getPreviousSpaceBefore();
                    spaceSize = spaceSize != 0 ? spaceSize : word.getMidlineShift();
                }
            }

            width = spaces * spaceSize;
        } else if (PunctuationUtils.isCjk(word.getText()) && !isTypeset(word)) {
            width = word.getMidlineShift() / 2;
        }

        return width;
    }

    /** Find the index of a word in a paragraph or return -1 */
    public static int indexInParagraph(final IWord word, final Paragraph paragraph) {
        // Matches by reference, not by equals, and the loop condition stops at the first match.
        final List<IWord> array = paragraph.getWords();

        int index = -1;
        for (int i = 0; i < array.size() && index == -1; i++) {
            final IWord match = array.get(i);

            if (match == word) {
                index = i;
            }
        }

        return index;
    }

    public static int getWordFlags(final IWord word) {
        final Word wordData =  getWord(word);

        // Returns the paragraph id of the first params as the flags value, or 0 when the word has
        // no params.
        return wordData == null ? 0 : wordData.getParagraphId();
    }

    public static int getWordCategory(final IWord word) {
        final Word wordData = getWord(word);

        // The alinea id serves as the category, or -1 when the word has no params.
        // PunctuationUtils.findWordBreak breaks where this value changes.
        return  wordData == null ? -1 : wordData.getAlineaId();
    }

    /**
     * Builds the page's field, then rebuilds it segment by segment. A segment whose first item is
     * a stroke has every distinct item of its selected candidate's segments copied once with a new
     * time stamp and grafted as one field. Any other segment grafts one text segment per selected
     * sub-segment over that sub-segment's bounding box, labelled with the candidate text or a
     * single space for whitespace. The page must be a SmartPage, or the cast throws
     * ClassCastException.
     */
    public static InkField toInkField(final PageStrokes pageStrokesIn) {
        InkField finalField = new InkField();
        final SmartPage page = (SmartPage) pageStrokesIn;
        final InkField oldField = page.buildField();

        // One counter runs across both branches, so every copied item and every text segment gets
        // a distinct, increasing time stamp starting at 0.
        long timeStamp = 0;
        for (final Segment segment: oldField.segments()) {
            final List<InkItem> items = segment.items();
            final List<Segment> selectedSegment = segment.selectedCandidate().segments();
            final int size = items.size();

            // Items of type 4 are copied one by one with new time stamps
            if (size > 0 && items.get(0).is(InkItem$Type.Stroke)) {
                final List<InkItem> shapesItems = new ArrayList<InkItem>(size);
                final List<InkItem> processedItems = new ArrayList<InkItem>(size);

                for (final Segment seg : selectedSegment) {
                    for (final InkItem item : (List<InkItem>) seg.items()) {
                        // List.contains compares with equals, so an item reached through two
                        // selected segments is copied only once.
                        if (!processedItems.contains(item)) {
                            processedItems.add(item);
                            final InkItem shapeItem = new InkItem(item);
                            shapeItem.setTimeStamp(new VoTimeStamp(timeStamp));
                            shapesItems.add(shapeItem);
                            timeStamp++;
                        }
                    }
                }
                // grafted returns a field that replaces finalField; the running result is kept
                // only through this reassignment.
                finalField = finalField.grafted(InkField.fromItemList(shapesItems));
                processedItems.clear();
                shapesItems.clear();
            } else {
                for (final Segment seg : selectedSegment) {
                    final Candidate candidate = seg.selectedCandidate();
                    final Rect bbox = seg.inkRange().boundingRect();

                    finalField = finalField.grafted(InkField.fromSegment(createSegment(candidate.isWhitespace() ? " " : candidate.label(), bbox, timeStamp)));
                    timeStamp++;
                }
            }
        }

        return finalField;
    }

    /**
     * Builds a segment with one character box spanning bbox at the given time stamp, plus a
     * candidate that carries text as its label; selectLastCandidate makes that candidate the
     * selected one.
     */
    public static Segment createSegment(final String text, final Rect bbox, final long timestamp) {
        final Candidate candidate = new Candidate();
        candidate.setType(2);
        candidate.setLabel(text);

        final Segment segment = new Segment();
        segment.append(new InkRange(InkItem.createCharBox(bbox, new VoTimeStamp(timestamp))));
        segment.append(candidate);
        segment.selectLastCandidate();

        return segment;
    }

    // Appends words adding the appropriate spaces between them
    public static String joinWords(final List<IWord> words) {
        final StringBuilder builder = new StringBuilder();
        boolean firstItem = true;

        // Example: "Hello" then "world" with a space count of 2 gives "Hello  world". The first
        // word never gets leading spaces, and a CJK word is joined with none.
        for(final IWord word : words) {
            if (!PunctuationUtils.isCjk(word.getText())) { // No spaces before CJK words
                if(!firstItem){
                    int spaces = InkWords.getSpaceCount(word);
                    while (spaces-- > 0) {
                        builder.append(" ");
                    }
                }
            }
            firstItem = false;
            builder.append(word.getText());
        }

        return builder.toString();
    }

    public static void transformItems(final List<AbstractItemWrapper> items, final Matrix xform) {
        // Each item gets the matrix. For paragraphs, the same matrix is also applied to every Word
        // params of every word, through getWords.
        for (final Item item : items) {
            item.applyTransform(xform);

            if (item.isParagraph()) {
                for (final IWord iword : (List<IWord>) item.asParagraph().getWords()) {
                    final List<Word> words = InkWords.getWords(iword);
                    for (final Word word : words) {
                        word.applyTransform(xform);
                    }
                }
            }
        }
    }

    /**
     * Returns the words on the same row as the passed word and to the right of it,
     * preceded by the passed word itself when nextStroke is below its stroke count.
     */
    public static List<IWord> getLineWordsFrom(final IWord word, final int nextStroke, final Paragraph paragraph) {
        // A row is an exact baseline match, and "right of" means a strictly larger getLeft(). The word
        // itself is therefore never added by the loop, only at the front.
        final float right = word.getLeft();
        final float top = word.getBaseline();
        final List<IWord> lineWords = new ArrayList<IWord>();
        final List<IWord> wordList = paragraph.getWords();

        for (final IWord otherWord : wordList) {
            if (otherWord.getBaseline() < top) {
                continue;
            } else if (otherWord.getBaseline() > top) {
                break;
            }

            if (otherWord.getLeft() > right) {
                lineWords.add(otherWord);
            }
        }

        // Example: a word with 3 strokes is put first for nextStroke 0 to 2 and left out for
        // nextStroke 3.
        if (nextStroke < word.getStrokeCount()) {
            lineWords.add(0, word);
        }

        return lineWords;
    }

    /**
     * from and to are both inclusive. A new line starts whenever a baseline exceeds the largest
     * seen so far, and equal or smaller baselines join the current line, so baselines 10, 10, 30,
     * 30 give two lines of two words.
     */
    public static List<List<IWord>> groupByLine(final List<IWord> words, final int from, final int to) {
        final List<List<IWord>> groupedByLine = new ArrayList<List<IWord>>();
        List<IWord> line = new ArrayList<IWord>();
        // Float.MIN_VALUE is the smallest positive float, so the first word with a positive
        // baseline raises topMost; the line is still empty at that point, so nothing is flushed.
        float topMost = Float.MIN_VALUE;
        int i = from;

        while (i <= to) {
            final IWord item = words.get(i);
            // If a word goes to a higher row, finish current line and prepare a new one
            if (item.getBaseline() > topMost) {
                topMost = item.getBaseline();

                if (!line.isEmpty()) {
                    groupedByLine.add(line);
                    line = new ArrayList<IWord>();
                }
            }
            line.add(item);

            i++;
        }

        // Don't miss any words
        if (!line.isEmpty()) {
            // Flushes the last line, which the loop never adds itself.
            groupedByLine.add(line);
        }

        return groupedByLine;
    }

    /**
     * @return the input words grouped into lines
     */
    public static List<List<IWord>> groupAllByLine(final List<IWord> words) {
        // An empty list gives to = -1, so the loop is skipped and an empty result is returned.
        return groupByLine(words, 0, words.size() - 1);
    }
}
