package com.zensatro.snt.hwr;

import java.util.List;

/**
 * Called after ResultListener with the same added and removed words.
 */
public interface InkRemoveListener {

	/**
	 * Ink word map to display has changed.
	 * @param addedWords new words
	 * @param removedWords removed words
	 */
	void onWordsChanged(List addedWords /* List<SmartWord> */, List removedWords /* List<SmartWord> */);
}
