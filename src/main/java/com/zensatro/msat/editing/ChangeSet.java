/*
 * Records, for six kinds of page items (paragraphs, medias, drawings, words, strokes to be
 * recognized and pending strokes), which objects were added and which were removed, each kind as
 * one Delta that is null when it holds no change. A change set is built either by diffing two
 * ItemCollections or from an editor's current state. It can be inverted by swapping each Delta's
 * sides, and can absorb later change sets through merge. Every constructor and merge ends with
 * updateWordParams, which saves the user params state of every word on either side into
 * wordParams. restore later reapplies those states, re-attaches and deselects added words, and
 * reloads the bitmaps of added medias that releaseMedias clears.
 */
package com.zensatro.msat.editing;

import android.content.Context;

import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.msat.model.userparams.WordUserParamsBase;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Stores a set of changes made to a collection of objects */
public class ChangeSet {
	/**
	 * Each Delta here is null when its kind has no change, and the has* methods test exactly that.
	 */
	public Delta paragraphs;
	public Delta medias;
	public Delta drawings;
	public Delta words;
	public Delta toBeRecognizedStrokes;
	public Delta pendingStrokes;

	/**
	 * Maps each IWord on either side of words to the state taken from its user params; restore
	 * casts the values to WordUserParamsBase. It is null whenever words is null.
	 */
	public Map wordParams;


	/**
	 * Diffs the two collections kind by kind: Delta puts into added the items of the first
	 * collection missing from the second, and into removed those of the second missing from the
	 * first. Either collection may be null, paragraphs are compared after ParagraphUtils.wrapAll,
	 * and kinds with no difference stay null through createDelta.
	 */
	public ChangeSet(ItemCollections collections, ItemCollections collections1) {

		paragraphs = createDelta(collections == null ? null : ParagraphUtils
				.wrapAll(collections.getParagraphs()), collections1 == null ? null
				: ParagraphUtils.wrapAll(collections1.getParagraphs()));
		medias = createDelta(collections == null ? null : collections.getMedia(),
				collections1 == null ? null : collections1.getMedia());
		drawings = createDelta(collections == null ? null : collections
				.getDrawings(), collections1 == null ? null : collections1
				.getDrawings());
		words = createDelta(collections == null ? null : collections.getWords(),
				collections1 == null ? null : collections1.getWords());
		toBeRecognizedStrokes = createDelta(collections == null ? null
				: collections.getToBeRecognizedStrokes(), collections1 == null ? null
				: collections1.getToBeRecognizedStrokes());
		pendingStrokes = createDelta(collections == null ? null : collections
				.getRecognitionStrokes(), collections1 == null ? null : collections1
				.getRecognitionStrokes());
		updateWordParams();
	}

	/**
	 * Builds the change set from an editor's live state. Paragraphs take the controller's current
	 * paragraphs as added and its removed paragraphs as removed, without cancelling objects
	 * present in both; every other kind comes from one of the editor's trackers through
	 * createDeltaFrom.
	 */
	public ChangeSet(AbstractEditor editor) {
		paragraphs = createSets(editor.getController().getParagraphs(), editor
				.getController().getRemovedParagraphs());
		medias = createDeltaFrom(editor.getParagraphTracker());
		drawings = createDeltaFrom(editor.getLineTracker());
		words = createDeltaFrom(editor.getController());
		toBeRecognizedStrokes = createDeltaFrom(editor.getItemTracker());
		pendingStrokes = createDeltaFrom(editor.getWordTracker());
		updateWordParams();
	}

	/**
	 * Copy used by invert: each Delta gets new sets holding the same element objects, so swapping
	 * the copy leaves this change set unchanged. wordParams is rebuilt from the words' current
	 * params rather than copied.
	 */
	private ChangeSet(ChangeSet changeSet) {

		if (changeSet.paragraphs != null) {
			paragraphs = new Delta(changeSet.paragraphs);
		}
		if (changeSet.medias != null) {
			medias = new Delta(changeSet.medias);
		}
		if (changeSet.drawings != null) {
			drawings = new Delta(changeSet.drawings);
		}
		if (changeSet.words != null) {
			words = new Delta(changeSet.words);
		}
		if (changeSet.toBeRecognizedStrokes != null) {
			toBeRecognizedStrokes = new Delta(changeSet.toBeRecognizedStrokes);
		}
		if (changeSet.pendingStrokes != null) {
			pendingStrokes = new Delta(changeSet.pendingStrokes);
		}
		updateWordParams();
	}

