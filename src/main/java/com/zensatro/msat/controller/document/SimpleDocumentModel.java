/*
 * Holds the content of one ink page and serializes it. The engine's page store (PageStrokes) keeps
 * drawing strokes, recognition strokes and words, while this model keeps its own lists of media,
 * paragraphs and strokes that still wait for recognition. The stream holds width, height, the page
 * store, media, waiting strokes and paragraphs, in that order. Edits come in as ChangeSets from
 * editors made by getEditor, and applyChangeSet first notifies ControllerEvents, then updates the
 * local lists. It records drawing and word changes in trackers, which flushPendingChanges writes
 * into the page store when autoUpdate is on, after which rebuildLists refreshes the derived views.
 * The engine callbacks onListChanged, onListPairChanged and onRecognitionEnd keep paragraphs, word
 * indices and the ToggleListener in step.
 */
package com.zensatro.msat.controller.document;

import android.content.Context;
import android.util.Log;

import com.zensatro.inkwidget.stroke.SplineStroke;
import com.zensatro.msat.controller.ControllerEvents;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.LayoutSettings;
import com.zensatro.msat.controller.ToggleListener;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.ChangeSet;
import com.zensatro.msat.editing.ChangeTracker;
import com.zensatro.msat.editing.EmptyPageModel;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.factory.ModelFactory;
import com.zensatro.msat.model.AbstractBinarySerializable;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Ink;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Stroke;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.order.ReadingOrderComparator;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageManagerFactory;
import com.zensatro.snt.PageStrokes;
import com.zensatro.snt.PaintTextMeasurer;
import com.zensatro.snt.TextMeasurer;
import com.zensatro.snt.WordFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines a model of a Inking document. The model contains the strokes, the words,
 * the media and the paragraphs.
 * It implements the interface InkController.
 */
public class SimpleDocumentModel extends AbstractBinarySerializable implements InkController, ItemCollections {
	/**
	 * Created by the constructor from the isSpline flag; it supplies the page store and the stroke
	 * and word factories.
	 */
	protected final IPageManager pageManager;
	/**
	 * One measurer instance, shared by the page manager, the item factory and every editor, whose
	 * getRecognizer returns it.
	 */
	protected final PaintTextMeasurer adapter;
	/**
	 * Receives the item added, removed, cleared, reloaded and size notifications.
	 */
	protected final ControllerEvents controller;

	/*
	 * The following members are used for storing the serializable content.
	 */
	protected int height;
	/**
	 * Written to and read from the stream as the first two ints, before any stroke data.
	 */
	protected int width;

	/**
	 * Media items; getItems first drops every entry whose path is null.
	 */
	protected final List medias = new ArrayList(); // List < Media >
	protected final List paragraphs = new ArrayList(); // List < Paragraph >
	/**
	 * Strokes waiting for recognition. They stay out of the page store until flushPendingChanges
	 * finds a language, then moves them in and empties this list.
	 */
	protected final List strokes = new ArrayList(); // List < IStroke >
	/**
	 * Builds items, reads wrappers and hands out ids; after a load its counter is set to the
	 * highest id plus one, and reset sets it to 1.
	 */
	protected ItemFactory factory;

	/*
	 * The following member is used for storing datas from the engine.
	 */
	protected PageStrokes document;

	/*
	 * the following members are used for storing datas from the engine.
	 */
	protected List allStrokes; // List < IStroke >
	/**
	 * The page store's own word list as returned by getWords, replaced only when rebuildLists is
	 * called with true.
	 */
	protected List words; // List < IWord >

	/*
	 * Track changes to the word and stroke lists.
	 */
	protected ChangeTracker wordChanges;
	/**
	 * Trackers over words and allStrokes, made new by every rebuildLists call; applyChangeSet
	 * records into them and flushPendingChanges reads their two lists back.
	 */
	protected ChangeTracker strokeChanges;

