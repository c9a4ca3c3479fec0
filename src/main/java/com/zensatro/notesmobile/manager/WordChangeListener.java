package com.zensatro.notesmobile.manager;

import com.zensatro.snt.IWord;

/**
 * Listener of the content changes of a word.
 */
public interface WordChangeListener {

	/**
	 * Receives the modified word when it changes.
	 * 
	 * @param oldWord The word before the change. 
	 * @param newWord The modified word
	 */
	void onWordReplaced(IWord oldWord, IWord newWord);
}
