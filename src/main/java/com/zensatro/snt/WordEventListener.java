package com.zensatro.snt;

import java.util.List;

/**
 * Callbacks for gestures on words, registered through IPageManager.addWordListener; most also pass
 * the list of strokes involved.
 */
public interface WordEventListener {

	public void onWordRange(final IPageManager pageManager, final WordRange wordRange);
	/**
	 * Report that strokes were found at (x, y).
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param strokes the hit strokes
	 */
	public void onStrokesAt(final IPageManager pageManager, final List strokes, float x, float y);

	/**
	 * Report an insertion into a word.
	 */
	public void onWordInsert(final IPageManager pageManager, final List strokes, float x, IWord word, int charIndex);

	/**
	 * Report an erasure of a word range.
	 */
	public void onWordErase(final IPageManager pageManager, final List strokes, WordRange wordRange);

	/**
	 * Report a join of words.
	 */
	public void onWordJoin(final IPageManager pageManager, final List strokes, float x, IWord word, int charIndex);

	/**
	 * Report a selection of a word range.
	 */
	public void onWordSelect(final IPageManager pageManager, final List strokes, WordRange wordRange);

	/**
	 * Reported like insert and join: a position x within word plus a character index.
	 */
	public void onWordReturn(final IPageManager pageManager, final List strokes, float x, IWord word, int charIndex);
	
	public void onWordUnderline(final IPageManager pageManager, final List strokes, WordRange wordRange);

}
