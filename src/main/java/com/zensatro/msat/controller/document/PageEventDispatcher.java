/*
 * Fans the page manager's callbacks out to this package's own listener interfaces. The dispatcher
 * registers itself with an IPageManager for six callback kinds. Each incoming callback then loops
 * over one list of local listeners and calls that interface's single method with the same
 * arguments, dropping the source manager. The pairing is fixed per callback and does not follow
 * the names on either side: onPageLoaded reaches ClearListener and onPageComplete reaches
 * StartListener. Copy-on-write lists mean each loop walks a snapshot, so a listener added
 * mid-dispatch is first called on the next event.
 */
package com.zensatro.msat.controller.document;

import com.zensatro.msat.text.WordMatcher;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageCompletionListener;
import com.zensatro.snt.PageLifecycleListener;
import com.zensatro.snt.PageStateListener;
import com.zensatro.snt.StrokeChangeListener;
import com.zensatro.snt.StrokeListListener;
import com.zensatro.snt.WordEventListener;
import com.zensatro.snt.WordRange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageEventDispatcher implements PageStateListener,
		WordEventListener, StrokeChangeListener, PageCompletionListener,
		PageLifecycleListener, StrokeListListener {

	/**
	 * The manager last given to the constructor or attach; detach reads it back from here.
	 */
	private IPageManager pageManager;
	/**
	 * One list per local listener type, final and never cleared in this class, so registrations
	 * survive attach and detach.
	 */
	private final List startListeners,

	listPairListeners, clearListeners, visibilityListeners, finishListeners,
			recognitionEndDummyListeners, recognitionEndListeners,
			resetListeners, wordAddListeners, wordRemoveListeners,
			shapeListeners, strokeListeners, scaleListeners,
			shapeRemoveListeners, shapeUpdateListeners, listChangeListeners,
			mapListeners, wordUpdateListeners;

	/**
	 * A null manager is accepted: bindManager then stores null and registers nothing, and attach
	 * can supply a manager later.
	 */
	public PageEventDispatcher(final IPageManager pageManager) {

		this.bindManager(pageManager, this);

		startListeners = new CopyOnWriteArrayList();
		listPairListeners = new CopyOnWriteArrayList();
		clearListeners = new CopyOnWriteArrayList();
		visibilityListeners = new CopyOnWriteArrayList();
		finishListeners = new CopyOnWriteArrayList();
		recognitionEndDummyListeners = new CopyOnWriteArrayList();
		recognitionEndListeners = new CopyOnWriteArrayList();
		resetListeners = new CopyOnWriteArrayList();
		wordAddListeners = new CopyOnWriteArrayList();
		wordRemoveListeners = new CopyOnWriteArrayList();
		shapeListeners = new CopyOnWriteArrayList();
		strokeListeners = new CopyOnWriteArrayList();
		scaleListeners = new CopyOnWriteArrayList();
		shapeRemoveListeners = new CopyOnWriteArrayList();
		shapeUpdateListeners = new CopyOnWriteArrayList();
		listChangeListeners = new CopyOnWriteArrayList();
		mapListeners = new CopyOnWriteArrayList();
		wordUpdateListeners = new CopyOnWriteArrayList();

	}

	/**
	 * Stores the manager and, only when it is non-null, passes the given listener to six add
	 * methods, one per callback interface this class implements.
	 */
	private void bindManager(final IPageManager pageManager,
			final PageEventDispatcher listener) {

		this.pageManager = pageManager;

		if (pageManager != null) {
			pageManager.addCompletionListener(listener);
			pageManager.addChangeListener(listener);
			pageManager.addPageListener(listener);

			pageManager.addWordListener(listener);
			pageManager.addLifecycleListener(listener);
			pageManager.addStrokeListListener(listener);
		}
	}

	/**
	 * Overwrites the stored manager and registers with the new one; nothing is removed from the
	 * previously stored manager here.
	 */
	public void attach(final IPageManager pageManager) {
		this.bindManager(pageManager, this);
	}

	public void detach() {
		this.bindManager(this.pageManager, null);
	}

	/**
	 * Every add method skips a listener already present by equals, so registering one object twice
	 * still gives one call per event; the class has no remove methods, so a registration lasts as
	 * long as the dispatcher.
	 */
	public void addListChangeListener(final ListChangeListener listener) {
		if (!listChangeListeners.contains(listener)) {
			listChangeListeners.add(listener);
		}
	}

	public void addMapListener(final MapListener listener) {
		if (!mapListeners.contains(listener)) {
			mapListeners.add(listener);
		}
	}

	public void addShapeRemoveListener(final ShapeRemoveListener listener) {
		if (!shapeRemoveListeners.contains(listener)) {
			shapeRemoveListeners.add(listener);
		}
	}

	public void addStrokeListener(final StrokeListener listener) {
		if (!strokeListeners.contains(listener)) {
			strokeListeners.add(listener);
		}
	}

	public void addShapeListener(final ShapeListener listener) {
		if (!shapeListeners.contains(listener)) {
			shapeListeners.add(listener);
		}
	}

	public void addWordRemoveListener(final WordRemoveListener listener) {
		if (!wordRemoveListeners.contains(listener)) {
			wordRemoveListeners.add(listener);
		}
	}

	public void addWordAddListener(final WordAddListener listener) {
		if (!wordAddListeners.contains(listener)) {
			wordAddListeners.add(listener);
		}
	}

	public void addRecognitionEndListener(final RecognitionEndListener listener) {
		if (!recognitionEndListeners.contains(listener)) {
			recognitionEndListeners.add(listener);
		}
	}

	public void addListPairListener(final ListPairListener listener) {
		if (!listPairListeners.contains(listener)) {
			listPairListeners.add(listener);
		}
	}

	public void addVisibilityListener(final VisibilityListener listener) {
		if (!visibilityListeners.contains(listener)) {
			visibilityListeners.add(listener);
		}
	}

	public void addClearListener(final ClearListener listener) {
		if (!clearListeners.contains(listener)) {
			clearListeners.add(listener);
		}
	}

	public void addScaleListener(final ScaleListener listener) {
		if (!scaleListeners.contains(listener)) {
			scaleListeners.add(listener);
		}
	}

	public void addShapeUpdateListener(final ShapeUpdateListener listener) {
		if (!shapeUpdateListeners.contains(listener)) {
			shapeUpdateListeners.add(listener);
		}
	}

	public void addWordUpdateListener(final WordUpdateListener listener) {
		if (!wordUpdateListeners.contains(listener)) {
			wordUpdateListeners.add(listener);
		}
	}

	public void addStartListener(final StartListener listener) {
		if (!startListeners.contains(listener)) {
			startListeners.add(listener);
		}
	}

	public void addFinishListener(final FinishListener listener) {
		if (!finishListeners.contains(listener)) {
			finishListeners.add(listener);
		}
	}

	public void addResetListener(final ResetListener listener) {
		if (!resetListeners.contains(listener)) {
			resetListeners.add(listener);
		}
	}

	/**
	 * A loaded page is reported to ClearListeners as onClear, with no arguments.
	 */
	@Override
	public void onPageLoaded(final IPageManager source) {
		for (final Iterator iterator = clearListeners.iterator(); iterator
				.hasNext();) {
			final ClearListener item = (ClearListener) iterator.next();
			item.onClear();
		}
	}

	/**
	 * The boolean from the manager is forwarded unchanged as the visibility flag.
	 */
	@Override
	public void onPageChanged(final IPageManager source,
			final boolean visibility) {
		for (final Iterator iterator = visibilityListeners.iterator(); iterator
				.hasNext();) {
			final VisibilityListener item = (VisibilityListener) iterator
					.next();
			item.onVisibilityChanged(visibility);
		}

	}

	/**
	 * Inserted words reach WordAddListeners with strokes, x, word and charIndex in the same order.
	 */
	@Override
	public void onWordInsert(final IPageManager source, final List strokes,
			final float x, final IWord word, final int charIndex) {
		for (final Iterator iterator = wordAddListeners.iterator(); iterator
				.hasNext();) {
			final WordAddListener item = (WordAddListener) iterator.next();
			item.onWordAdded(strokes, x, word, charIndex);
		}
	}

	@Override
	public void onWordJoin(final IPageManager source, final List strokes,
			final float x, final IWord word, final int charIndex) {
		for (final Iterator iterator = wordRemoveListeners.iterator(); iterator
				.hasNext();) {
			final WordRemoveListener item = (WordRemoveListener) iterator
					.next();
			item.onWordRemoved(strokes, x, word, charIndex);
		}
	}

	@Override
	public void onWordErase(IPageManager source, List strokeIndexes,
			WordRange range) {
		for (final Iterator iterator = shapeListeners.iterator(); iterator
				.hasNext();) {
			final ShapeListener item = (ShapeListener) iterator.next();
			item.onShapeAdded(strokeIndexes, range);
		}

	}

	/**
	 * The range is passed as is to StrokeListener.onStroke; the source manager is not forwarded.
	 */
	@Override
	public void onWordRange(IPageManager source, WordRange strokeRange) {
		for (final Iterator iterator = strokeListeners.iterator(); iterator
				.hasNext();) {
			final StrokeListener item = (StrokeListener) iterator.next();
			item.onStroke(strokeRange);
		}
	}

	/**
	 * The tap position x and y is passed, in that order, as the ScaleListener's two float
	 * arguments.
	 */
	@Override
	public void onStrokesAt(IPageManager source, List strokes,
			float x, float y) {
		for (final Iterator iterator = scaleListeners.iterator(); iterator
				.hasNext();) {
			final ScaleListener item = (ScaleListener) iterator.next();
			item.onScale(strokes, x, y);
		}

	}

	@Override
	public void onWordSelect(IPageManager source, List strokeIndexes,
			WordRange range) {
		for (final Iterator iterator = shapeRemoveListeners.iterator(); iterator
				.hasNext();) {
			final ShapeRemoveListener item = (ShapeRemoveListener) iterator
					.next();
			item.onShapeRemoved(strokeIndexes, range);
		}
	}

	@Override
	public void onWordUnderline(IPageManager source, List strokeIndexes,
			WordRange range) {
		for (final Iterator iterator = shapeUpdateListeners.iterator(); iterator
				.hasNext();) {
			final ShapeUpdateListener item = (ShapeUpdateListener) iterator
					.next();
			item.onShapeUpdated(strokeIndexes, range);
		}

	}

	@Override
	public void onWordReturn(IPageManager source, List strokes,
			float x, final IWord word, final int charIndex) {
		for (final Iterator iterator = wordUpdateListeners.iterator(); iterator
				.hasNext();) {
			final WordUpdateListener item = (WordUpdateListener) iterator
					.next();
			item.onWordUpdated(strokes, x, word, charIndex);
		}
	}

	/**
	 * The removed list goes first and the added list second, matching ListPairListener's parameter
	 * order.
	 */
	@Override
	public void onStrokesChanged(final IPageManager source, final List removed,
			final List added) {
		for (final Iterator iterator = listPairListeners.iterator(); iterator
				.hasNext();) {
			final ListPairListener item = (ListPairListener) iterator
					.next();
			item.onListPairChanged(removed, added);
		}
	}

	/**
	 * Map listeners run before list-change listeners for the same event, because the map must be
	 * built first.
	 */
	@Override
	public void onStrokeListsChanged(final IPageManager source,
			final List removed, final List added) {
		// A fresh map per call, so no result from an earlier event carries over; it is handed to
		// WordMatcher.matchWords as the first argument and inspected only afterwards.
		final Map matched = new HashMap();
		WordMatcher.matchWords(matched, removed, added);

		// Map listeners are skipped when the map has no entry; every listener that does run gets
		// the same map instance, so a change one of them makes is seen by the next.
		if (!matched.isEmpty()) {
			for (final Iterator iterator = mapListeners.iterator(); iterator
					.hasNext();) {
				final MapListener item = (MapListener) iterator.next();
				item.onMapChanged(matched);
			}
		}

		// List-change listeners run on every call, whether or not the map was empty.
		for (final Iterator iterator = listChangeListeners.iterator(); iterator
				.hasNext();) {
			final ListChangeListener item = (ListChangeListener) iterator
					.next();
			item.onListChanged(removed, added);
		}
	}

	/**
	 * Page completion is reported to StartListeners as onStart.
	 */
	@Override
	public void onPageComplete(final IPageManager source) {
		for (final Iterator iterator = startListeners.iterator(); iterator
				.hasNext();) {
			final StartListener item = (StartListener) iterator.next();
			item.onStart();
		}
	}

	/**
	 * Page creation is reported to FinishListeners as onFinish.
	 */
	@Override
	public void onPageCreated(final IPageManager source) {
		for (final Iterator iterator = finishListeners.iterator(); iterator
				.hasNext();) {
			final FinishListener item = (FinishListener) iterator.next();
			item.onFinish();
		}
	}

	/**
	 * A resumed page is reported to RecognitionEndListeners.
	 */
	@Override
	public void onPageResumed(final IPageManager source) {
		for (final Iterator iterator = recognitionEndListeners.iterator(); iterator
				.hasNext();) {
			final RecognitionEndListener item = (RecognitionEndListener) iterator
					.next();
			item.onRecognitionEnd();
		}
	}

	/**
	 * A closed page is reported to ResetListeners as onReset.
	 */
	@Override
	public void onPageClosed(final IPageManager source) {
		for (final Iterator iterator = resetListeners.iterator(); iterator
				.hasNext();) {
			final ResetListener item = (ResetListener) iterator.next();
			item.onReset();
		}
	}
}
