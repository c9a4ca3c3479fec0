/*
 * Base for paragraph layouts that move typeset words into place inside a bounding rectangle.
 * layoutParagraph walks the paragraph in word groups through a shared LineLayoutState. It compares
 * each group's bounds with the previous group's using the static geometry tests, and lets the
 * subclass hooks decide the moves, which build up as per-word offsets in that state. Afterwards
 * applyOffsets shifts the ink of each offset word, commitOffsets replaces the words in the page
 * model with translated copies, and clearState throws the offsets away. Offsets persist across
 * layoutParagraph calls until commitOffsets or clearState clears them.
 */
package com.zensatro.notesmobile.controller.typeset.layout;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.PunctuationUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.bean.FloatRect;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractParagraphLayout {

    /**
     * A single state object is reused by every call. startLine resets the cursor, but the word
     * offsets stay until clear.
     */
    private final LineLayoutState lineState;

    private final ViewTransform context;

    public AbstractParagraphLayout(ViewTransform context) {
        this.context = context;
        this.lineState = new LineLayoutState();
    }

    /**
     * Returns false as soon as a group overflows the bounds. In that case updateBounds is not
     * called, and the offsets gathered so far stay in the state.
     */
    @SuppressLint("WrongCall")
    public boolean layoutParagraph(Paragraph paragraph, int wordStart, RectF bounds, float lineOrigin, IWord typeWord, List realignWords) {
        float lineHeight = ParagraphUtils.getParagraphSpan(context, paragraph);

        // With a typeWord, the words before it are only walked, not committed, and groups take the
        // right edge of their last word instead of a measured width.
        boolean forceWordWrap = typeWord != null;
        boolean commitLine = typeWord == null;

        List lineWords = paragraph.getWords();
        int count = lineWords.size();

        lineState.startLine(bounds, lineWords, lineHeight, lineOrigin);

        // reset word levels
        for (int idx = 0; idx < count; idx++) {
            IWord word = (IWord) lineWords.get(idx);
            // Each word's level is reset to its position in the paragraph.
            InkWords.setWordLevel(word, idx);
        }

        for (int offset = 0; offset < count; offset++) {
            // skip words before the word being modified
            if (!commitLine && ((IWord) lineWords.get(offset)).equals(typeWord)) {
                // Reaching the modified word puts the line cursor on its baseline, and from here
                // on the groups are committed.
                lineState.setLinePosition(typeWord.getBaseline());
                commitLine = true;
            }

            // Until commitLine is set, each group holds a single word.
            int nextBreak = offset;

            // group the words up to the next break
            if (commitLine) {
                // nextBreak is the inclusive index of the group's last word. For five words with a
                // break at 2, the group is 0..2 and, after offset = nextBreak and offset++, the
                // next group starts at 3.
                nextBreak = PunctuationUtils.findWordBreak(lineWords, offset, count);
            }

            // compute the range before registering the word
            FloatRect rangeBounds = lineState.selectLineRange(offset, nextBreak, forceWordWrap);
            // The first group compares against the -1 set by startLine. Later groups compare the
            // category of their first word with the previous group's.
            boolean sameLevel = lineState.getCurrentIndex() == lineState.getLastIndex();

            if (commitLine) {
                if (sameLevel || offset == 0) {
                    // Line starts and shifts apply only to words past wordStart.
                    boolean insideBuffer = offset > wordStart;

                    if (needsRealign(lineState, realignWords)) {
                        alignLineWords(lineState);
                    }

                    if (!forceWordWrap) {
                        layoutWithoutSpacing(lineState);
                    }

                    if (offset == 0) {
                        if (insideBuffer) {
                            applyLineStart(lineState, lineState.getLinePosition());
                        }
                    } else {
                        // try to typeset word on the previous line
                        if (canFitOnPreviousLine(lineState)) {
                            onMergeWithPrevious(lineState);
                        } else if (isLineDropped(lineState)) {
                            // the word is more than a line below the previous word
                            onDropLine(lineState);
                        }

                        if (insideBuffer && isLineAdvanced(lineState)) {
                            // the word starts below the previous word
                            applyLineStart(lineState, rangeBounds.top);
                        }

                        // the word is above the previous word, or before its end on the same line
                        if (isLineRegressed(lineState)) {
                            onWordAdvance(lineState);
                        }

                        if (insideBuffer && isOverflowingLine(lineState)) {
                            // the word leaves a gap after the previous word on the same line
                            onLineShift(lineState);
                        }
                    }
                } else {
                    if (offset == 0) {
                        if (offset > wordStart) {
                            applyLineStart(lineState, lineState.getLinePosition());
                        }
                    } else {
                        if (needsRealign(lineState, realignWords)) {
                            alignLineWords(lineState);
                        }

                        if (!forceWordWrap) {
                            layoutWithoutSpacing(lineState);
                        }

                        if (isLineDropped(lineState)) {
                            onDropLine(lineState);
                        }

                        if (isLineRegressed(lineState)) {
                            onLineBreak(lineState);
                        }
                    }
                }

                if (isWrapRequired(lineState)) {
                    onLineEnd(lineState);
                }
            }

            if (isLineFull(lineState)) {
                onOverflow(lineState);
            }

            // Example: a top of 400 with a line height of 50 against a bounds bottom of 420 gives
            // 450 > 420, so layout stops.
            if ((rangeBounds.top + lineHeight) > bounds.bottom || rangeBounds.width() > bounds.width()) {
                // return false if the paragraph overflows the bounds height or width
                return false;
            }

            // The current group becomes the "last" group that the next iteration's tests compare
            // against.
            lineState.advance();
            offset = nextBreak;
        }

        // Reached only when every group fitted.
        paragraph.updateBounds();

        return true;
    }

    protected abstract boolean isWrapRequired(LineLayoutState state);

    protected abstract void layoutWithoutSpacing(LineLayoutState state);

    protected abstract void applyLineStart(LineLayoutState state, float linePosition);

    protected abstract void onWordAdvance(LineLayoutState state);

    protected abstract void onLineBreak(LineLayoutState state);

    protected abstract void onMergeWithPrevious(LineLayoutState state);

    protected abstract void onDropLine(LineLayoutState state);

    protected abstract void onLineShift(LineLayoutState state);

    protected abstract void onLineEnd(LineLayoutState state);

    protected abstract void onOverflow(LineLayoutState state);

    /**
     * Translates every ink Word behind each offset key by that key's accumulated delta. The offset
     * map is left as is.
     */
    public void applyOffsets() {

        Map offsets = lineState.getWordOffsets();

        if (!offsets.isEmpty()) {

            Matrix m = new Matrix();

            for (Iterator i = offsets.entrySet().iterator(); i.hasNext(); ) {

                Map.Entry e = (Map.Entry) i.next();
                IWord key = (IWord) e.getKey();
                PointF value = (PointF) e.getValue();

                m.setTranslate(value.x, value.y);
                List words = InkWords.getWords(key);

                for (Iterator j = words.iterator(); j.hasNext(); ) {

                    Word word = (Word) j.next();
                    word.applyTransform(m);

                }
            }
        }
    }

    public void clearState() {

        lineState.clear();

    }

    /**
     * Turns the accumulated offsets into model changes, then clears the state, so it must come
     * after layoutParagraph.
     */
    public void commitOffsets(ParagraphPageModel pageModel, Paragraph paragraph) {

        Map offsets = lineState.getWordOffsets();
        if (!offsets.isEmpty()) {

            WordFactory wordFactory = pageModel.getWordFactory();
            // The offsets can span the paragraphs this layout ran on: each word stays in its own
            Set holders = new HashSet();
            holders.add(paragraph);

            for (Iterator i = offsets.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                IWord oldWord = (IWord) e.getKey();
                PointF delta = (PointF) e.getValue();
                // The old word, kept by undo, drops the shift applyOffsets gave it before it is copied: the copy takes the move once
                for (Iterator j = InkWords.getWords(oldWord).iterator(); j.hasNext(); ) {
                    ((Word) j.next()).refresh();
                }
                // The translated copy gets index 1 when its word has a space before it, and 0
                // otherwise.
                IWord newWord = wordFactory.translateWord(oldWord, delta.x, delta.y);
                newWord.setIndex(InkWords.getWord(newWord).hasSpaceBefore() ? 1 : 0);
                // The holder is looked up before the replacement, while oldWord is still in the
                // model.
                final Paragraph holder = pageModel.getParagraph(oldWord);
                pageModel.replaceWord(oldWord, newWord, holder);
                holders.add(holder);
            }
            // The moved words went back in the map's order: their indices set the line order again.
            for (Iterator i = holders.iterator(); i.hasNext(); ) {
                Paragraph holder = (Paragraph) i.next();
                holder.sortAlineas();
                holder.updateBounds();
            }
        }

        // Runs even when there were no offsets.
        paragraph.updateBounds();

        lineState.clear();
    }

    /**
     * currentBounds.bottom holds the gap before the word, not a vertical edge. Example: same top,
     * left 120, gap 10 and last right 100 gives 110 > 100, so the result is true.
     */
    protected static final boolean isOverflowingLine(LineLayoutState state) {
        FloatRect currentBounds = state.getCurrentBounds();
        FloatRect lastBounds = state.getLastBounds();
        return currentBounds.top == lastBounds.top && Math.round(currentBounds.left - currentBounds.bottom) > Math.round(lastBounds.right);
    }

    /**
     * Example: last right 200, gap 10, width 50 gives 260, which is ≤ a box right of 300, so the
     * word fits after the previous one.
     */
    protected static final boolean canFitOnPreviousLine(LineLayoutState state) {
        FloatRect bounds = state.getCurrentBounds();
        FloatRect lastBounds = state.getLastBounds();
        RectF boundingBox = state.getBounds();
        // the word is not on the line of the previous word AND fits after it in the available space
        return state.getLastBounds().top != state.getCurrentBounds().top && Math.round(lastBounds.right + bounds.bottom + bounds.width()) <= Math.round(boundingBox.right);
    }

    /**
     * Example: last top 100, current top 160 and line height 50 gives 100 < 110, so this is a
     * drop.
     */
    protected static final boolean isLineDropped(LineLayoutState state) {
        return state.getLastWord() != null && state.getLastBounds().top < state.getCurrentBounds().top - state.getLineHeight();
    }

    protected static final boolean isLineAdvanced(LineLayoutState state) {
        // check if the word starts below the previous word
        FloatRect bounds = state.getCurrentBounds();
        FloatRect lastBounds = state.getLastBounds();
        return bounds.top > lastBounds.top;
    }

    /**
     * On the same top, the start of the word minus its gap is compared, after rounding, with the
     * previous right edge.
     */
    protected static final boolean isLineRegressed(LineLayoutState state) {
        // the word is above the previous word, or before its end on the same line
        FloatRect bounds = state.getCurrentBounds();
        FloatRect lastBounds = state.getLastBounds();
        return state.getLastWord() != null && (bounds.top < lastBounds.top || (bounds.top == lastBounds.top && Math.round(bounds.left - bounds.bottom) < Math.round(lastBounds.right)));
    }

    /**
     * True when the group's words have different baselines, or when any of them is in
     * realignWords. A group of one word never needs realigning.
     */
    protected boolean needsRealign(LineLayoutState state, List realignWords) {

        List currentWords = state.getCurrentLine();
        int lineCount = currentWords.size();

        if (lineCount > 1) {

            IWord firstWord = (IWord) currentWords.get(0);
            float lineTop = firstWord.getBaseline();

            for (int i = 1; i < lineCount; i++) {
                IWord word = (IWord) currentWords.get(i);

                if (lineTop != word.getBaseline()) {

                    return true;
                }
            }

            return !Collections.disjoint(realignWords, state.getCurrentLine());
        }

        return false;
    }

    /**
     * Moves every word after the first onto the group's top and positions it relative to a running
     * right edge. The shift is added to any earlier offset for that word. bounds is the state's
     * live currentBounds, so its right edge is rewritten in place as the words are placed.
     */
    protected static void alignLineWords(LineLayoutState state) {

        List currentWords = state.getCurrentLine();
        int lineCount = currentWords.size();
        FloatRect bounds = state.getCurrentBounds();

        float lineTop = bounds.top;
        IWord firstWord = (IWord) currentWords.get(0);
        PointF firstDelta = state.getWordOffsets().get(firstWord);
        bounds.right = ((firstDelta == null ? 0 : firstDelta.x) + firstWord.getRight());

        for (int i = 1; i < lineCount; i++) {
            IWord word = (IWord) currentWords.get(i);
            float width = InkWords.getWidth(word);

            PointF delta = state.getWordOffsets().get(word);

            float left = (delta == null ? 0 : delta.x) + word.getLeft();
            float top = (delta == null ? 0 : delta.y) + word.getBaseline();

            PointF newDelta = state.offsetWord(word, (bounds.right + width) - left, lineTop - top);

            bounds.right = (newDelta == null ? 0 : newDelta.x) + word.getRight();
        }
    }

    /**
     * Rounding avoids counting sub-pixel overshoot past the right edge as full.
     */
    protected static final boolean isLineFull(LineLayoutState state) {
        FloatRect bounds = state.getCurrentBounds();
        // check if the word goes beyond the right edge of the bounds or above the line origin
        return Math.round(bounds.right) > Math.round(state.getBounds().right) || bounds.top < state.getLineOrigin();
    }
}