	/**
	 * Returns a new change set that undoes this one: every non-null Delta of the copy has added
	 * and removed exchanged. The result's wordParams covers the same words, because
	 * updateWordParams reads both sides before the swap.
	 */
	public ChangeSet invert() {

		ChangeSet other = new ChangeSet(this);

		if (other.paragraphs != null) {
			other.paragraphs.swap();
		}
		if (other.medias != null) {
			other.medias.swap();
		}
		if (other.drawings != null) {
			other.drawings.swap();
		}
		if (other.words != null) {
			other.words.swap();
		}
		if (other.toBeRecognizedStrokes != null) {
			other.toBeRecognizedStrokes.swap();
		}
		if (other.pendingStrokes != null) {
			other.pendingStrokes.swap();
		}

		return other;
	}

	/**
	 * Unlike the has* methods, this also treats a Delta whose two sets are both empty as no
	 * change.
	 */
	public boolean isEmpty() {

		return Delta.isEmptyDelta(paragraphs) && Delta.isEmptyDelta(medias)
				&& Delta.isEmptyDelta(drawings) && Delta.isEmptyDelta(words)
				&& Delta.isEmptyDelta(toBeRecognizedStrokes)
				&& Delta.isEmptyDelta(pendingStrokes);
	}

	public boolean hasParagraphs() {

		return paragraphs != null;
	}

	public boolean hasMedias() {

		return medias != null;
	}

	public boolean hasDrawings() {

		return drawings != null;
	}

	public boolean hasWords() {

		return words != null;
	}

	public boolean hasPendingStrokes() {

		return pendingStrokes != null;
	}

	public boolean hasToBeRecognizedStrokes() {

		return toBeRecognizedStrokes != null;
	}

	// added
	public boolean hasAddedParagraphs() {

		// The hasAdded* methods need both the Delta and its added set; Delta's list constructor
		// and merge replace emptied sets with null, so for deltas built that way a non-null set
		// holds at least one item.
		return paragraphs != null && paragraphs.added != null;
	}

	public boolean hasAddedMedias() {

		return medias != null && medias.added != null;
	}

	public boolean hasAddedDrawings() {

		return drawings != null && drawings.added != null;
	}

	public boolean hasAddedWords() {

		return words != null && words.added != null;
	}

	public boolean hasAddedPendingStrokes() {

		return pendingStrokes != null && pendingStrokes.added != null;
	}

	public boolean hasAddedToBeRecognizedStrokes() {

		return toBeRecognizedStrokes != null
				&& toBeRecognizedStrokes.added != null;
	}

	// removed
	public boolean hasRemovedParagraphs() {

		// Same pattern on the removed side; updateWordParams tests hasRemovedWords before reading
		// words.removed.
		return paragraphs != null && paragraphs.removed != null;
	}

	public boolean hasRemovedMedias() {

		return medias != null && medias.removed != null;
	}

	public boolean hasRemovedDrawings() {

		return drawings != null && drawings.removed != null;
	}

	public boolean hasRemovedWords() {

		return words != null && words.removed != null;
	}

	public boolean hasRemovedPendingStrokes() {

		return pendingStrokes != null && pendingStrokes.removed != null;
	}

	public boolean hasRemovedToBeRecognizedStrokes() {

		return toBeRecognizedStrokes != null
				&& toBeRecognizedStrokes.removed != null;
	}

	/**
	 * Folds a later change set into this one kind by kind. Delta.merge copies the other Delta when
	 * ours is null and otherwise changes ours in place, cancelling objects that end up both added
	 * and removed: for example +a -b merged with +b -c leaves +a -c. A kind left empty becomes
	 * null, and wordParams is rebuilt for the resulting words.
	 */
	public void merge(ChangeSet changeSet) {

		paragraphs = Delta.merge(paragraphs, changeSet.paragraphs);
		medias = Delta.merge(medias, changeSet.medias);
		drawings = Delta.merge(drawings, changeSet.drawings);
		words = Delta.merge(words, changeSet.words);
		toBeRecognizedStrokes = Delta.merge(toBeRecognizedStrokes,
				changeSet.toBeRecognizedStrokes);
		pendingStrokes = Delta.merge(pendingStrokes, changeSet.pendingStrokes);
		updateWordParams();
	}

	/**
	 * Clears the bitmap of every media on both sides; restore reloads bitmaps only for medias on
	 * the added side.
	 */
	public void releaseMedias() {

		if (medias != null) {
			if (medias.added != null) {

				for (Iterator f = medias.added.iterator(); f.hasNext();) {
					((Media) f.next()).clearBitmap();
				}
			}

			if (medias.removed != null) {

				for (Iterator f = medias.removed.iterator(); f.hasNext();) {

					((Media) f.next()).clearBitmap();
				}
			}
		}
	}

