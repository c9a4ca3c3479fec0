/*
 * Forwards each WordFactory call to a weakly held delegate and passes every returned word through
 * InkWords.attachWord before handing it back. The caller must keep the real factory alive
 * elsewhere, because the proxy does not.
 */
package com.zensatro.msat.factory;

import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecognizerProxy implements WordFactory
{
	/**
	 * Weak, so the proxy never keeps the word engine alive; once the engine is collected, get()
	 * returns null and each method below throws a NullPointerException.
	 */
	private final WeakReference factoryRef;

	public RecognizerProxy(final WordFactory factory)
	{
		this.factoryRef = new WeakReference(factory);
	}

	@Override
	public List createWords(final String text, final String language, final float x, final float y, final IUserParams params)
	{
		final WordFactory factory = (WordFactory)factoryRef.get();
		final List words = factory.createWords(text, language, x, y, params);
		// Each word in the list is attached in place and the list itself is returned, so
		// attachWord's return value is ignored here, unlike in the single-word methods.
		for (final IWord word : (List<IWord>)words)
		{
			InkWords.attachWord(word);
		}
		return words;
	}

	@Override
	public IWord moveWord(final IWord word, final float x, final float baseline)
	{
		final WordFactory factory = (WordFactory)factoryRef.get();
		final IWord moved = factory.moveWord(word, x, baseline);
		return InkWords.attachWord(moved);
	}

	@Override
	public IWord selectCandidate(final IWord word, final int labelIndex)
	{
		final WordFactory factory = (WordFactory)factoryRef.get();
		final IWord selected = factory.selectCandidate(word, labelIndex);
		return InkWords.attachWord(selected);
	}

	@Override
	public IWord splitWordRange(final IWord word, final int start, final int end)
	{
		final WordFactory factory = (WordFactory)factoryRef.get();
		final IWord split = factory.splitWordRange(word, start, end);
		return InkWords.attachWord(split);
	}

	@Override
	public IWord translateWord(final IWord word, final float dx, final float dy)
	{
		final WordFactory factory = (WordFactory)factoryRef.get();
		final IWord translated = factory.translateWord(word, dx, dy);
		return InkWords.attachWord(translated);
	}

	@Override
	public IWord copyWord(final IWord copy)
	{
		final WordFactory factory = (WordFactory)factoryRef.get();
		final IWord original = factory.copyWord(copy);
		return InkWords.attachWord(original);
	}

	@Override
	public IWord mergeWords(final IWord word, final List paramsList)
	{
		final WordFactory factory = (WordFactory)factoryRef.get();
		final IWord merged = factory.mergeWords(word, paramsList);
		return InkWords.attachWord(merged);
	}
}
