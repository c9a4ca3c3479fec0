package com.zensatro.notesmobile.controller.selection;

import com.zensatro.snt.WordRange;

/**
 * Registered through addMoveListener; called by SelectionDispatcher.notifyWordMoved.
 */
public interface WordRangeListener {

    public void onWordRangeChangedAfterMove(WordRange wordRange);

}
