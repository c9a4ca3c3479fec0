/*
 * Erases ink when an eraser gesture ends, in two passes. recognizeStroke cuts stored ink items
 * whose kind matches the flags along the gesture's points. When bit 2 of flags is set, eraseByPath
 * reports the recognized words whose stroke rectangles the eraser path crosses to the
 * SelectionListener, both during the gesture through setErasePath and once more in addInk. addInk
 * then applies the surviving fragments and the fully erased strokes as one partitioned change. The
 * started field ties the passes into one listener session: onInkStart fires on the first hit, and
 * addInk fires onInkEnd only if a start was sent.
 */
package com.zensatro.msat.controller.document;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.zensatro.inkwidget.InkPoint;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.InkPainter;
import com.zensatro.msat.controller.SelectionListener;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.eraser.StrokeEraser;
import com.zensatro.msat.eraser.StrokeSegment;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.userparams.StrokeUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.text.TextRangeUtils;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.List;

/** Erases ink based on curve exclusion. */
public class InkEraseController implements InkPainter {
	private final InkController context;
	private final Region region;
	private final RectF bounds;
	private final Rect rect;

	/**
	 * Fragments that remain after cutting, paired with pendingItems (the strokes they replace);
	 * both are filled by addStrokes and emptied right after applyChanges.
	 */
	private final List pendingStrokes;
	private final List pendingItems;

	private final StrokeEraser strokeBuilder;
	private final ItemFactory strokeFactory;

	/**
	 * Scratch list of the strokes handed to the eraser, refilled and cleared on each
	 * recognizeStroke call.
	 */
	private final List wrappers;

	private Path path;
	/**
	 * Bit 2 turns on word hit testing by path; the whole mask is also ANDed with each item's kind
	 * to pick which items get cut.
	 */
	private int flags;
	/**
	 * True from the first start notification of a gesture until addInk closes it.
	 */
	private boolean started;
	private SelectionListener listener;

	/**
	 * Reused result of findHitWords, cleared at the start of each search and again after its hits
	 * are dispatched.
	 */
	private final WordRange hitWords = new WordRange((IWord) null);

	public InkEraseController(InkController context, ItemFactory strokeFactory) {
		this.context = context;
		this.strokeFactory = strokeFactory;
		strokeBuilder = new StrokeEraser();
		region = new Region();
		bounds = new RectF();
		rect = new Rect();

		pendingStrokes = new ArrayList();
		pendingItems = new ArrayList();

		wrappers = new ArrayList();
	}

	@Override
	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public void addInk(Ink ink)

	{
		if (context != null) {
			// erase the ink items of the flagged kinds along the ink's points, as wide as the ink
			recognizeStroke(ink.getPoints(), ink.getThickness());

			// erase along the ink path
			if ((flags & 2) != 0) {
				ink.getPath().computeBounds(bounds, false);
				eraseByPath(ink.getPath(), bounds);
			}

			// Closes the hit session opened by eraseByPath, so onInkEnd fires once per gesture and
			// only if some word was hit.
			if (started) {
				started = false;
				notifyEnd();
			}

			context.applyChanges(ItemPartitioner.partitionStrokes(pendingStrokes,
					pendingItems));

			pendingStrokes.clear();
			pendingItems.clear();
		}
		// Dropping the path makes hasFlag report false once the gesture is over.
		path = null;
	}

	@Override
	/** Sets the curve used for erasing. */
	public void setErasePath(Path path, RectF bounds) {
		if (context != null) {
			if ((flags & 2) != 0) {
				eraseByPath(path, bounds);
			}
		}
		// Stored after the hit test so getPath returns the curve currently being drawn.
		this.path = path;
	}

	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public boolean hasFlag(int flag) {
		// For example, flags = 2 with no active path gives false.
		return (flags & flag) != 0 && path != null;
	}

	private void dispatchHits(WordRange hits) {
		if (listener != null && !hits.words.isEmpty())
			listener.onInkResult(hits);
	}

	private void notifyStart() {
		if (listener != null)
			listener.onInkStart();
	}

	private void notifyEnd() {
		if (listener != null)
			listener.onInkEnd();
	}