	/**
	 * Scratch lists, filled and emptied within a single flushPendingChanges pass.
	 */
	protected final List pendingWords = new ArrayList();
	protected final List pendingInks = new ArrayList();
	protected final List pendingDrawings = new ArrayList();
	/**
	 * Told when recognition starts and when it finishes.
	 */
	protected ToggleListener listener;
	/**
	 * The last arguments given to selectAt, kept so clearing the page can select the same view
	 * again.
	 */
	protected float zoomX;
	protected float zoomY;
	protected int rotation;
	/**
	 * While false, applyChangeSet only records drawing and word changes; setAutoUpdate(true)
	 * writes them into the store.
	 */
	protected boolean autoUpdate;
	/**
	 * True while the page has recognition strokes or a change added or removed one;
	 * onRecognitionEnd sets it back to false.
	 */
	protected boolean recognizing;
	protected final LayoutSettings layoutSettings = new LayoutSettings();
	/**
	 * Identity scale and zero offsets until setTransform is called.
	 */
	protected float scale = 1;
	protected float offsetX;
	protected float offsetY;

	/**
	 * Constructor of the SimpleDcoumentModel
	 * @param context The current application context
	 */
	public SimpleDocumentModel(final Context context, final boolean isSpline) {

		this.pageManager = PageManagerFactory.createPageManager(isSpline);

		// Single tap and return gestures are disabled, and erase, insert and join are toggled off.
		this.pageManager.setGestureEnabled(IPageManager.SmartGestureType.SINGLE_TAP, false);
		this.pageManager.setGestureEnabled(IPageManager.SmartGestureType.RETURN, false);
		this.pageManager.toggleGesture(IPageManager.SmartGestureType.ERASE, false);
		this.pageManager.toggleGesture(IPageManager.SmartGestureType.INSERT, false);
		this.pageManager.toggleGesture(IPageManager.SmartGestureType.JOIN, false);

		this.adapter = new PaintTextMeasurer();
		// The factory gets the page manager's stroke and word factories and the app files
		// directory path.
		this.factory = new ItemFactory(context, this.adapter, this.pageManager.getStrokeFactory(), this.pageManager.getWordFactory(), context.getFilesDir().getPath());
		this.factory.setSettings(SplineStroke.createFixedStroke());
		// The same factory also acts as the engine's user params combiner and transformer.
		this.pageManager.setUserParamsCombiner(this.factory);
		this.pageManager.setUserParamsTransformer(this.factory);
		this.pageManager.setTextMeasurer(this.adapter);

		// The page manager's stroke store is also kept as this model's document and set as its
		// page store.
		this.document = pageManager.getStrokes();
		pageManager.setPageStore(this.document);

		this.controller = new ControllerEvents(this);
		this.autoUpdate = true;

		// Must come after the store is set, because it reads words and strokes from it and creates
		// the trackers that later methods use.
		this.rebuildLists(true);
	}

	@Override
	public void setListener(final ToggleListener l) {
		this.listener = l;
	}

