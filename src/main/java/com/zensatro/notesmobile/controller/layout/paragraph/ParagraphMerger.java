/*
 * Puts three erase helpers behind one object: mergeLeft uses an EraseGestureController, mergeRight
 * a WordReflower and mergeSequence a WordEraser. The first two share the view transform and edit
 * recorder given at construction. Two flags track whether an erase changed the page, and commit
 * moves the current flag into previouslyChanged and resets it. getMergedParagraphs joins the
 * paragraph ids reported by the left and right helpers.
 */
package com.zensatro.notesmobile.controller.layout.paragraph;

import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.erase.EraseGestureController;
import com.zensatro.notesmobile.controller.erase.WordEraser;
import com.zensatro.notesmobile.controller.erase.WordReflower;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.List;

public class ParagraphMerger {

	private final EraseGestureController leftMerger;
	private final WordReflower rightMerger;
	private final WordEraser sequenceMerger;

	/**
	 * Cleared by mergeLeft and mergeSequence and set again only by commit.
	 */
	private boolean previouslyChanged;
	private boolean changed;

	public ParagraphMerger(ViewTransform viewTransform, EditRecorder editRecorder) {
		this.leftMerger = new EraseGestureController(viewTransform, editRecorder);
		this.rightMerger = new WordReflower(viewTransform, editRecorder);
		this.sequenceMerger = new WordEraser();
	}

	public void commit() {
		previouslyChanged = changed;
		changed = false;
	}

	public void onWords(WordRange wordRange) {

	}

	public boolean mergeLeft(ParagraphPageModel pageModel, float eraseX, IWord eraseWord, int eraseCategory) {
		previouslyChanged = false;
		final boolean erased = leftMerger.eraseWord(pageModel, eraseX, eraseWord, eraseCategory);
		// mergeLeft accumulates with OR, so a run of calls stays changed until commit, while
		// mergeSequence overwrites the flag and mergeRight leaves it untouched.
		changed |= erased;

		return erased;
	}

	public boolean mergeRight(ParagraphPageModel pageModel, float endX, IWord word, int category) {
		return rightMerger.reflowWord(pageModel, endX, word, category);
	}

	public boolean mergeSequence(ParagraphPageModel pageModel, WordRange wordRange) {
		previouslyChanged = false;
		changed = sequenceMerger.eraseWords(pageModel, wordRange);

		return changed;
	}

	public List getMergedParagraphs() {
		final List mergedParagraphs = new ArrayList();
		mergedParagraphs.addAll(leftMerger.getModifiedParagraphIds());
		mergedParagraphs.addAll(rightMerger.takeChangedParagraphIds());

		return mergedParagraphs;
	}
}
