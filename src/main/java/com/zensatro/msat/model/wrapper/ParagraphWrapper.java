/*
 * Exposes a paragraph's alineas, words, text and layout flags by forwarding every call to one
 * ParagraphUserParams. The base class reaches the same params through getParams() for drawing,
 * selection, bounds and serialization. The static wrap() turns any Paragraph into this type: an
 * existing wrapper is returned as is, a bare ParagraphUserParams is wrapped without copying, and
 * any other implementation is first converted into new params. Word and alinea edits therefore act
 * on the params object, and every wrapper over it sees them.
 */
package com.zensatro.msat.model.wrapper;

import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.userparams.AbstractUserParams;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.snt.IWord;

import java.util.List;

/**
 * Implements a paragraph on top of PARAGRAPH USER PARAMS.
 */
public class ParagraphWrapper extends AbstractItemWrapper implements Paragraph {

	/**
	 * Final, so a wrapper stays bound to one params object for its lifetime. Two wrappers built by
	 * wrap() over the same bare params share that state.
	 */
	protected final ParagraphUserParams params;
	
	/**
	 * @param params User params object of paragraph.
	 */
	public ParagraphWrapper(ParagraphUserParams params) {
		this.params = params;
	}
	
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
	 * @see com.zensatro.msat.model.Paragraph#getAlineas()
	 */
	@Override
	public List getAlineas() {
		return params.getAlineas();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getAlineaIds()
	 */
	@Override
	public List getAlineaIds() {
		return params.getAlineaIds();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#findAlinea(com.zensatro.snt.IWord)
	 */
	@Override
	public Alinea findAlinea(IWord word) {
		// Looks up the alinea that holds the given engine word. The result is whatever Alinea the
		// params return, with no wrapping added here.
		return params.findAlinea(word);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getAlineaById(int)
	 */
	@Override
	public Alinea getAlineaById(int alineaIndex) {
		return params.getAlineaById(alineaIndex);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getWords()
	 */
	@Override
	public List getWords() {
		return params.getWords();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return params.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#appendWord(com.zensatro.snt.IWord)
	 */
	@Override
	public void appendWord(IWord word) {
		params.appendWord(word);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#addWordTo(com.zensatro.snt.IWord, com.zensatro.msat.model.Alinea)
	 */
	@Override
	public void addWordTo(IWord word, Alinea paragraph) {
		// The target alinea is typed as the Alinea interface, so any alinea implementation is
		// accepted and handed to the params unchanged.
		params.addWordTo(word, paragraph);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#insertWord(int, com.zensatro.snt.IWord, int)
	 */
	@Override
	public void insertWord(int wordsArrayIndex, IWord word, int paragraphId) {
		// Three values go straight through: the position in the words array, the engine word and
		// the paragraph ID. Any range check is left to the params.
		params.insertWord(wordsArrayIndex, word, paragraphId);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#removeWord(com.zensatro.snt.IWord)
	 */
	@Override
	public boolean removeWord(IWord word) {
		return params.removeWord(word);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#removeWords(java.util.List)
	 */
	@Override
	public boolean removeWords(List wordList) {
		return params.removeWords(wordList);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getText()
	 */
	@Override
	public String getText() {
		return params.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getContent()
	 */
	@Override
	public String getContent() {
		return params.getContent();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getStartValue()
	 */
	@Override
	public float getStartValue() {
		return params.getStartValue();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getEndValue()
	 */
	@Override
	public float getEndValue() {
		return params.getEndValue();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#sortAlineas()
	 */
	@Override
	public void sortAlineas() {
		params.sortAlineas();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getFirstWord()
	 */
	@Override
	public IWord getFirstWord() {
		return params.getFirstWord();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getLastWord()
	 */
	@Override
	public IWord getLastWord() {
		return params.getLastWord();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#hasMarkedWord()
	 */
	@Override
	public boolean hasMarkedWord() {
		return params.hasMarkedWord();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#getWidth()
	 */
	@Override
	public float getWidth() {
		return params.getWidth();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#isUniform()
	 */
	@Override
	public boolean isUniform() {
		return params.isUniform();
	}

	/*
	 * For view.
	 */
	@Override
	public ParagraphWrapper asParagraphWrapper() {
		// Overrides the base null, so view code can tell paragraphs apart by a non-null result.
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Paragraph#removeEmptyAlineas()
	 */
	@Override
	public void removeEmptyAlineas() {
		params.removeEmptyAlineas();
	}

	@Override
	public void updateBounds() {
		// Recomputes bounds inside the params. getBounds() in the base class reads the same
		// object, so it reflects the update at once.
		params.updateBounds();
	}

	@Override
	public boolean isJustified() {
		return params.isJustified();
	}

	@Override
	public boolean snapsLeft() {
		return params.snapsLeft();
	}

	@Override
	public boolean isFullWidth() {
		return params.isFullWidth();
	}

	@Override
	public int getPageIndex() {
		return params.getPageIndex();
	}
	
	/**
	 * Wraps the paragraph, creating params from it when needed.
	 */
	public static ParagraphWrapper wrap(Paragraph item) {
		ParagraphWrapper result = null;
		// The wrapper type is checked first, then the params type, so an object already of either
		// kind is reused. Only other Paragraph implementations get a new ParagraphUserParams built
		// from the item.
		if (item instanceof ParagraphWrapper)
			result = (ParagraphWrapper)item;
		else
			if (item instanceof ParagraphUserParams)
				result = new ParagraphWrapper((ParagraphUserParams)item);
			else
				result = new ParagraphWrapper(
					new ParagraphUserParams(item));
		return result;
	}
}
