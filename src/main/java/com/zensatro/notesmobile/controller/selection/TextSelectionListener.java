/*
 * Receives the WordRange from SelectionDispatcher.notifyTextSelection, separately from the other
 * word-range callbacks.
 */
package com.zensatro.notesmobile.controller.selection;

import com.zensatro.snt.WordRange;

public interface TextSelectionListener {

    public void onTextSelection(WordRange selectedWords);

}
