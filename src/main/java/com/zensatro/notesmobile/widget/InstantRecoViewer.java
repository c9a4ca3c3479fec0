package com.zensatro.notesmobile.widget;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.TextRangeUtils;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.selection.CancelSelectionListener;
import com.zensatro.notesmobile.controller.selection.DefineItemListener;
import com.zensatro.notesmobile.controller.selection.HandleTouchListener;
import com.zensatro.notesmobile.controller.selection.MarkerListener;
import com.zensatro.notesmobile.controller.selection.TextSelectionListener;
import com.zensatro.notesmobile.controller.selection.TouchListener;
import com.zensatro.notesmobile.controller.selection.WordRangeChangedListener;
import com.zensatro.notesmobile.controller.selection.WordRangeListener;
import com.zensatro.notesmobile.manager.view.page.GridParamListener;
import com.zensatro.notesmobile.popup.Tooltip;
import com.zensatro.notesmobile.widget.page.selection.SelectionDrawables;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

@SuppressWarnings("javadoc")
public class InstantRecoViewer implements TransformListener, WordRangeListener, CancelSelectionListener,
		DefineItemListener, HandleTouchListener, TextSelectionListener, MarkerListener, TouchListener,
		WordRangeChangedListener, GridParamListener {

	private final SelectionDrawables selectionPainter;

	private final Tooltip selectionView;

	private final Paint paint;

	private PageTransform pageTransform;
	private WordRange wordRange;
	private ViewTransform gridParams;

	public InstantRecoViewer(View view) {
		super();
		selectionPainter = new SelectionDrawables(view.getContext().getResources());
		selectionView = new Tooltip(view.getContext(), view);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(0x50);
		float[] intervals = { 6.0f, 5.0f };
		paint.setPathEffect(new DashPathEffect(intervals, 0));
	}

	/**
	 * Called when the selection is moved
	 */
	public void onTextSelectionMoved() {
		hideSelection();
	}

	/**
	 * Called when the selection is cancelled
	 */
	@Override
	public void onCancelSelection() {
		if (selectionView.isVisible())
			hideSelection();
	}

	/**
	 * Called when the selection is defined
	 */
	@Override
	public void onDefineItemClicked() {
		if (selectionView.isVisible())
			hideSelection();
	}

	@Override
	public void onGridParamChanged(ViewTransform gridParams) {
		this.gridParams = gridParams;
	}

	/**
	 * Called when the movement of a selection is done
	 */
	@Override
	public void onWordRangeChangedAfterMove(WordRange wordRange) {
		this.wordRange = wordRange;
		refreshSelection();
	}

	/**
	 * Called when a new selection is done
	 */
	@Override
	public void onTextSelection(WordRange wordRange) {
		this.wordRange = wordRange;
		refreshSelection();
	}

	@Override
	public void onTextSelectionHandleTouched() {
		if (selectionView.isVisible())
			hideSelection();
	}

	/**
	 * Called when the transformation matrix changes
	 */
	@Override
	public void onPageToScreenTransformChanged(PageTransform pageTransform) {
		this.pageTransform = pageTransform;
	}

	/**
	 * Shows the selection menu on a tap when it is hidden, hides it otherwise
	 */
	@Override
	public void onTextSelectionViewTouched(MotionEvent event) {
		// ACTION_DOWN and ACTION_UP fall through to default when the menu is showing. A tap
		// therefore shows a hidden menu and hides a visible one, and any other action only hides
		// it.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!selectionView.isVisible()) {
				refreshSelection();
				break;
			}
		default:
			if (selectionView.isVisible())
				hideSelection();
			break;
		}
	}

	/**
	 * Called when the selected word range changes
	 */
	@Override
	public void onTextSelectionWordRangeChanged(WordRange wordRange) {
		this.wordRange = wordRange;
		if (this.wordRange == null) {
			hideSelection();
		}
	}

	/**
	 * Hides the selection menu and all its components
	 */
	private void hideSelection() {
		selectionView.hide();
	}
	
	/**
	 * Displays the selection Menu with an action to define the selected text if 
	 * there is one
	 */
	private void refreshSelection() {
		hideSelection();
		if (wordRange != null) {
			StringBuilder builder = new StringBuilder();
			// The menu is shown only when at least one selected word is not typeset.
			if (!buildText(builder)) {
				showSelection(builder.toString());
			}
		}
	}

	/**
	 * Build the text corresponding to the selecting proper to the instant
	 * recognition. This method will notify if the text is full typset.
	 * 
	 * @param builder
	 *            The StringBuilder where we want to build the text of the
	 *            selected stroke
	 * @return {@code true} if all the strokes selected are typeset,
	 *         {@code false} otherwise.
	 */
	private boolean buildText(StringBuilder builder) {
		// -1 marks that there is no previous word yet, so no separator goes before the first word.
		float lastCategory = -1;
		float lastFlags = -1;
		float oldTop = -1;
		boolean isTypeset = true;

		for (int i = 0; i < wordRange.words.size(); i++) {

			final IWord word = wordRange.words.get(i);
			// Once a non-typeset word is found, isTypeset stays false, but the loop still builds
			// the whole text.
			if (isTypeset)
				isTypeset = InkWords.isTypeset(word);

			// A change of category always starts a new line.
			if (lastCategory != -1 && InkWords.getWordCategory(word) != lastCategory)
				builder.append("\n");

			// A change of flags starts a new line when the word does not sit below the previous
			// one within one line spacing. This needs onGridParamChanged to have run.
			if (lastFlags != -1 && InkWords.getWordFlags(word) != lastFlags
					&& (word.getBaseline() - oldTop <= 0.0f || word.getBaseline() - oldTop > gridParams.getMajorStep())) {
				builder.append("\n");
			} else {
				// Otherwise a word of the same category gets as many spaces as its space count,
				// and there is no space before the first word.
				if (oldTop != -1 && InkWords.getWordCategory(word) == lastCategory) {
					for (int ws = 0; ws < InkWords.getSpaceCount(word); ws++) {
						builder.append(" ");
					}
				}
			}

			builder.append(TextRangeUtils.getWordText(wordRange, i));
			oldTop = word.getBaseline();
			lastFlags = InkWords.getWordFlags(word);
			lastCategory = InkWords.getWordCategory(word);
		}
		return isTypeset;
	}

	/**
	 * Show the selection menu pointing to the given text
	 * 
	 * @param text
	 *            The text shown in the menu
	 */
	private void showSelection(String text) {

		selectionView.setText(text);

		RectF rect = new RectF();
		// Word bounds are joined in page coordinates, then mapped to screen coordinates in a
		// single step.
		for (IWord stroke : wordRange.words) {
			rect.union(stroke.getBounds());
		}
		pageTransform.getPageToScreenMatrix().mapRect(rect);
		// Extends the area by the end handle's height so the menu is placed clear of the handle.
		rect.bottom += (float) selectionPainter.endHandle.getIntrinsicHeight();
		selectionView.showAt(rect, pageTransform);
	}
}