	@Override
	public String toString() {

		// Writes one line per non-null kind in the form kind(-removed, +added) through
		// Delta.toString; an empty change set gives an empty string.
		final StringBuilder sb = new StringBuilder();

		if (paragraphs != null) {
			sb.append("paragraphs(").append(paragraphs).append(")\n");
		}
		if (medias != null) {
			sb.append("medias(").append(medias).append(")\n");
		}
		if (drawings != null) {
			sb.append("drawings(").append(drawings).append(")\n");
		}
		if (words != null) {
			sb.append("words(").append(words).append(")\n");
		}
		if (toBeRecognizedStrokes != null) {
			sb.append("toBeRecognizedStrokes(").append(toBeRecognizedStrokes)
					.append(")\n");
		}
		if (pendingStrokes != null) {
			sb.append("pendingStrokes(").append(pendingStrokes).append(")\n");
		}

		return sb.toString();
	}

	/**
	 * Returns null instead of a Delta with nothing in it, which keeps the rule that a null field
	 * means unchanged.
	 */
	private static Delta createDelta(List oldCollection, List newCollection) {

		Delta delta = new Delta(oldCollection, newCollection);

		return delta.isEmpty() ? null : delta;
	}

	/**
	 * Unlike createDelta, this takes both lists as they are, so an object in both lists stays in
	 * both sets. An empty or null list gives a null side, and null is returned when both sides are
	 * null.
	 */
	private static Delta createSets(List addedCollection, List removedCollection) {

		HashSet added = null;
		HashSet removed = null;

		if (addedCollection != null && !addedCollection.isEmpty()) {
			added = new HashSet(addedCollection);
		}

		if (removedCollection != null && !removedCollection.isEmpty()) {
			removed = new HashSet(removedCollection);
		}

		return added != null || removed != null ? new Delta(added, removed)
				: null;
	}

	/**
	 * Diffs a model's media list against its strokes list through createDelta, with the media list
	 * as the first (added) side.
	 */
	private static Delta createDeltaFrom(PageModel collections) {

		return createDelta(collections.getMedia(), collections
				.getStrokes());
	}

	/**
	 * Creates or clears the map, then refills it from both sides of words, so its keys follow the
	 * current Delta; a word present on both sides gets one entry.
	 */
	private void updateWordParams() {

		if (words == null) {
			wordParams = null;
		} else {
			if (wordParams == null) {
				wordParams = new HashMap();
			} else {
				wordParams.clear();
			}

			// remember the user params state of every tracked word so that
			// restore() can reapply it.
			if (hasAddedWords()) {
				for (Iterator w = words.added.iterator(); w.hasNext();) {
					IWord word = (IWord) w.next();
					wordParams.put(word, InkWords.getWordParams(word)
							.getState());
				}
			}

			if (hasRemovedWords()) {
				for (Iterator w = words.removed.iterator(); w.hasNext();) {
					IWord word = (IWord) w.next();
					wordParams.put(word, InkWords.getWordParams(word)
							.getState());
				}
			}

		}

	}

	/**
	 * Restores the state of the items tracked by this change set.
	 */
	public void restore(Context context) {

		// first, reapply the user params saved for each tracked word.
		if (wordParams != null) {
			// loop through active words tracked by changeset
			for (Iterator w = wordParams.entrySet().iterator(); w.hasNext();) {
				// The values are the states stored by updateWordParams, and they are reapplied for
				// removed words as well as added ones.
				Map.Entry e = (Map.Entry) w.next();
				InkWords.applyUserParams((IWord) e.getKey(),
						(WordUserParamsBase) e.getValue());
			}
		}

		// then reset the words, drawings and medias added by this change set.
		if (hasAddedWords()) {
			for (Iterator w = words.added.iterator(); w.hasNext();) {

				IWord word = (IWord) w.next();
				// Deselecting comes after the reapply loop above, so that loop cannot override it;
				// stroke params are also unhighlighted.
				InkWords.attachWord(word);

				for (Iterator i = InkWords.getAllWordParams(word).iterator(); i
						.hasNext();) {
					AbstractWordUserParams params = (AbstractWordUserParams) i
							.next();
					// Null entries from getAllWordParams are skipped.
					if (params != null) {
						params.setSelected(false);
						if (params.isDrawingStroke() || params.isRecognitionStroke())
							params.asStroke().setHighlighted(false);
					}
				}
			}
		}
		if (hasAddedDrawings()) {
			for (Iterator d = drawings.added.iterator(); d.hasNext();) {

				IStroke stroke = (IStroke) d.next();

				// Drawings without params yield null and are skipped.
				Item ni = InkWords.getDrawingParams(stroke);
				if (ni != null) {
					ni.setSelected(false);
				}
			}
		}
		if (hasAddedMedias()) {

			for (Iterator m = medias.added.iterator(); m.hasNext();) {

				Media media = (Media) m.next();
				// Loads from the app's internal files directory, undoing releaseMedias for the
				// added side.
				media.loadBitmap(context.getFilesDir().getPath());
				// a selection that moved the media hid it when its moved copy replaced it
				MediaWrapper.wrap(media).setVisible(true);
			}
		}
	}
}
