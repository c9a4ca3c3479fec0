package com.zensatro.notesmobile.controller.selection;

import com.zensatro.snt.WordRange;

/**
 * Gets notified when the word range changes after a move.
 * Registered through addMoveListener; called by SelectionDispatcher.notifyWordMoved.
 */
public interface WordRangeListener {
    /**
     * Called to notify the listener that the word range has changed after a move.
     *
     * @param wordRange The new word range.
     */
    public void onWordRangeChangedAfterMove(WordRange wordRange);
}
