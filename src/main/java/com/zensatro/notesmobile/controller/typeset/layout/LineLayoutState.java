/*
 * Mutable cursor for one layout pass. It holds a copy of the paragraph's words, the current and
 * previous word group with their bounds and categories, and a map of accumulated per-word offsets.
 * startLine resets the cursor but not the offsets. selectLineRange loads a group into
 * currentBounds, advance moves it into the last-group fields, and clear drops the word list, the
 * group and the offsets.
 */
package com.zensatro.notesmobile.controller.typeset.layout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.bean.FloatRect;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineLayoutState {

    /**
     * left and right are the group's horizontal extent, top is the first word's baseline, and
     * bottom holds the gap width before the word.
     */
    private final FloatRect currentBounds = new FloatRect();

    private final FloatRect lastBounds = new FloatRect();

    private List lineWords;
    private IWord currentWord;
    private IWord lastWord;

    /**
     * Despite the name, this holds the word category from InkWords.getWordCategory.
     */
    private int currentIndex;
    private int lastIndex;

    private float linePosition;
    private float lineHeight;
    private float lineOrigin;

    private RectF bounds;

    private int lineStartIndex;

    private List currentLine;

    /**
     * Each word maps to one PointF that later shifts add into. The map is package-visible.
     */
    final Map wordOffsets = new HashMap();

    public void startLine(RectF bounds, List lineWords, float lineHeight, float lineOrigin) {
        this.bounds = bounds;
        // The copy keeps the subList views from selectLineRange independent of later changes to
        // the paragraph's list.
        this.lineWords = new ArrayList(lineWords);
        this.currentWord = null;
        this.lastWord = null;
        this.lineHeight = lineHeight;
        this.lineOrigin = lineOrigin;
        this.linePosition = lineOrigin;
        // -1 means no group has been selected yet.
        this.currentIndex = -1;
        this.lastIndex = -1;
    }

    public void clear() {
        this.lineWords = null;
        this.currentLine = null;
        this.wordOffsets.clear();
    }

    public List getLineWords() {
        return lineWords;
    }

    public IWord getCurrentWord() {
        return currentWord;
    }

    public IWord getLastWord() {
        return lastWord;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public float getLinePosition() {
        return linePosition;
    }

    public void setLinePosition(float position) {
        this.linePosition = position;
    }

    public void advance() {
        this.lastWord = currentWord;
        this.lastIndex = currentIndex;
        // After a group, the line position follows that group's top.
        this.linePosition = currentBounds.top;
        this.lastBounds.set(currentBounds.left, currentBounds.right, currentBounds.top, currentBounds.bottom);
    }

    public float getLineOrigin() {
        return lineOrigin;
    }

    public FloatRect getCurrentBounds() {
        return currentBounds;
    }

    public FloatRect getLastBounds() {
        return lastBounds;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public int getLineStartIndex() {
        return lineStartIndex;
    }

    public FloatRect selectLineRange(int start, int end, boolean force) {
        lineStartIndex = start;
        // end is inclusive: start 3 and end 5 select words 3, 4 and 5 as a view of the copied
        // list.
        currentLine = lineWords.subList(start, end + 1);
        IWord previousWord = null;
        // The first group has no previous word, so its gap is taken with null.
        if (start > 0) {
            previousWord = (IWord) lineWords.get(start - 1);
        }
        currentWord = (IWord) currentLine.get(0);
        currentIndex = InkWords.getWordCategory(currentWord);

        // The fourth value goes into bottom, which stores the gap, as the geometry tests in
        // AbstractParagraphLayout expect.
        currentBounds.set(currentWord.getLeft(), currentWord.getRight(), currentWord.getBaseline(), InkWords.getGapWidth(previousWord, currentWord));
        if (currentLine.size() > 1) {
            // Forced groups keep the right edge of their last word. Otherwise left 40 plus a
            // measured width of 120 gives right 160.
            if (force) {
                currentBounds.right = ((IWord) currentLine.get(currentLine.size() - 1)).getRight();
            } else {
                currentBounds.right = currentBounds.left + ParagraphUtils.measureRange(currentLine, 0, currentLine.size());
            }
        }
        // Only the first word's offset is applied, and it moves the whole group's bounds.
        PointF delta = (PointF) wordOffsets.get(currentWord);
        if (delta != null) {
            currentBounds.offset(delta.x, delta.y);
        }
        return currentBounds;
    }

    public Map<IWord, PointF> getWordOffsets() {
        return wordOffsets;
    }

    public List<IWord> getCurrentLine() {
        return currentLine;
    }

    /**
     * Repeated calls add up. (5, 0) then (3, -2) leaves (8, -2). The live PointF from the map is
     * returned.
     */
    public PointF offsetWord(IWord word, float deltaX, float deltaY) {
        PointF delta = (PointF) wordOffsets.get(word);
        if (delta == null) {
            delta = new PointF();
            wordOffsets.put(word, delta);
        }
        delta.offset(deltaX, deltaY);
        return delta;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[" + "mCurrentWord=" + currentWord +
                ", mCurrentLinePosition=" + linePosition +
                ", mLastWord=" + lastWord +
                "]";

    }
}
