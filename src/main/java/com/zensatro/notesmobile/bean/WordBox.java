package com.zensatro.notesmobile.bean;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.util.ParagraphUtils;
import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Represents a bounding box of a word.
 */
public final class WordBox implements Comparable {

    private float top;
    private float bottom;
    private final float baseline;
    private final float left;
    private final float right;

    /**
     * position is the word's index in the paragraph; index is the paragraph's own index.
     */
    private final Integer position;
    private int index;

    private WordBox(int index, Integer position, float left, float right, float top, float bottom,
                    float baseline) {
        super();
        this.index = index;
        this.position = position;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.baseline = baseline;
    }

    /**
     * Compares two word boxes by position, the greater first, then by height, the greater first.
     * 
     * @param bb2
     *            Other bounding box
     * @return A negative value if this box comes first, {@code 0} if both are equal, a positive
     *         value otherwise.
     */
    public int compareToBox(WordBox bb2) {
        // Arguments are swapped so the greater position sorts first.
        int pOrder = bb2.position.compareTo(this.position);
        if (pOrder == 0) {
            // ha is the other box's height, so Float.compare(ha, hb) puts the taller box first
            // when positions tie.
            float ha = (bb2.bottom - bb2.top);
            float hb = (bottom - top);
            return Float.compare(ha, hb);
        }
        return pOrder;
    }

    /**
     * Creates a bounding box for an entire word box. The box takes in the gaps to the previous and
     * the next word when these share the baseline of the first word.
     * 
     * @param paragraph
     *            Paragraph
     * @param firstWord
     *            First word of the word box
     * @param lastWord
     *            Last word of the word box
     * @return A new bounding box
     */
    public static WordBox fromWords(Paragraph paragraph, IWord firstWord, IWord lastWord) {
        // A word not found gives -1; then wordAt(-2) returns null, so no neighbour is used on that
        // side.
        Integer firstIndex = indexOfWord(paragraph, firstWord);
        Integer lastIndex = indexOfWord(paragraph, lastWord);
        IWord previousWord = wordAt(paragraph, firstIndex - 1);
        IWord nextWord = wordAt(paragraph, lastIndex + 1);

        WordBox wordBox;
        int index = paragraph.getId();
        // Neighbours count only when their getBaseline equals this value exactly, by float ==.
        float baseline = firstWord.getBaseline();

        float left;
        float right;
        float top;
        float bottom;

        if (previousWord != null && previousWord.getBaseline() == baseline) {
            float gapWidthA = InkWords.getGapWidth(null, firstWord);
            float gapWidthB = firstWord.getLeft() - previousWord.getRight();
            // The wider of the two gap measures becomes left.
            left = Math.max(gapWidthB, gapWidthA);
            top = previousWord.getRight();
        } else {
            left = 0.f;
            top = firstWord.getLeft();
        }

        if (nextWord != null && nextWord.getBaseline() == baseline) {
            float gapWidthA = InkWords.getGapWidth(null, nextWord);
            float gapWidthB = nextWord.getLeft() - lastWord.getRight();
            right = Math.max(gapWidthB, gapWidthA);

            float bestNextWordRight = Math.max(nextWord.getLeft(), lastWord.getRight());
            bottom = bestNextWordRight;
        } else {
            right = lastWord.getMidlineShift();
            bottom = lastWord.getRight();
        }

        // Throws IllegalArgumentException when bottom is below top.
        checkArea(top, bottom);
        wordBox = new WordBox(index, firstIndex, left, right, top, bottom, baseline);
        return wordBox;
    }