	/**
	 * The page-to-view transform that converted text is laid out in.
	 */
	@Override
	public void setTransform(final float scale, final float offsetX, final float offsetY) {
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public LayoutSettings getLayoutSettings() {
		return layoutSettings;
	}

	@Override
	public ControllerEvents getEvents() {
		return this.controller;
	}

	@Override
	public ItemFactory getItemFactory() {
		return this.factory;
	}

	@Override
	public void selectAt(final float zx, final float zy, final int r) {
		// Kept so that clear and clearContent can call selectAt again with the same zoom and
		// rotation.
		this.zoomX = zx;
		this.zoomY = zy;
		this.rotation = r;

		this.pageManager.selectAt(zx, zy, r);
	}

	@Override
	public void readFrom(final DataInputStream ds) {
		try {
			this.width = ds.readInt();
			this.height = ds.readInt();

			// The page manager has no store while strokes are read. If readFrom throws, the store
			// is still set again.
			this.document = this.pageManager.getStrokes();
			this.pageManager.setPageStore(null);
			try {
				this.document.readFrom(ds);
			} finally {
				this.pageManager.setPageStore(this.document);
			}
			// A page loaded with recognition strokes is treated as still under recognition.
			this.recognizing = !this.document.getRecognitionStrokes().isEmpty();

			// The store was just replaced with read data, so words and allStrokes have to be taken
			// from it again before the words below are attached.
			this.rebuildLists(true);

			for (final Iterator i = this.words.iterator(); i.hasNext(); ) {
				InkWords.attachWord((IWord) i.next());
			}

			// Indices are set once every word is attached.
			InkWords.setWordIndices(this.words);

			// Cleared first so that items from the previous page do not mix with the ones read.
			this.medias.clear();
			this.strokes.clear();
			// Count-prefixed loop; `--n >= 0` runs n times, e.g. a count of 3 runs with n = 2, 1,
			// 0, and a count of zero or less reads nothing.
			for (int n = ds.readInt(); --n >= 0; ) {
				medias.add(this.factory.readWrapper(8, ds).asMediaWrapper());
			}

			for (int n = ds.readInt(); --n >= 0; ) {
				// Only the stroke is kept from each ink wrapper; its params are written back by
				// writeTo.
				this.strokes.add(this.factory.readWrapper(1, ds).asInkWrapper().getStroke());
			}

			this.paragraphs.clear();
			for (int n = ds.readInt(); --n >= 0; ) {
				this.paragraphs.add(this.factory.readWrapper(32, ds).asParagraphWrapper());
			}

			// Must follow the paragraph loop, because each word looks up its paragraph by id.
			this.assignWordsToParagraphs();

			// For example, if the highest id among media, strokes and words is 41, the next new
			// item gets 42; on an empty page it gets 1.
			this.factory.setIdCounter(this.getMaxIndex() + 1);

			// Size first, then reload, so listeners see the read dimensions when they rebuild.
			if (controller != null) {
				this.controller.notifySizeChanged();
				this.controller.notifyReloaded(true);
			}
		} catch (final IOException ex) {
			// Values already assigned before the failure stay in place; the error is logged and
			// rethrown unchecked.
			Log.e("SimpleDocumentModel", ex.getLocalizedMessage(), ex);
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public void writeTo(final DataOutputStream ds) {
		try {
			// Same order that readFrom reads: size, store, then count-prefixed media, waiting
			// strokes and paragraphs.
			ds.writeInt(this.width);
			ds.writeInt(this.height);

			this.document.writeTo(ds);

			ds.writeInt(this.medias.size());
			for (final Object m : this.medias) {
				final Media media = (Media) m;
				media.writeTo(ds);
			}

			ds.writeInt(this.strokes.size());
			for (final Iterator i = this.strokes.iterator(); i.hasNext(); ) {
				final IStroke stroke = (IStroke) i.next();
				// Each waiting stroke is written as its stroke params, which readFrom turns back
				// into an ink wrapper.
				InkWords.getStrokeParams(stroke).writeTo(ds);
			}

			ds.writeInt(this.paragraphs.size());
			for (final Object p : this.paragraphs) {
				final Paragraph paragraph = (Paragraph) p;
				paragraph.writeTo(ds);
			}
		} catch (final IOException ex) {
			Log.e("SimpleDocumentModel", ex.getLocalizedMessage(), ex);
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Highest id among the media, the waiting strokes' params and every Word wrapper of every
	 * engine word; 0 when all are empty.
	 */
	protected int getMaxIndex() {
		int m = 0;

		for (final Object l : this.medias) {
			final Media media = (Media) l;
			m = Math.max(m, media.getId());
		}

		for (final Iterator i = this.strokes.iterator(); i.hasNext(); ) {
			final IStroke stroke = (IStroke) i.next();
			m = Math.max(m, InkWords.getStrokeParams(stroke).getId());
		}
		for (final Iterator i = this.words.iterator(); i.hasNext(); ) {
			for (final Iterator j = InkWords.getWords((IWord) i.next()).iterator(); j.hasNext(); ) {
				m = Math.max(m, ((Word) j.next()).getId());
			}
		}

		return m;
	}

	/**
	 * Puts each engine word back into the paragraph and alinea ids it stored; a word whose
	 * paragraph is not found stays unassigned.
	 */
	protected void assignWordsToParagraphs() {
		for (final Iterator i = this.words.iterator(); i.hasNext(); ) {
			final IWord word = (IWord) i.next();
			final Word w = InkWords.getWord(word);

			final Paragraph para = ParagraphUtils.findById(this.paragraphs, w.getParagraphId());
			if (para != null) {
				final Alinea alinea = para.getAlineaById(w.getAlineaId());
				if (alinea != null) {
					para.addWordTo(word, alinea);
				} else if (para.getAlineaIds().contains(w.getAlineaId())) {
					// Each getEditor call builds a new editor; only its factory is used
					// here.
					para.addWordTo(word, getEditor().getFactory().createAlinea(w.getAlineaId(), para.getId()));
				} else {
					// The stored alinea id is unknown to the paragraph, so the word goes into a
					// newly created alinea.
					para.addWordTo(word, getEditor().getFactory().createAlineaAt(para.getId()));
				}
			}
		}
	}

	@Override
	public void setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
		// The size is stored even when no controller exists.
		if (this.controller != null) this.controller.notifySizeChanged();
	}

	@Override
	public float getWidth() {
		return this.width;
	}

	@Override
	public float getHeight() {
		return this.height;
	}

	@Override
	public PageStrokes getPageStrokes() {
		return this.document;
	}

	/**
	 * Replaces the store and points the page manager at it; words and allStrokes are not rebuilt
	 * here.
	 */
	public void setDocument(final PageStrokes strokes) {
		this.document = strokes;
		this.pageManager.setPageStore(strokes);
	}

	@Override
	public IPageManager getPageManager() {
		return this.pageManager;
	}

	@Override
	public List getItems() {
		// Prunes media with no path in place, before any wrapping.
		this.removeDetachedMedia(this.medias);

		// Order: media, paragraphs, waiting strokes, drawing and recognition strokes from
		// allStrokes, then each word's wrappers; strokes of any other type are left out.
		final List result = new ArrayList();
		for (final Iterator i = this.medias.iterator(); i.hasNext(); ) {
			result.add(MediaWrapper.wrap((Media) i.next()));
		}
		for (final Iterator i = this.paragraphs.iterator(); i.hasNext(); ) {
			result.add(ParagraphWrapper.wrap((Paragraph) i.next()));
		}
		for (final Iterator i = this.strokes.iterator(); i.hasNext(); ) {
			final IStroke stroke = (IStroke) i.next();
			result.add(new StrokeWrapper(null, stroke, InkWords.getStrokeParams(stroke)));
		}
		for (final Iterator i = this.allStrokes.iterator(); i.hasNext(); ) {
			final IStroke stroke = (IStroke) i.next();
			if (stroke.getType() == IStroke.StrokeType.DRAWING_STROKE) {
				result.add(new DrawingWrapper(stroke, InkWords.getDrawingParams(stroke)));
			} else if (stroke.getType() == IStroke.StrokeType.RECOGNITION_STROKE) {
				result.add(new StrokeWrapper(null, stroke, InkWords.getStrokeParams(stroke)));
			}
		}
		for (final Iterator i = this.words.iterator(); i.hasNext(); ) {
			final IWord iword = (IWord) i.next();
			result.addAll(InkWords.wrapWord(iword));
		}
		return result;
	}

	/**
	 * Keeps only media whose path is non-null, e.g. [a with a path, b with none] becomes [a].
	 * Removals go to a copy, so the list being iterated is not changed during the loop. The list
	 * is then refilled in place, so anyone holding it sees the result.
	 */
	public void removeDetachedMedia(final List media) {
		final List detachedMedia = new ArrayList(media);
		for (final Iterator i = media.iterator(); i.hasNext(); ) {
			final Media m = (Media) i.next();
			if (m.getPath() == null) detachedMedia.remove(m);
		}
		media.clear();
		media.addAll(detachedMedia);
	}

	@Override
	public List getWords() {
		return this.words;
	}

	@Override
	public List getMedia() {
		return this.medias;
	}

	@Override
	public List getDrawings() {
		return this.document.getDrawingStrokes();
	}

	@Override
	public List getParagraphs() {
		return this.paragraphs;
	}

	@Override
	public List getRecognitionStrokes() {
		return this.document.getRecognitionStrokes();
	}

	@Override
	public List getToBeRecognizedStrokes() {
		return this.strokes;
	}

	/**
	 * Empty only if there are no media, waiting strokes, store strokes or words.
	 */
	@Override
	public boolean isEmpty() {
		return this.medias.isEmpty() && this.strokes.isEmpty() && this.document.getStrokes().size() == 0 && this.words.isEmpty();
	}

	@Override
	public void reset(final int width, final int height) {
		// Empties and notifies first, then sets the size, then takes a fresh store from the page
		// manager and restarts ids at 1.
		this.clearContent();
		this.setSize(width, height);

		this.document = this.pageManager.getStrokes();
		this.pageManager.setPageStore(this.document);

		this.factory.setIdCounter(1);
	}

	/**
	 * Unlike clear, it neither ends the edit nor clears the store; reset replaces the store
	 * afterwards.
	 */
	private void clearContent() {
		if (this.controller != null) this.controller.notifyCleared(true);

		this.medias.clear();
		this.strokes.clear();
		this.paragraphs.clear();
		this.words.clear();
		this.allStrokes.clear();

		this.selectAt(this.zoomX, this.zoomY, this.rotation);
	}

	@Override
	public void applyChanges(final ChangeSet changes) {
		this.applyChangeSet(changes, true);
	}

	@Override
	public void setAutoUpdate(final boolean a) {
		// Only a real change has an effect; switching on flushes whatever was recorded while it
		// was off.
		if (this.autoUpdate != a) {
			this.autoUpdate = a;
			if (a == true) this.flushPendingChanges();
		}
	}

	/**
	 * allStrokes is a new list with drawing strokes before recognition strokes. With includeWords
	 * false, the previous word list is kept, but both trackers are still made new.
	 */
	private void rebuildLists(final boolean includeWords) {
		if (includeWords) this.words = this.document.getWords();
		this.allStrokes = new ArrayList(this.document.getDrawingStrokes());
		this.allStrokes.addAll(this.document.getRecognitionStrokes());
		this.wordChanges = new EmptyPageModel(this.words);
		this.strokeChanges = new EmptyPageModel(this.allStrokes);
	}

	@Override
	public void updateWrappers(final List wrappers) {
		// Each changed media is removed and appended again, and each drawing is removed from the
		// store and added back.
		for (final Iterator i = wrappers.iterator(); i.hasNext(); ) {
			final AbstractItemWrapper wrapper = (AbstractItemWrapper) i.next();
			if (wrapper.isMedia()) {
				this.medias.remove(wrapper);
				this.medias.add(wrapper.asMediaWrapper());
			} else if (wrapper.isDrawing()) {
				this.document.removeStroke(wrapper.asDrawingWrapper().getStroke());
				this.document.addStroke(wrapper.asDrawingWrapper().getStroke());
			} else if (wrapper.isRecognitionStroke()) {
				// Only a stroke the list holds goes back in: the strokes of written words stay out.
				if (this.strokes.remove(wrapper.asStrokeWrapper().getStroke())) this.strokes.add(wrapper.asStrokeWrapper().getStroke());
			}
		}

		// Removal is sent without invalidating and the re-add with it, so listeners redraw once.
		if (this.controller != null) {
			this.controller.notifyItemsRemoved(wrappers, false);
			this.controller.notifyItemsAdded(wrappers, true);
		}
	}

	@Override
	public String getText() {
		// Joins paragraph text and media alt text in reading order with a blank line between them,
		// e.g. paragraph "a" then media with alt text "b" give "a\n\nb". Media without alt text
		// are skipped and add no separator.
		ParagraphUtils.removeEmpty(this.paragraphs);
		final List o = getItems();
		Collections.sort(o, ReadingOrderComparator.getInstance());

		String text = "";
		boolean firstPara = true;
		for (final Iterator i = o.iterator(); i.hasNext(); ) {
			final AbstractItemWrapper wrapper = (AbstractItemWrapper) i.next();
			if (wrapper.isParagraph() || wrapper.isMedia() && wrapper.asMedia().getAltText() != null) {
				if (firstPara) {
					firstPara = false;
				} else {
					text += "\n\n";
				}

				if (wrapper.isParagraph()) {
					text += wrapper.asParagraph().getText();
				} else if (wrapper.isMedia() &&
						wrapper.asMedia().getAltText() != null) {
					text += wrapper.asMediaWrapper().getAltText();
				}
			}
		}

		return text;
	}

	private void applyChangeSet(final ChangeSet changes, final boolean invalidate) {
		if (!changes.isEmpty()) {
			// The listener hears about a start only when recognition is not already running, and
			// only when the change adds or removes a recognition-type stroke among its drawings.
			if (this.listener != null && !this.recognizing) {
				this.recognizing = this.hasRecognitionStroke(changes);
				this.listener.onRecognitionStateChanged(this.recognizing);
			}

			// Flag newly added pending strokes
			if (changes.hasAddedPendingStrokes()) {
				// Flagged before notification, so listeners see the new strokes as pending.
				for (final Iterator i = changes.pendingStrokes.added.iterator(); i.hasNext(); ) {
					final IStroke stroke = (IStroke) i.next();
					InkWords.getStrokeParams(stroke).setPending(true);
				}
			}

			// Listeners are notified before the lists below are updated.
			this.notifyControllerChanges(changes, invalidate);

			if (changes.hasParagraphs()) ItemPartitioner.updateCollection(this.paragraphs, changes.paragraphs.removed, changes.paragraphs.added);
			// Pending strokes and to-be-recognized strokes both go into the same strokes list.
			if (changes.hasPendingStrokes()) ItemPartitioner.updateCollection(this.strokes, changes.pendingStrokes.removed, changes.pendingStrokes.added);
			if (changes.hasToBeRecognizedStrokes()) ItemPartitioner.updateCollection(this.strokes, changes.toBeRecognizedStrokes.removed, changes.toBeRecognizedStrokes.added);
			if (changes.hasMedias()) ItemPartitioner.updateCollection(this.medias, changes.medias.removed, changes.medias.added);

			// Drawings and words are not written into the store here; they are recorded in the
			// trackers for flushPendingChanges.
			if (changes.hasDrawings()) {
				this.strokeChanges.removeAll(changes.drawings.removed);
				this.strokeChanges.addAll(changes.drawings.added);
			}

			if (changes.hasWords()) {
				this.wordChanges.removeAll(changes.words.removed);
				this.wordChanges.addAll(changes.words.added);
			}

			if (this.autoUpdate) this.flushPendingChanges();

			// When no recognition is running after the change, the listener is told at once that
			// it is finished.
			if (this.recognizing == false && this.listener != null) {
				this.listener.onRecognitionFinished(this.recognizing);
			}
		}
	}

	/**
	 * Sends every removal before any addition, passing invalidate through. Removed pending strokes
	 * are reported by their stroke params, and the other strokes by their ink.
	 */
	private void notifyControllerChanges(final ChangeSet changes, final boolean invalidate) {
		if (this.controller != null) {
			if (changes.hasRemovedToBeRecognizedStrokes()) {
				for (final Iterator i = changes.toBeRecognizedStrokes.removed.iterator(); i.hasNext(); ) {
					final IStroke stroke = (IStroke) i.next();
					this.controller.notifyItemRemoved(InkWords.getInk(stroke), invalidate);
				}
			}

			if (changes.hasRemovedMedias()) this.controller.notifyItemsRemoved(changes.medias.removed, invalidate);

			if (changes.hasRemovedWords()) {
				for (final Iterator i = changes.words.removed.iterator(); i.hasNext(); ) {
					this.controller.notifyItemsRemoved(InkWords.getWords((IWord) i.next()), invalidate);
				}
			}

			if (changes.hasRemovedDrawings()) {
				for (final Iterator i = changes.drawings.removed.iterator(); i.hasNext(); ) {
					this.controller.notifyItemRemoved(InkWords.getInk((IStroke) i.next()), invalidate);
				}
			}

			if (changes.hasRemovedPendingStrokes()) {
				for (final Iterator i = changes.pendingStrokes.removed.iterator(); i.hasNext(); ) {
					this.controller.notifyItemRemoved(InkWords.getStrokeParams((IStroke) i.next()), invalidate);
				}
			}

			if (changes.hasAddedToBeRecognizedStrokes()) {
				for (final Iterator i = changes.toBeRecognizedStrokes.added.iterator(); i.hasNext(); ) {
					this.controller.notifyItemAdded(InkWords.getInk((IStroke) i.next()), invalidate);
				}
			}

			if (changes.hasAddedMedias()) this.controller.notifyItemsAdded(changes.medias.added, invalidate);

			if (changes.hasAddedWords()) {
				for (final Iterator i = changes.words.added.iterator(); i.hasNext(); ) {
					this.controller.notifyItemsAdded(InkWords.getWords((IWord) i.next()), invalidate);
				}
			}

			if (changes.hasAddedDrawings()) {
				for (final Iterator i = changes.drawings.added.iterator(); i.hasNext(); ) {
					this.controller.notifyItemAdded(InkWords.getInk((IStroke) i.next()), invalidate);
				}
			}

			if (changes.hasAddedPendingStrokes()) {
				for (final Iterator i = changes.pendingStrokes.added.iterator(); i.hasNext(); ) {
					this.controller.notifyItemAdded(InkWords.getInk((IStroke) i.next()), invalidate);
				}
			}
		}
	}

	private void flushPendingChanges() {
		// Of each tracker, the first list is used for removal and the second for addition or
		// grouping.
		final List strokesModifiedChanged = this.strokeChanges.getStrokes();
		final List mediaModifiedChanged = this.strokeChanges.getMedia();
		final List removedWords = this.wordChanges.getStrokes();
		final List removedMedia = this.wordChanges.getMedia();

		// Apply deleted Strokes
		if (!strokesModifiedChanged.isEmpty()) {
			this.pendingDrawings.addAll(strokesModifiedChanged);
			// The removed drawings go through a scratch list, which is emptied right after.
			this.document.removeStrokes(this.pendingDrawings);
			this.pendingDrawings.clear();
		}

		// Apply word changes
		if (!removedWords.isEmpty() || !removedMedia.isEmpty()) {
			this.pendingWords.addAll(removedWords);
			this.pendingInks.addAll(removedMedia);
			// The two lists of word changes go to the store as new stroke groups, with the inks
			// sorted first.
			this.document.setStrokeGroups(this.pendingWords, InkWords.sortWords(this.pendingInks));
			this.pendingWords.clear();
			this.pendingInks.clear();
		}

		// Apply added Strokes
		if (!mediaModifiedChanged.isEmpty()) {
			String language = null;

			// The language comes from the first entry in the list whose ink has a stroke; the loop
			// stops as soon as one is found.
			for (final Iterator i = mediaModifiedChanged.iterator(); language == null && i.hasNext(); ) {
				final IStroke stroke = (IStroke) i.next();
				final Ink ink = InkWords.getInk(stroke);

				if (ink.asStroke() != null) {
					language = ink.asStroke().getLanguage();
				}
			}

			// Apply it to the pending strokes and move them into the document
			if (language != null) {
				for (final Iterator i = this.strokes.iterator(); i.hasNext(); ) {
					final IStroke stroke = (IStroke) i.next();
					InkWords.getStrokeParams(stroke).setLanguage(language);

					this.document.addStroke(stroke);
				}

				this.strokes.clear();
			}

			this.pendingDrawings.addAll(mediaModifiedChanged);
			this.document.setStrokes(this.pendingDrawings);
			this.pendingDrawings.clear();
		}

		// Words are taken again only if word changes were written; allStrokes and the trackers are
		// always rebuilt.
		this.rebuildLists(!removedWords.isEmpty() || !removedMedia.isEmpty());
	}

	/**
	 * Looks at removed drawings, then added ones, and stops at the first recognition-type stroke.
	 */
	private boolean hasRecognitionStroke(final ChangeSet changes) {
		boolean found = false;

		if (changes.hasRemovedDrawings()) {
			for (final Iterator i = changes.drawings.removed.iterator(); !found && i.hasNext(); ) {
				final IStroke stroke = (IStroke) i.next();
				found = stroke.getType() == IStroke.StrokeType.RECOGNITION_STROKE;
			}
		}

		if (!found && changes.hasAddedDrawings()) {
			for (final Iterator i = changes.drawings.added.iterator(); !found && i.hasNext(); ) {
				final IStroke stroke = (IStroke) i.next();
				found = stroke.getType() == IStroke.StrokeType.RECOGNITION_STROKE;
			}
		}

		return found;
	}

	@Override
	public void clear() {
		if (this.controller != null) controller.notifyCleared(true);

		this.document.endEdit();
		this.document.clear();

		this.medias.clear();
		this.strokes.clear();
		this.paragraphs.clear();
		this.words.clear();
		this.allStrokes.clear();

		this.selectAt(this.zoomX, this.zoomY, this.rotation);
	}

	@Override
	public void onListPairChanged(final List addedStrokes, final List removedStrokes) {
		if (controller != null) {
			for (final Iterator i = removedStrokes.iterator(); i.hasNext(); ) {
				final IStroke stroke = (IStroke) i.next();
				if (stroke != null) this.controller.notifyItemRemoved(InkWords.getInk(stroke), true);
			}
			for (final Iterator i = addedStrokes.iterator(); i.hasNext(); ) {
				final IStroke stroke = (IStroke) i.next();
				if (stroke != null) this.controller.notifyItemAdded(InkWords.getInk(stroke), true);
			}
		}
	}

	@Override
	public void onListChanged(final List addedWords, final List deletedWords) {
		// Words are attached before the lists are rebuilt, so the new word list and its indices
		// include them.
		for (final Iterator i = addedWords.iterator(); i.hasNext(); ) {
			final IWord word = (IWord) i.next();
			InkWords.attachWord(word);
		}
		this.rebuildLists(true);
		InkWords.setWordIndices(this.words);

		// Deleted words leave their paragraphs, added words are placed into alineas by a fresh
		// editor, then empty paragraphs are dropped and the rest refreshed.
		ParagraphUtils.applyDelta(this.paragraphs, deletedWords);
		ParagraphUtils.assignWordsToAlineas(this.getEditor(), this.paragraphs, addedWords);
		ParagraphUtils.removeEmpty(this.paragraphs);
		ParagraphUtils.refreshAll(this.paragraphs);

		if (controller != null) {
			// The store's current strokes, used to tell a deleted word from one whose strokes were
			// only regrouped.
			final List tempWords = this.document.getStrokes();
			for (final Iterator i = deletedWords.iterator(); i.hasNext(); ) {
				final IWord iword = (IWord) i.next();
				final List wrappers = InkWords.getWords(iword);
				for (final Iterator j = wrappers.iterator(); j.hasNext(); ) {
					final Word word = (Word) j.next();
					// Words whose strokes are still in the document are not removed
					if (word.asStroke() == null || !tempWords.containsAll(iword.getStrokes())) {
						this.controller.notifyItemRemoved(word, true);
					}
				}
			}

			for (final Iterator i = addedWords.iterator(); i.hasNext(); ) {
				final IWord word = (IWord) i.next();
				this.controller.notifyItemsAdded(InkWords.getWords(word), true);
			}
		}
	}

	@Override
	public void onRecognitionEnd() {
		// Only handwritten words are visited; their pending strokes are marked as recognized.
		for (final Iterator i = this.words.iterator(); i.hasNext(); ) {
			final IWord word = (IWord) i.next();
			if (!InkWords.isTypeset(word)) {
				for (final Iterator j = InkWords.getWords(word).iterator(); j.hasNext(); ) {
					final Word w = (Word) j.next();
					final Stroke stroke = w.asStroke();
					if (stroke.isPending()) {
						stroke.setPending(false);
						stroke.setRecognized(true);
					}
				}
			}
		}
		InkWords.setWordIndices(this.words);
		// The alineas sort their words by these indices, which the words added by the last change
		// only now all have
		ParagraphUtils.refreshAll(this.paragraphs);

		// The listener gets whether recognition had been running before the flag is cleared.
		final boolean recognized = this.recognizing;
		this.recognizing = false;
		if (this.listener != null) this.listener.onRecognitionFinished(recognized);
	}

	@Override
	public String toString() {
		return ItemPartitioner.describeEditorState(this);
	}

	@Override
	public AbstractEditor getEditor() {
		// Every call makes a new editor. Its execute sends changes back through applyChangeSet, so
		// edits take the same notification and update path.
		return new AbstractEditor(this) {
			@Override
			protected void execute(final ChangeSet changes, final boolean invalidate) {
				SimpleDocumentModel.this.applyChangeSet(changes, invalidate);
			}

			@Override
			protected TextMeasurer getRecognizer() {
				return SimpleDocumentModel.this.adapter;
			}

			@Override
			protected WordFactory getWordBuilder() {
				return SimpleDocumentModel.this.factory.getWordRecognizer();
			}

			@Override
			public ModelFactory getFactory() {
				return SimpleDocumentModel.this.factory;
			}

		};
	}
}
