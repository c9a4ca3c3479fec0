/*
 * Extends the item wrapper for words by routing the base getParams() to the word-specific
 * getWordParams(). Item calls and Word calls, such as paragraph ID, index and language, therefore
 * reach one params object. It also keeps a separate link to the engine word, which is only stored
 * and handed back: no method here reads it or keeps it in step with the params.
 */
package com.zensatro.msat.model.wrapper;

import com.zensatro.msat.model.FreezeState;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.AbstractUserParams;
import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.snt.IWord;

/**
 * Base class, implementing a generic word on top of a Word USER PARAMS.
 */
public abstract class AbstractWordWrapper extends AbstractItemWrapper implements Word {

	/**
	 * Engine word given at construction or by setWord(). It can be replaced without touching the
	 * params.
	 */
	protected IWord word;

	/**
	 * @param engineWord Engine word reference.
	 */
	protected AbstractWordWrapper(IWord engineWord) {
		this.word = engineWord;
	}
	
	@Override
	protected AbstractUserParams getParams() {
		// Narrowing through getWordParams() lets a subclass supply its params once, as a word
		// params type, while the base class sees the same instance.
		return getWordParams();
	}
	
	/**
	 * @return Current user params instance.
	 */
	protected abstract AbstractWordUserParams getWordParams();

	@Override
	public boolean isFrozen() {
		return getWordParams().isFrozen();
	}

	@Override
	public FreezeState getFreezeState() {
		return getWordParams().getFreezeState();
	}

	/*
	 * @see com.zensatro.msat.model.Word#getParagraphId()
	 */
	@Override
	public int getParagraphId() {
		return getWordParams().getParagraphId();
	}

	/*
	 * @see com.zensatro.msat.model.Word#setParagraphId(int)
	 */
	@Override
	public void setParagraphId(int paragraphId) {
		getWordParams().setParagraphId(paragraphId);
	}

	/*
	 * @see com.zensatro.msat.model.Word#getAlineaId()
	 */
	@Override
	public int getAlineaId() {
		return getWordParams().getAlineaId();
	}

	/*
	 * @see com.zensatro.msat.model.Word#setAlineaId(int)
	 */
	@Override
	public void setAlineaId(int alineaAsParagraphId) {
		getWordParams().setAlineaId(alineaAsParagraphId);
	}

	/*
	 * @see com.zensatro.msat.model.Word#getIndexInParagraph()
	 */
	@Override
	public int getIndexInParagraph() {
		return getWordParams().getIndexInParagraph();
	}

	/*
	 * @see com.zensatro.msat.model.Word#setIndexInParagraph(int)
	 */
	@Override
	public void setIndexInParagraph(int indexInParagraph) {
		getWordParams().setIndexInParagraph(indexInParagraph);
	}
	
	/*
	 * @see com.zensatro.msat.model.Word#setLanguage(java.lang.String)
	 */
	@Override
	public void setLanguage(String text) {
		getWordParams().setLanguage(text);
	}

	/*
	 * @see com.zensatro.msat.model.Word#getLanguage()
	 */
	@Override
	public String getLanguage() {
		return getWordParams().getLanguage();
	}

	/*
	 * @see com.zensatro.msat.model.Word#hasSpaceBefore()
	 */
	@Override
	public boolean hasSpaceBefore() {
		return getWordParams().hasSpaceBefore();
	}

	/*
	 * @see com.zensatro.msat.model.Word#getPreviousSpaceBefore()
	 */
	@Override
	public float getPreviousSpaceBefore() {
		return getWordParams().getPreviousSpaceBefore();
	}

	/*
	 * For view.
	 */
	@Override
	public AbstractWordWrapper asWordWrapper() {
		// Overrides the base null, so view code can pick out word items by a non-null result.
		return this;
	}
	
	/**
	 * For engine.
	 */
	public IWord getWord() {
		return word;
	}
	
	/**
	 * For engine.
	 */
	public void setWord(IWord word) {
		// Only swaps the engine reference; the params object is left as it is.
		this.word = word;
	}
}
