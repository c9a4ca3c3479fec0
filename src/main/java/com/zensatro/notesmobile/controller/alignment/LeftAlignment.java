package com.zensatro.notesmobile.controller.alignment;

import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.bean.FloatRect;
import com.zensatro.notesmobile.controller.typeset.layout.AbstractParagraphLayout;
import com.zensatro.notesmobile.controller.typeset.layout.LineLayoutState;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Left alignment strategy for {@link AbstractParagraphLayout}.
 * 
 */
public class LeftAlignment extends AbstractParagraphLayout {

    public LeftAlignment(final ViewTransform transform) {
        super(transform);
    }

    @Override
    protected boolean isWrapRequired(final LineLayoutState state) {
        // left alignment never forces word wrap
        return false;
    }

    @Override
    protected void layoutWithoutSpacing(final LineLayoutState state) {
        // lines stay as they are
    }

    @Override
    protected void applyLineStart(final LineLayoutState state, final float linePosition) {
        float deltaX = state.getBounds().left - state.getCurrentBounds().left;
        float deltaY = linePosition - state.getCurrentBounds().top;
        // Moves of 0.01 or less on both axes count as no move, so rounding noise never realigns
        // the line or shifts the following words.
        if (deltaX < -0.01F || deltaX > 0.01F || deltaY < -0.01F
                || deltaY > 0.01F) {

            // Collected before alignWords moves the current bounds, because the search compares
            // against the baseline the line has before the move.
            List<IWord> boundWords = findWordsAtLineEnd(state);
            alignWords(state, state.getBounds().left, linePosition);

            // Words after the line on the same baseline get the same deltas, so they keep their
            // place relative to the moved line.
            for (IWord word : boundWords) {
                state.offsetWord(word, deltaX, deltaY);
            }
        }

        // Runs whether or not the line moved.
        state.getCurrentWord().setIndex(1);
    }

    @Override
    protected void onWordAdvance(final LineLayoutState state) {
        float x = state.getLastBounds().right + state.getCurrentBounds().bottom;
        alignWords(state, x, state.getLastBounds().top);
    }

    @Override
    protected void onLineBreak(final LineLayoutState state) {
        float x = state.getCurrentBounds().left;
        // The next baseline is one line height below the last one, e.g. 100 + 40 = 140.
        float y = state.getLastBounds().top + state.getLineHeight();
        alignWords(state, x, y);
    }

    @Override
    protected void onMergeWithPrevious(final LineLayoutState state) {
        float x = state.getLastBounds().right + state.getCurrentBounds().bottom;
        float y = state.getLinePosition();
        alignWords(state, x, y);

        IWord word = state.getCurrentWord();
        // A merged word gets length 1, any other word 0.
        word.setIndex((InkWords.getWord(word).hasSpaceBefore() ? 1 : 0));
    }

    @Override
    protected void onLineShift(final LineLayoutState state) {
        float x = state.getLastBounds().right + state.getCurrentBounds().bottom;
        float y = state.getLinePosition();
        alignWords(state, x, y);
    }

    @Override
    protected void onLineEnd(final LineLayoutState state) {
        float x = state.getBounds().left;
        float y = state.getCurrentBounds().top;
        alignWords(state, x, y);
    }

    @Override
    protected void onOverflow(final LineLayoutState state) {
        float x = state.getBounds().left;
        float y = state.getCurrentBounds().top + state.getLineHeight();
        alignWords(state, x, y);
    }

    @Override
    protected void onDropLine(final LineLayoutState state) {
        float x = state.getBounds().left;
        float y = state.getLastBounds().top + state.getLineHeight();
        alignWords(state, x, y);
    }

    /**
     * Moves the current line and its words so that the line starts at the
     * given position.
     * 
     * @param state
     *            layout state
     * @param x
     *            new left position of the line
     * @param y
     *            new baseline of the line
     */
    protected void alignWords(final LineLayoutState state, final float x, final float y) {
        FloatRect r = state.getCurrentBounds();

        // Every word of the line gets the same deltas, e.g. bounds left 30 and x 10 move each word
        // by -20.
        final float deltaX = x - r.left;
        final float deltaY = y - r.top;
        r.offset(deltaX, deltaY);

        List<IWord> words = state.getCurrentLine();
        for (IWord word : words) {
            state.offsetWord(word, deltaX, deltaY);
        }

        // also updates line position
        state.setLinePosition(y);
    }

    /**
     * Collects the words following the current line whose baseline, offset
     * included, equals the baseline of the current bounds.
     * <p>
     * The search stops at the first word whose baseline is below that
     * baseline.
     * 
     * @param state
     *            layout state
     * @return the words found
     */
    private List<IWord> findWordsAtLineEnd(final LineLayoutState state) {

        final List<IWord> appliedWords = state.getLineWords();
        List<IWord> wordsAtLineEnd = new ArrayList<IWord>();

        float relativeValue = state.getCurrentBounds().top;
        // Starts below every possible baseline, so the search runs for any current baseline,
        // including zero or below.
        float candidateBaseline = -Float.MAX_VALUE;

        // The search starts at the first word after the current line in the line word list.
        int wordIndex = state.getLineStartIndex() + state.getCurrentLine().size();
        // The loop ends after the first word whose baseline is greater than the current one; that
        // word is not collected.
        while (wordIndex < appliedWords.size() && candidateBaseline <= relativeValue) {

            IWord word = appliedWords.get(wordIndex);
            // A word with no offset yet is compared on its own baseline.
            if (state.getWordOffsets().get(word) != null) {
                candidateBaseline = word.getTop() + state.getWordOffsets().get(word).y;
            }
            else {
                candidateBaseline = word.getTop();
            }

            // Exact float equality: a word counts only if its baseline matches to the last bit.
            if (candidateBaseline == relativeValue) {
                wordsAtLineEnd.add(word);
            }

            wordIndex++;
        }

        return wordsAtLineEnd;
    }
}