	private void eraseByPath(Path path, RectF bounds) {
		if (!bounds.isEmpty()) {
			WordRange hits = findHitWords(path, bounds);

			if (!hits.words.isEmpty()) {
				// onInkStart fires only for the first hit of a gesture; addInk resets started.
				if (!started) {
					started = true;
					notifyStart();
				}

				dispatchHits(hits);

				// hits is the shared hitWords object, so a listener must copy what it needs during
				// onInkResult.
				TextRangeUtils.clear(hits);
			}
		}
	}

	/**
	 * Walks words from last to first, rejects those whose bounds miss the path bounds, then tests
	 * each stroke rectangle of a remaining word; rectangle j adds the range [j, j+1) for that
	 * word.
	 */
	private WordRange findHitWords(Path path, RectF bounds) {
		TextRangeUtils.clear(hitWords);

		List words = context.getWords();
		int k = words.size();
		while (--k >= 0) {
			IWord word = (IWord) words.get(k);
			if (RectF.intersects(word.getBounds(), bounds)) {
				List rects = word.getStrokes();
				int j = rects.size();
				while (--j >= 0) {
					RectF r = (RectF) rects.get(j);
					if (RectF.intersects(r, bounds)) {
						r.round(rect);
						region.set(rect);
						// setPath clips the path to the rounded rectangle and returns true when
						// the clipped region is not empty, meaning the path passes through that
						// rectangle.
						if (region.setPath(path, region)) {
							TextRangeUtils.addRange(hitWords, word, j, j + 1);
						}
					}
				}
			}
		}

		return hitWords;
	}

	/**
	 * Needs at least three points, so a tap or a two-point stroke erases nothing. Each pair of
	 * consecutive points becomes one segment erased with the given radius; for example, 4 points
	 * give 3 erase calls.
	 */
	private void recognizeStroke(StrokeData data, float radius) {
		int n = data.size();
		if (n > 2) {
			for (final AbstractItemWrapper wr : (List<AbstractItemWrapper>) context.getItems()) {
				if (wr.isLeaf() && !wr.isMedia()
						&& (wr.getKind() & flags) != 0) {
					wrappers.add(wr.asInkWrapper().getStroke());
				}
			}

			strokeBuilder.addStrokes(wrappers);

			// Two reused points slide along the data: previous takes current's values before
			// current moves to point i.
			final InkPoint tmpPrevious = new InkPoint();
			final InkPoint tmpCurrent = new InkPoint(data.xs[0], data.ys[0],
					data.pressures[0], data.timestamps[0]);

			for (int i = 1; i < n; ++i) {
				tmpPrevious.set(tmpCurrent);
				tmpCurrent.set(data.xs[i], data.ys[i], data.pressures[i],
						data.timestamps[i]);
				strokeBuilder.erase(tmpPrevious, tmpCurrent, radius);
			}

			final List strokes = strokeBuilder.getFragments();
			final List items = strokeBuilder.getErasedStrokes();

			// Copies the results into the pending lists before strokeBuilder.clear() runs.
			addStrokes(strokes, items);

			strokeBuilder.clear();
			wrappers.clear();

			// A start is signalled only if cutting produced both fragments and erased strokes.
			if (!started && !strokes.isEmpty() && !items.isEmpty()) {
				started = true;
				notifyStart();
			}
		}
	}

	/**
	 * Rebuilds every fragment from its samples. Fragments of strokes that are not plain drawing
	 * strokes also inherit the source stroke's user parameter state and recognition flag, so cut
	 * handwriting keeps its recognition status.
	 */
	private void addStrokes(List strokes, List items) {
		final List pendingStrokes = this.pendingStrokes;
		ItemFactory strokeFactory = this.strokeFactory;

		for (StrokeSegment it : (List<StrokeSegment>) strokes) {
			if (it.stroke.getType() == IStroke.StrokeType.DRAWING_STROKE) {
				pendingStrokes.add(strokeFactory.createStrokeFromSamples(
						it.stroke, it));
			} else {
				IStroke newStroke = strokeFactory.createStrokeFromSamples(
						it.stroke, it);
				StrokeUserParams inputStroke = InkWords.getStrokeParams(it.stroke);
				StrokeUserParams newInputStroke = InkWords
						.getStrokeParams(newStroke);
				newInputStroke.applyState(inputStroke.getState());
				newInputStroke.setToBeRecognized(inputStroke.isToBeRecognized());

				pendingStrokes.add(newStroke);
			}
		}

		for (IStroke it : (List<IStroke>) items) {
			pendingItems.add(it);
		}
	}
}
