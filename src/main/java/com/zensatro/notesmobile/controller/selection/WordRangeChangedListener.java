/*
 * Listener type for notifyWordRangeChanged; SelectionDispatcher.removeListener searches only this
 * list.
 */
package com.zensatro.notesmobile.controller.selection;

import com.zensatro.snt.WordRange;

public interface WordRangeChangedListener {

    public void onTextSelectionWordRangeChanged(final WordRange selectionRange);

}
