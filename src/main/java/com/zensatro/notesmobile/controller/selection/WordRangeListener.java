package com.zensatro.notesmobile.controller.selection;

import com.zensatro.snt.WordRange;

/**
 * Gets notified when the word range changes after a move.
 */
public interface WordRangeListener {
    /**
     * Called to notify the listener that the word range has changed after a move.
     *
     * @param range The new word range.
     */
    public void onWordRangeChangedAfterMove(WordRange range);
}
