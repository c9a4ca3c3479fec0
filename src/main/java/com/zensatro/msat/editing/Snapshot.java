/*
 * Holds a fixed copy of the six item lists of an ItemCollections and can be used wherever an
 * ItemCollections is expected, for example as either side of ChangeSet's two-collection
 * constructor. Lists are copied into new ArrayLists that share their elements, except paragraphs,
 * each of which is wrapped in a new ParagraphUserParams.
 */
package com.zensatro.msat.editing;

import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.userparams.ParagraphUserParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Snapshot implements ItemCollections{
	
	/**
	 * When filled by the list constructor, this holds ParagraphUserParams wrappers rather than the
	 * Paragraph objects themselves.
	 */
	protected List paragraphs;
	protected List medias;
	protected List drawings;
	protected List words;
	protected List toBeRecognizedStrokes;
	/**
	 * Returned by getRecognitionStrokes and filled from the source's recognition strokes.
	 */
	protected List pendingStrokes;
	
	public Snapshot() {

		paragraphs = new ArrayList();
		medias = new ArrayList();
		drawings = new ArrayList();
		words = new ArrayList();
		toBeRecognizedStrokes = new ArrayList();
		pendingStrokes = new ArrayList();
	}

	public Snapshot(ItemCollections collections) {

		this(collections.getParagraphs(), collections.getMedia(),
				collections.getDrawings(), collections.getWords(),
				collections.getToBeRecognizedStrokes(), collections.getRecognitionStrokes());
	}

	/**
	 * A null list leaves the matching empty list created by this(); every paragraph element must
	 * be a Paragraph for the cast to succeed.
	 */
	protected Snapshot(List paragraphs, List medias, List drawings, List words,
			List toBeRecognizedStrokes, List pendingStrokes) {

		this();

		if (paragraphs != null) {
			for (Iterator i = paragraphs.iterator(); i.hasNext();) {
				this.paragraphs.add(new ParagraphUserParams((Paragraph) i
						.next()));
			}
		}

		if (medias != null) {
			this.medias.addAll(medias);
		}
		if (drawings != null) {
			this.drawings.addAll(drawings);
		}
		if (words != null) {
			this.words.addAll(words);
		}
		if (toBeRecognizedStrokes != null) {
			this.toBeRecognizedStrokes.addAll(toBeRecognizedStrokes);
		}
		if (pendingStrokes != null) {
			this.pendingStrokes.addAll(pendingStrokes);
		}
	}

	@Override
	public String toString() {
		return ItemPartitioner.describeBlock(this);
	}

	/**
	 * The getters return the internal lists, so changes made through them change the snapshot.
	 */
	@Override
	public List getParagraphs() {
		return paragraphs;
	}

	@Override
	public List getMedia() {
		return medias;
	}

	@Override
	public List getDrawings() {
		return drawings;
	}

	@Override
	public List getWords() {
		return words;
	}

	@Override
	public List getToBeRecognizedStrokes() {
		return toBeRecognizedStrokes;
	}

	@Override
	public List getRecognitionStrokes() {
		return pendingStrokes;
	}
}
