/*
 * Two callbacks fed from one SelectionDispatcher list: notifyWordRangeListeners sends a WordRange,
 * and notifyWordListChanged sends a word list.
 */
package com.zensatro.notesmobile.controller.selection;

import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.List;

public interface SelectedWordsListener {

    public void onWordRangeChanged(WordRange wordRange);

    public void onWordListChanged(List<IWord> wordList);

}
