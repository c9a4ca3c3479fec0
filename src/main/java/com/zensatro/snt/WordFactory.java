/*
 * Creates words from text at a position and derives new words from existing ones. It can move,
 * copy, merge with parameters, pick a candidate label, split a range or translate a word,
 * returning an IWord each time.
 */
package com.zensatro.snt;

import java.util.List;

public interface WordFactory {

	public List createWords(final String text, final String language, final float x, final float baseline, final IUserParams params);
	public IWord moveWord(final IWord word, final float x, final float baseline);
	public IWord copyWord(final IWord word);
	public IWord mergeWords(final IWord word, final List userParams);
	public IWord selectCandidate(final IWord word, final int labelIndex);
	/**
	 * Takes start and end indexes, like one WordRange entry.
	 */
	public IWord splitWordRange(final IWord word, final int start, final int end);
	public IWord translateWord(final IWord word, final float dx, final float dy);
	
}
