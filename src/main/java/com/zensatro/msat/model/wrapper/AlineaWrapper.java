/*
 * Exposes an alinea's words, text, horizontal extent and index range by forwarding each call to an
 * AlineaUserParams. The base class reaches the same params through getParams() to serve the alinea
 * as a document Item. None of the view accessors is overridden, so asParagraphWrapper(),
 * asWordWrapper() and the rest return null for an alinea.
 */
package com.zensatro.msat.model.wrapper;

import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.userparams.AbstractUserParams;
import com.zensatro.msat.model.userparams.AlineaUserParams;
import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Implements an alinea on top of ALINEA USER PARAMS.
 */
public class AlineaWrapper extends AbstractItemWrapper implements Alinea {

	/**
	 * Not final and set by no constructor here, so it must be assigned before any call. Every
	 * method, including those of the base class, reads it directly.
	 */
	protected AlineaUserParams params;

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.wrapper.AbstractItemWrapper#getParams()
	 */
	@Override
	protected AbstractUserParams getParams() {
		return params;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#getWords()
	 */
	@Override
	public List getWords() {
		return params.getWords();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return params.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#addWord(com.zensatro.snt.IWord)
	 */
	@Override
	public void addWord(IWord word) {
		params.addWord(word);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#insertWord(int, com.zensatro.snt.IWord)
	 */
	@Override
	public void insertWord(int wordPosition, IWord word) {
		params.insertWord(wordPosition, word);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#removeWord(com.zensatro.snt.IWord)
	 */
	@Override
	public boolean removeWord(IWord word) {
		return params.removeWord(word);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#getText()
	 */
	@Override
	public String getText() {
		return params.getText();
	}

	@Override
	public int getParagraphId() {
		// Reports the paragraph ID held by the alinea params. This class does not extend the word
		// wrapper, so this is its own delegation, not an inherited one.
		return params.getParagraphId();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#getCount()
	 */
	@Override
	public int getCount() {
		return params.getCount();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#sortWords()
	 */
	@Override
	public void sortWords() {
		params.sortWords();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#getStartX()
	 */
	@Override
	public float getStartX() {
		return params.getStartX();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Alinea#getEndX()
	 */
	@Override
	public float getEndX() {
		return params.getEndX();
	}

	@Override
	public int getStartIndex() {
		// Start and end index are read from the params in separate calls. A caller that needs a
		// consistent pair must not change the alinea between the two calls.
		return params.getStartIndex();
	}

	@Override
	public int getEndIndex() {
		return params.getEndIndex();
	}
}