    /**
     * Creates a bounding box for an entire word box. This word box may expand to the left and the
     * right when the neighbour words share the baseline and belong to the paragraph.
     * 
     * @param paragraph
     *            Paragraph
     * @param firstSpan
     *            Span of a word at the beginning of a word box
     * @param lastSpan
     *            Span of a word at the end of a word box
     * @return A new bounding box
     */
    public static WordBox fromGlyphs(Paragraph paragraph, WordSpan firstSpan, WordSpan lastSpan) {
        IWord firstWord = firstSpan.getWord();
        IWord lastWord = lastSpan.getWord();
        // Here the ParagraphUtils lookups are used instead of the private helpers below.
        Integer firstIndex = ParagraphUtils.indexOfWord(paragraph, firstWord);
        Integer lastIndex = ParagraphUtils.indexOfWord(paragraph, lastWord);
        IWord previousWord = ParagraphUtils.getWordAt(paragraph, firstIndex - 1);
        IWord nextWord = ParagraphUtils.getWordAt(paragraph, lastIndex + 1);

        int index = paragraph.getId();
        float baseline = firstWord.getBaseline();
        float left;
        float right = 0;
        float top;
        float bottom;
        float bestRight;

        // A neighbour counts only if it shares the value exactly and both words are in the
        // paragraph's word list.
        if (previousWord != null && previousWord.getBaseline() == baseline
                && paragraph.getWords().contains(firstWord)
                && paragraph.getWords().contains(previousWord)) {
            top = Math.min(previousWord.getRight(), firstWord.getLeft());
            left = firstWord.getLeft() - top;
            left = Math.max(0, left);
        } else {
            // Without a usable previous word, top is the left edge of the span's first glyph.
            top = firstWord.getCharBounds(firstSpan.getStart()).left;
            left = 0;
        }

        // The next word is used only when the last span runs to the end of the last word's
        // strokes.
        if (nextWord != null && nextWord.getBaseline() == baseline
                && lastSpan.getEnd() == lastWord.getStrokeCount()
                && paragraph.getWords().contains(lastWord) && paragraph.getWords().contains(nextWord)) {
            bottom = Math.max(nextWord.getLeft(), lastWord.getRight());
            bestRight = bottom - lastWord.getRight();
            bestRight = Math.max(0, bestRight);
        } else {
            // getEnd() - 1 addresses the last glyph the span covers.
            bottom = lastWord.getCharBounds(lastSpan.getEnd() - 1).right;
            bestRight = lastWord.getMidlineShift();
        }
        if (top == bottom) {
            // A box of zero extent gets no margin on either side.
            left = 0;
        } else {
            right = bestRight;
        }

        checkArea(top, bottom);
        WordBox wordBox = new WordBox(index, firstIndex, left, right, top, bottom, baseline);
        return wordBox;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getBaseline() {
        return baseline;
    }

    public int getIndex() {
        return index;
    }

    public float getHeight() {
        return bottom - top;
    }

    public String toString() {
        StringBuilder buf = new StringBuilder("[");
        buf.append("@");
        buf.append(position);
        buf.append(" ");
        buf.append("#");
        buf.append(index);
        buf.append(" ");
        buf.append(top);
        buf.append(" - ");
        buf.append(left);
        buf.append(" / ");
        buf.append(bottom);
        buf.append(" - ");
        buf.append(right);
        buf.append(" w = ");
        buf.append(getHeight());
        buf.append(" b = ");
        buf.append(baseline);
        buf.append("]");
        return buf.toString();
    }

    @Override
    public int compareTo(Object another) {
        return compareToBox((WordBox) another);
    }

    /**
     * Callers pass top and bottom; equal values pass, so a box of zero height is allowed.
     */
    private static void checkArea(float left, float bottom) {
        if (bottom < left) {
            throw new IllegalArgumentException("The area can not be negative (" + bottom + " - "
                    + left + " = " + (bottom - left) + ").");
        }
    }

    /**
     * Returns the position of a word.
     * 
     * @param paragraph
     *            Paragraph
     * @param word
     *            Word
     * @return -1 if not found or the position of the word in the paragraph.
     */
    private static int indexOfWord(Paragraph paragraph, IWord word) {
        List words = paragraph.getWords();
        int index = -1;
        // Stops at the first equals match, so a word listed twice yields its first position.
        for (int i = 0; i < words.size() && index == -1; i++) {
            if (((IWord) words.get(i)).equals(word))
                index = i;
        }
        return index;
    }

    /**
     * Returns the IWord object at a specific position in the paragraph.
     * 
     * @param paragraph
     *            Paragraph
     * @param position
     *            The position of the wanted word
     * @return Returns null if the position is outside the range of words or if the word is null.
     */
    private static IWord wordAt(Paragraph paragraph, Integer position) {
        IWord word = null;
        List words = paragraph.getWords();
        // Out-of-range positions, including those derived from a -1 index, give null.
        if (position >= 0 && position < words.size()) {
            word = (IWord) words.get(position);
        }
        return word;
    }
}
