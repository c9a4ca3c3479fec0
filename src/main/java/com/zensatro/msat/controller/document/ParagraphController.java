/*
 * Keeps a page's paragraph structure in step with a change tracker. The add-to-paragraph methods
 * put the paragraph in the list when it is absent, place the word in it and record the word with
 * the superclass; remove and removeAll only take words out of the tracker. Replacements are
 * chained through two maps, so an original word resolves to its newest substitute. Paragraph and
 * alinea creation goes to whatever getFactory returns, and the paragraph list is the caller's own
 * list object.
 */
package com.zensatro.msat.controller.document;

import com.zensatro.msat.editing.ChangeTracker;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.factory.ParagraphFactory;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ParagraphController extends ChangeTracker implements
		ParagraphPageModel, ParagraphFactory {

	/**
	 * getParagraphs and getAlineas both return this same list, so an edit made through one shows
	 * in the other.
	 */
	protected final List paragraphs;
	/**
	 * The same list object that was passed to the superclass constructor as its changes.
	 */
	protected final List words;
	protected final List removedParagraphs;

	/**
	 * Keyed by the first word of a replacement chain: A replaced by B, then B by C, leaves A
	 * mapped to C.
	 */
	protected final Map replacements;
	/**
	 * Inverse of replacements, from the newest word back to the chain's first word; it lets a
	 * later replacement find the existing key.
	 */
	protected final Map reverseReplacements;

	/**
	 * Routes the generic removal to appendWord, which drops the word's current replacement from
	 * the tracker.
	 */
	@Override
	public void remove(Object word) {
		appendWord((IWord) word);
	}

	/**
	 * Goes through rejectWord, which here throws IllegalArgumentException.
	 */
	@Override
	public void add(Object word) {

		rejectWord((IWord) word);

	}

	public ParagraphController(final List changes, final List paragraphs) {
		super(changes);
		this.paragraphs = paragraphs;
		words = changes;
		removedParagraphs = ParagraphUtils.wrapAll(paragraphs);
		replacements = new HashMap();
		reverseReplacements = new HashMap();
	}

	@Override
	public ParagraphFactory getParagraphFactory() {
		return this;
	}

	/**
	 * All creation methods delegate to the factory returned by getFactory.
	 */
	@Override
	public Paragraph createParagraph() {
		ParagraphFactory factory = getFactory();
		return factory.createParagraph();
	}

	@Override
	public Paragraph createParagraphAt(int pos) {
		ParagraphFactory factory = getFactory();
		return factory.createParagraphAt(pos);
	}

	@Override
	public Alinea createAlineaAt(int pos) {
		ParagraphFactory factory = getFactory();
		return factory.createAlineaAt(pos);
	}

	@Override
	public Alinea createAlinea(int indentation, int tabulations) {
		ParagraphFactory factory = getFactory();
		return factory.createAlinea(indentation, tabulations);
	}

	@Override
	public Paragraph getParagraph(final IWord word) {
		return ParagraphUtils.findByWord(paragraphs, word);
	}

	@Override
	public Paragraph getParagraphAt(final int index) {
		return ParagraphUtils.findById(paragraphs, index);
	}

	@Override
	public List getAlineas() {
		return paragraphs;
	}

	@Override
	public List getParagraphs() {
		return paragraphs;
	}

	/**
	 * The first paragraph in list order, null when there is none.
	 */
	@Override
	public Paragraph getFirstParagraph() {
		return paragraphs.isEmpty() ? null : (Paragraph) paragraphs.get(0);
	}

	@Override
	public Paragraph getLastParagraph() {
		// Last paragraph in list order, or null when the list is empty.
		return paragraphs.isEmpty() ? null : (Paragraph) paragraphs.get(paragraphs.size() - 1);
	}

	/**
	 * The paragraphs as they were when this controller was made; a commit replaces them with the
	 * current ones.
	 */
	@Override
	public List getRemovedParagraphs() {
		return removedParagraphs;
	}

	@Override
	public List getWords() {
		return words;
	}

	/**
	 * Each word goes through appendWord, so a replaced word is removed by way of its newest
	 * replacement.
	 */
	@Override
	public void removeAll(final Iterable words) {
		for (final Iterator it = words.iterator(); it.hasNext();) {
			final IWord word = (IWord) it.next();
			appendWord(word);
		}
	}

	@Deprecated
	public void rejectWord(final IWord word) {
		throw new IllegalArgumentException("use add(IWord, Paragraph) instead");
	}

	@Override
	@Deprecated
	public void addAll(final Iterable words) {
		throw new IllegalArgumentException(
				"use addAll(Iterable<? extends IWord>, Paragraph) instead");
	}

	/**
	 * Adding to a paragraph that is already listed leaves a single entry, because addParagraph
	 * checks contains first.
	 */
	@Override
	@Deprecated
	public void addWordToParagraph(final IWord word, final Paragraph paragraph) {
		ParagraphUtils.containsWordInAny(paragraphs, word);

		// add the paragraph if needed
		this.addParagraph(paragraph);

		// add the word, to the paragraph
		paragraph.appendWord(word);

		// add to super
		super.add(word);
	}

	@Override
	public void addWordToAlinea(IWord word, Paragraph paragraph,
			Alinea alinea) {
		// A null alinea falls back to appending the word at paragraph level.
		if (alinea == null) {
			addWordToParagraph(word, paragraph);
		} else {

			ParagraphUtils.containsWordInAny(paragraphs, word);

			// add the paragraph if needed
			this.addParagraph(paragraph);

			// add the word, to the paragraph
			paragraph.addWordTo(word, alinea);

			// add to super
			super.add(word);
		}
	}

	/**
	 * Does not add the paragraph to the list; it inserts the word at index with the given time and
	 * then records it.
	 */
	public void addWordAt(IWord word, Paragraph paragraph, final int index,
			final int time) {

		paragraph.insertWord(index, word, time);
		// add to super

		super.add(word);
	}

	@Override
	public void addWords(final Iterable words,
			final Paragraph paragraph) {
		for (Iterator iterator = words.iterator(); iterator.hasNext();) {
			final IWord word = (IWord) iterator.next();
			addWordToParagraph(word, paragraph);
		}
	}

	/**
	 * Resolves the newest replacement first, so removing an original A that was replaced by C
	 * removes C from the tracker.
	 */
	public void appendWord(final IWord word) {
		IWord existingWord = getReplacement(word);

		ParagraphUtils.containsWordInAny(paragraphs, existingWord);

		// remove change
		super.remove(existingWord);
	}

	@Override
	public void replaceWord(final IWord oldWord, final IWord newWord,
			final Paragraph paragraph) {
		// If no alinea holds the old word, the result is null and the new word goes in at
		// paragraph level.
		final Alinea alinea = paragraph.findAlinea(oldWord);
		replaceWordInAlinea(oldWord, newWord, paragraph, alinea);
	}

	@Override
	public void replaceWordInAlinea(final IWord oldWord, final IWord newWord,
			final Paragraph paragraph, final Alinea alinea) {

		// The old word leaves the tracker before the new one is added, and the maps are updated
		// last.
		appendWord(oldWord);

		addWordToAlinea(newWord, paragraph, alinea);

		// Chain case, where the old word was itself a replacement. A→B gives {A:B} and {B:A};
		// replacing B with C removes B from the reverse map and leaves {A:C} and {C:A}.
		if (this.reverseReplacements.containsKey(oldWord)) {
			final IWord rootWord = (IWord) this.reverseReplacements
					.remove(oldWord);
			this.replacements.put(rootWord, newWord);
			this.reverseReplacements.put(newWord, rootWord);
		} else {
			this.replacements.put(oldWord, newWord);
			this.reverseReplacements.put(newWord, oldWord);
		}
	}

	@Override
	public void replaceWordAt(final IWord oldWord, final IWord newWord,
			final Paragraph paragraph, final int index) {

		// The old word's alinea becomes the new word's alinea.
		final int time = InkWords.getWord(oldWord).getAlineaId();

		appendWord(oldWord);

		addWordAt(newWord, paragraph, index, time);

		// Same chain bookkeeping as replaceWordInAlinea.
		if (this.reverseReplacements.containsKey(oldWord)) {
			final IWord rootWord = (IWord) this.reverseReplacements
					.remove(oldWord);
			replacements.put(rootWord, newWord);
			reverseReplacements.put(newWord, rootWord);
		} else {
			this.replacements.put(oldWord, newWord);
			this.reverseReplacements.put(newWord, oldWord);
		}
	}

	@Override
	public IWord getReplacement(final IWord word) {
		final IWord replacement = (IWord) replacements.get(word);
		// Falls back to the word itself when it was never replaced, so a non-null input always
		// yields a non-null word.
		return (replacement != null) ? replacement : word;
	}

	// /////////////////////////////
	// UTILITY FUNCTIONS //
	// /////////////////////////////

	private void addParagraph(final Paragraph paragraph) {
		// Keeps the paragraph list free of duplicates by equals.
		if (!paragraphs.contains(paragraph)) {
			paragraphs.add(paragraph);
		}
	}
}
