/*
 * Coordinates the page selection: it builds the selection strategy that fits a set of items or a
 * word range, tracks the live move and resize transform, and turns page, undo and redo,
 * conversion, clipboard, grid and zoom events into strategy calls and into the listener
 * notifications inherited from SelectionDispatcher. At most one strategy is attached at a time.
 * Every new selection first goes through detachStrategy, which applies the pending matrix, moves
 * the items into lastStrategy, resets the matrices and notifies listeners, and is then shown
 * through applySelection. setEditRecorder must run before any selection is detached, and many
 * public calls need an attached strategy, so callers check hasStrategy first.
 */
package com.zensatro.notesmobile.controller.selection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.MapListener;
import com.zensatro.msat.controller.document.ShapeRemoveListener;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.editing.PageModel;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.MediaUserParams;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.ConversionListener;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.ZoomListener;
import com.zensatro.notesmobile.controller.page.CurrentPageListener;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoCallback;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.controller.selection2.ParagraphSelectionStrategy;
import com.zensatro.notesmobile.controller.selection2.PastedParagraphSelectionStrategy;
import com.zensatro.notesmobile.controller.selection2.ResizeSelectionStrategy;
import com.zensatro.notesmobile.controller.selection2.SelectionRefreshListener;
import com.zensatro.notesmobile.controller.selection2.SelectionStrategy;
import com.zensatro.notesmobile.controller.selection2.SingleParagraphSelectionStrategy;
import com.zensatro.notesmobile.controller.selection2.TextSelectionStrategy;
import com.zensatro.notesmobile.enums.SwitchTo;
import com.zensatro.notesmobile.manager.view.ActionBarManager;
import com.zensatro.notesmobile.manager.view.ActionModeListener;
import com.zensatro.notesmobile.manager.view.page.GridParamListener;
import com.zensatro.notesmobile.manager.view.page.InsertMediaManager;
import com.zensatro.notesmobile.widget.page.selection.HighlightListener;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;
import com.zensatro.notesmobile.widget.page.selection.TransformListener;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class manages the discrimination of selection strategies.
 */
public class SelectionController extends SelectionDispatcher implements ShapeRemoveListener,
		MapListener, com.zensatro.msat.page.TransformListener, ZoomListener, UndoRedoCallback, CurrentPageListener,
		ConversionListener, PageWordProvider, SelectionRefreshListener,ActionModeListener, GridParamListener,
		TransformListener, SelectionTarget, FlushListener {
	/**
	 * Two-float scratch array reused by containsPoint, so a hit test allocates nothing.
	 */
	private final float[] pointBuffer;
	/**
	 * pageMatrix holds the transform committed for the current selection, transformMatrix holds
	 * the current gesture concatenated onto it, and inverseMatrix is scratch for the inverse of
	 * pageMatrix; the first two return to identity whenever the strategy is detached or the
	 * pending transform is applied.
	 */
	private final Matrix pageMatrix, transformMatrix, inverseMatrix;
	private final Context context;
	private final InkController modelController;
	/**
	 * Records the model for undo before stroke width, scale, font and partition edits; it may be
	 * null, and every use here checks for that.
	 */
	private final UndoRedoManager textController;
	/**
	 * Clipboard that copy and cut export to and paste reads from; getResult holds words and
	 * getItems holds item wrappers.
	 */
	private final ClipboardController selectionState;
	private final ConversionController conversionController;
	private final PenSettingsController penController;
	private ViewTransform gridParam;
	/**
	 * Not set by the constructor but by setEditRecorder; detachStrategy and applyPendingTransform
	 * call reset on it.
	 */
	private EditRecorder pageController;
	/**
	 * The attached strategy, or null when nothing is selected.
	 */
	private SelectionStrategy strategy;
	/**
	 * Copy of the most recently detached strategy, which also receives its items; convertTo runs
	 * the conversion on it after the selection has been cleared.
	 */
	private SelectionStrategy lastStrategy;
	private HighlightListener selectionListener;
	/**
	 * Latest page-to-screen transform, handed to each strategy built afterwards.
	 */
	private PageTransform pageTransformListener;
	/**
	 * Set by onTransform and consumed by onCleared, so a release is logged and sent to the
	 * strategy only when a pan actually happened.
	 */
	private boolean transformDirty;
	/**
	 * Latest paragraph map from onMapChanged, handed to each new text selection when it is not
	 * empty.
	 */
	private Map settingsMap;
	/**
	 * Values stored by putValue and handed to a resize strategy rebuilt in restoreState.
	 */
	@Deprecated
	private final SparseArray intValues;

	/**
	 * Registers itself with the conversion controller so onConversionDone and
	 * onConversionCancelled arrive here; it starts with no strategy and identity matrices.
	 */
	public SelectionController(Context context, InkController modelController,
			UndoRedoManager textController, ClipboardController selectionState,
			ConversionController conversionController,
			PenSettingsController penController) {
		this.context = context;
		this.modelController = modelController;
		this.textController = textController;
		this.selectionState = selectionState;
		this.conversionController = conversionController;
		this.penController = penController;
		this.pointBuffer = new float[2];
		this.pageMatrix = new Matrix();
		this.transformMatrix = new Matrix();
		this.inverseMatrix = new Matrix();
		conversionController.addListener(this);
		this.transformDirty = false;
		settingsMap = new HashMap();
		this.intValues= new SparseArray();
	}

	/**
	 * A page change clears any selection, with the done and mode-updated notifications sent.
	 */
	@Override
	public void currentPageChanged(PageHeader header) {
		clearSelection();
	}

	/**
	 * Clearing before the model changes applies the strategy's pending transform and releases its
	 * items first.
	 */
	@Override
	public void beforeUndo() {
		clearSelection();
	}

	@Override
	public void afterUndo() {
	}

	@Override
	public void beforeRedo() {
		clearSelection();
	}

	@Override
	public void afterRedo() {

	}

	/**
	 * Maps the screen point through the inverse of pageMatrix before hit-testing, so the strategy
	 * tests in its own untransformed coordinates; for example, with pageMatrix translating by (50,
	 * 20), a touch at (60, 30) is tested at (10, 10). It is false with no strategy.
	 */
	@Override
	public boolean containsPoint(float x, float y) {
		boolean result = false;
		if (hasStrategy()) {
			pointBuffer[0] = x;
			pointBuffer[1] = y;
			pageMatrix.invert(inverseMatrix);
			inverseMatrix.mapPoints(pointBuffer);
			result = strategy.containsPoint(pointBuffer[0], pointBuffer[1]);
		}
		return result;
	}

	/**
	 * Idle only with an attached strategy whose items are all editable.
	 */
	@Override
	public boolean isIdle() {
		return hasStrategy() && strategy.isAllEditable();
	}

	/**
	 * setConcat(matrix, pageMatrix) applies the committed transform first and then the gesture, so
	 * the strategy sees the total displacement; a committed translation of (10, 0) plus a gesture
	 * of (5, 0) gives (15, 0).
	 */
	@Override
	public void onTransform(Matrix matrix) {
		transformMatrix.setConcat(matrix, pageMatrix);
		if (strategy != null) {
			strategy.setTransform(transformMatrix);
			notifyPanChanged(transformMatrix);
		}
		transformDirty = true;
	}

	/**
	 * Called when a gesture ends. The release and its logging happen only if a pan was seen since
	 * the last clear, and the selection is then shown again without close notifications.
	 */
	@Override
	public void onCleared() {
		if (strategy != null && transformDirty) {
			FlurryReporter.logTransform(context);
			strategy.onRelease();
			notifyDone();
		}

		transformDirty = false;

		if (strategy != null) {
			applySelection(false);
		}
	}

	/**
	 * Preview only: pageMatrix is left untouched, so each preview call starts again from the same
	 * committed base.
	 */
	@Override
	public void applyTransform(Matrix matrix) {
		transformMatrix.setConcat(matrix, pageMatrix);
		if (strategy != null) {
			strategy.previewTransform(transformMatrix);
			notifyMatrixChanged(transformMatrix);
		}
	}

	/**
	 * The strategy reports whether the commit changed the layout, and pageMatrix takes the
	 * combined matrix so later gestures build on it. After a layout change with pending changes,
	 * the selection is rebuilt as a single-paragraph strategy over the model's current paragraphs.
	 * Otherwise the pending changes are applied to the items in place.
	 */
	@Override
	public void commitTransform(Matrix matrix) {
		boolean commitChanged;
		List newSelection;
		transformMatrix.setConcat(matrix, pageMatrix);
		if (strategy != null) {
			commitChanged = strategy.onTransformEnd(transformMatrix);
			notifyScaleChanged(transformMatrix);
			pageMatrix.set(transformMatrix);

			// Every selected item counts (getSelectedItems holds only paragraphs and equations, so
			// a moved image or drawing would end its selection).
			if (strategy.getInkStrokes().isEmpty()) {
				clearSelection();
			}

			if (commitChanged) {
				// strategy can already be null here, because the clearSelection just above sets it
				// to null.
				if(strategy != null && strategy.hasPendingChanges()){
					// The copy is taken before clearSelection sets strategy to null; only the ids
					// of its words are used, to look the paragraphs up again.
					List pastedItems = strategy.copy().getWords();
					// Taking these listeners out keeps clearSelection's cancel notification from
					// reaching them; they are added back once the new selection is shown.
					List listeners = takeCancelListenersOfClass(ActionBarManager.class);
					clearSelection();
					newSelection = new ArrayList();
					for(ParagraphWrapper para: (List<ParagraphWrapper>) pastedItems){
						// Looked up by id so the new wrapper holds the model's current paragraph
						// and not the one in the copy.
						Paragraph newPara = ParagraphUtils.findById(modelController.getParagraphs(), para.getId());
						newSelection.add(new ParagraphWrapper(new ParagraphUserParams(newPara)));
					}
					strategy = new SingleParagraphSelectionStrategy(context, modelController,
							conversionController ,pageController, pageTransformListener, gridParam,
							newSelection);
					applySelection(false);
					if(listeners!=null){
						for(CancelSelectionListener l: (List<CancelSelectionListener>) listeners){
							addCancelListener(l);
						}
					}
				}
			} else {
				// No layout change: the pending transform is applied into the items and the
				// matrices are reset.
				if (strategy != null && strategy.hasPendingChanges()) {
					applyPendingTransform();
				}
			}
		}
	}

	@Override
	public void onFlush() {
		notifyViewportInvalidated();
	}

	/**
	 * Only stored; the strategy that is already attached is not given the new transform.
	 */
	@Override
	public void onPageToScreenTransformChanged(PageTransform transform) {
		pageTransformListener = transform;
	}

	/**
	 * Rebuilds the selection widget so it is drawn at the new zoom.
	 */
	@Override
	public void onZoomChanged(boolean canScale, float vx, float vy, Matrix transform) {
		if (strategy != null) {
			notifySelectionChanged(strategy.createSelectionWidget(this, this));
			notifyFinish();
		}
	}

	/**
	 * Any selection change puts the pen back into recognition mode.
	 */
	@Override
	public void onSelectionChanged() {
		penController.setPenMode(IPenController.PenMode.RECOPEN);

	}

	/**
	 * This and the three getters below need an attached strategy and read straight from it.
	 */
	@Override
	public WordRange getWordRange() {
		return strategy.getWordRange();
	}

	@Override
	public List getSelectedItems() {
		return strategy.getSelectedItems();
	}

	@Override
	public List getWords() {
		return strategy.getWords();
	}

	@Override
	public List getInkStrokes() {
		return strategy.getInkStrokes();
	}

	/**
	 * When no item carries flag 12 or 32, every item is read as a word wrapper: the distinct words
	 * are collected in order and merged with the converted words inside their paragraphs.
	 * Otherwise applyWordChanges removes the items and rebuilds paragraphs from the converted
	 * words.
	 */
	@Override
	public void onConversionDone(List items, List convertedWords) {
		penController.setPenMode(IPenController.PenMode.RECOPEN);
		boolean hasMediaOrDrawing = PenStyle.anyItemHasFlag(items, 12);
		boolean hasParagraphs = PenStyle.anyItemHasFlag(items, 32);
		if (!hasMediaOrDrawing && !hasParagraphs) {
			List originalWords = new ArrayList();
			for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) items) {
				IWord word = wrapper.asWordWrapper().getWord();
				// Several stroke wrappers can share one word; for example, three stroke wrappers
				// from two words give two entries here.
				if (!originalWords.contains(word)) {
					originalWords.add(word);
				}
			}
			mergeWords(originalWords, convertedWords);
		} else {
			applyWordChanges(items, convertedWords);
		}
	}

	public void onCancel() {
		clearSelection();
	}

	@Override
	public void onConversionCancelled() {
		onCancel();
	}

	/**
	 * The action bar of the selection closed: the selection goes with it.
	 */
	@Override
	public void onDestroyed() {
		onCancel();
	}

	/**
	 * Ignored while textController reports reread; otherwise the map is stored and pushed to a
	 * splittable strategy. The cast relies on only a TextSelectionStrategy reporting isSplittable.
	 */
	@Override
	public void onMapChanged(Map map) {
		// as the history, the selection keeps a cut word apart from the word read from its pieces
		if (textController != null && textController.reread()) {
			return;
		}
		this.settingsMap = map;
		if (strategy != null && strategy.isSplittable()) {
			((TextSelectionStrategy) strategy).setParagraphMap(this.settingsMap);
		}
	}

	/**
	 * Kept for strategies built later and also pushed to the current one.
	 */
	@Override
	public void onGridParamChanged(ViewTransform gridParam) {
		this.gridParam = gridParam;
		if (strategy != null) {
			strategy.setPageFormat(gridParam);
		}
	}

	/**
	 * Selects the paragraphs that hold the removed range's words, taking each paragraph id from
	 * the word's flags. Words whose paragraph is not found are skipped, the contains check keeps a
	 * paragraph from being wrapped twice, and when nothing is found the current selection is left
	 * as it is.
	 */
	@Override
	public void onShapeRemoved(List shapes, WordRange wordRange) {
		List wrappers = new ArrayList();
		for (IWord word : wordRange.words) {
			int paragraphId = InkWords.getWordFlags(word);
			Paragraph paragraph = ParagraphUtils.findById(modelController.getParagraphs(), paragraphId);
			if (paragraph != null) {
				ParagraphWrapper wrapper = new ParagraphWrapper(new ParagraphUserParams(paragraph));
				if (!wrappers.contains(wrapper)) {
					wrappers.add(wrapper);
				}
			}
		}
		if (!wrappers.isEmpty()) {
			selectItems(wrappers);
		}
	}

	public boolean hasStrategy() {
		return strategy != null;
	}

	/**
	 * The previous selection is closed with the done and mode-updated notifications.
	 */
	public boolean selectItems(List itemWrappers) {
		return selectItems(itemWrappers, true);
	}

	/**
	 * Chooses the strategy. When no wrapper carries flag 32, a ResizeSelectionStrategy is built. A
	 * single wrapper gets a SingleParagraphSelectionStrategy. Two or more wrappers, at least one
	 * of them carrying flag 32, get a ParagraphSelectionStrategy. The result is whatever
	 * updateBounds returns.
	 */
	private boolean selectItems(List itemWrappers, boolean closing) {
		boolean result;

		ParagraphUtils.refreshAll(modelController.getParagraphs());
		detachStrategy(closing, true);

		// Copied so the new strategy never shares a list with the caller, which may be passing the
		// previous strategy's own list.
		itemWrappers = new ArrayList(itemWrappers);

		if (!PenStyle.anyItemHasFlag(itemWrappers, 32)) {
			FlurryReporter.logSelection(context, "Resize selection");
			strategy = new ResizeSelectionStrategy(context, pageController,modelController,
					conversionController, pageTransformListener, gridParam,
					itemWrappers, this);
		} else {
			if(itemWrappers.size() == 1){
				FlurryReporter.logSelection(context, "Paragraph selection");
				strategy = new SingleParagraphSelectionStrategy(context, modelController,
						conversionController ,pageController, pageTransformListener, gridParam,
						itemWrappers);
			}
			else {
				FlurryReporter.logSelection(context, "Paragraph selection");
				strategy = new ParagraphSelectionStrategy(context, modelController,
						conversionController ,pageController, pageTransformListener, gridParam,
						itemWrappers);
			}

		}
		result = applySelection(true);

		return result;
	}

	/**
	 * Clears the selection even when wrapper is null, and then returns false.
	 */
	public boolean selectWrapper(AbstractItemWrapper wrapper) {
		clearSelection();
		List wrappers = null;
		boolean result = false;
		if (wrapper != null) {
			wrappers = new ArrayList(1);
			wrappers.add(wrapper);
			result = selectItems(wrappers);
		}
		return result;
	}

	/**
	 * Each tested bit adds one kind of item, in this order: 8 adds every media, 32 every
	 * paragraph, 4 every drawing, 128 the strokes still to be recognized and 64 the recognition
	 * strokes. For example, mask 40, which is 8 plus 32, selects all media and paragraphs.
	 * Untested bits are ignored.
	 */
	public boolean selectByType(int mask) {
		clearSelection();
		List wrappers = new ArrayList();
		if (PenStyle.containsFlags(mask, 8)) {
			for (Media media : (List<Media>) modelController.getMedia()) {
				wrappers.add(MediaWrapper.wrap(media));
			}
		}

		if (PenStyle.containsFlags(mask, 32)) {
			for (Paragraph paragraph : (List<Paragraph>) modelController.getParagraphs()) {
				wrappers.add(ParagraphWrapper.wrap(paragraph));
			}
		}

		if (PenStyle.containsFlags(mask, 4)) {
			for (IStroke stroke : (List<IStroke>) modelController.getDrawings()) {
				wrappers.add(new DrawingWrapper(stroke, InkWords.getDrawingParams(stroke)));
			}
		}

		if (PenStyle.containsFlags(mask, 128)) {
			for (IStroke stroke : (List<IStroke>) modelController.getToBeRecognizedStrokes()) {
				wrappers.add(new StrokeWrapper(null, stroke, InkWords.getStrokeParams(stroke)));
			}
		}

		if (PenStyle.containsFlags(mask, 64)) {
			for (IStroke stroke : (List<IStroke>) modelController.getRecognitionStrokes()) {
				wrappers.add(new StrokeWrapper(null, stroke, InkWords.getStrokeParams(stroke)));
			}
		}

		return selectItems(wrappers);
	}

	public boolean selectText(WordRange wordRange) {
		return selectText(wordRange, true);
	}

	/**
	 * The strategy is registered as a word-range listener before it becomes current, and it gets
	 * the paragraph map only when one has arrived.
	 */
	private boolean selectText(WordRange wordRange, boolean closeEnabled) {
		FlurryReporter.logSelection(context, "Text selection");
		ParagraphUtils.refreshAll(modelController.getParagraphs());
		detachStrategy(closeEnabled, true);
		TextSelectionStrategy textStrategy = new TextSelectionStrategy(context, modelController,
				textController, pageController, conversionController, pageTransformListener, gridParam,
				wordRange, selectionListener, this);
		if (!settingsMap.isEmpty()) {
			textStrategy.setParagraphMap(settingsMap);
		}
		addWordRangeChangedListener(textStrategy);
		strategy = textStrategy;
		return applySelection(true);
	}

	/**
	 * The pending transform is applied first so the width acts on the final geometry, and the
	 * model is recorded for undo before the change; the widget is then rebuilt.
	 */
	public boolean setStrokeWidth(int width) {
		boolean result = false;
		if (hasStrategy()) {
			applyPendingTransform();
			if (textController != null) {
				textController.recordChange(modelController);
			}
			result = strategy.setStrokeWidth(width);
			notifySelectionChanged(strategy.createSelectionWidget(this, this));
			notifyFinish();
		}

		return result;
	}

	/**
	 * Same order as setStrokeWidth: apply the pending transform, record for undo, scale, then
	 * rebuild the widget.
	 */
	public boolean scaleItems(float ratio) {
		boolean result = false;
		if (hasStrategy()) {
			applyPendingTransform();
			if (textController != null) {
				textController.recordChange(modelController);
			}
			result = strategy.scaleItems(ratio);
			notifySelectionChanged(strategy.createSelectionWidget(this, this));
			notifyFinish();
		}

		return result;
	}

	/**
	 * After the font is applied, the selection is rebuilt from a copy taken before clearSelection.
	 * With pending changes, the copy's paragraphs are looked up by id and selected as one
	 * paragraph selection. Without them, a new text selection covers the same word range. It is
	 * shown without close notifications.
	 */
	public boolean applyFont(String fontId, Typeface typeface) {
		boolean result = false;
		if (hasStrategy()) {
			applyPendingTransform();
			if (textController != null) {
				textController.recordChange(modelController);
			}
			result = strategy.applyFont(fontId, typeface);
			SelectionStrategy previous = strategy.copy();
			clearSelection();
			if (previous.hasPendingChanges()) {
				List wrappers = new ArrayList();
				List paragraphs = previous.getWords();
				for (ParagraphWrapper wrapper : (List<ParagraphWrapper>) paragraphs) {
					Paragraph paragraph = ParagraphUtils.findById(modelController.getParagraphs(), wrapper.getId());
					wrappers.add(new ParagraphWrapper(new ParagraphUserParams(paragraph)));
				}
				strategy = new SingleParagraphSelectionStrategy(context, modelController,
						conversionController ,pageController, pageTransformListener, gridParam, wrappers);
				
			} else {
				TextSelectionStrategy textStrategy = new TextSelectionStrategy(context, modelController,
						textController, pageController, conversionController, pageTransformListener, gridParam,
						previous.getWordRange(), selectionListener, this);
				if (!settingsMap.isEmpty()) {
					textStrategy.setParagraphMap(settingsMap);
				}
				addWordRangeChangedListener(textStrategy);
				strategy = textStrategy;

			}
			applySelection(false);
		}
		return result;
	}

	/**
	 * True when a selection was attached and has now been detached.
	 */
	public boolean clearSelection() {
		return detachStrategy(true, true);
	}

	/**
	 * Detach the strategy from the page
	 * @param closeEnabled true if the close listeners should be notified
	 * @param release true if the current transform is applied before detaching
	 * @return true if strategy was attached
	 */
	private boolean detachStrategy(boolean closeEnabled, boolean release) {
		boolean result;
		boolean done = hasStrategy();
		if (done) {
			// The copy is saved before anything changes, so convertTo can still work on the
			// detached items.
			lastStrategy = strategy.copy();
			if (release) {
				strategy.isMovable();
				// Applies the gesture matrix into the items, so moves that were never committed
				// survive the detach.
				strategy.applyMatrix(transformMatrix);
				// applyMatrix hides the items until updateBounds shows them: the page shows them again.
				for (Object item : strategy.getInkStrokes()) {
					((AbstractItemWrapper) item).setVisible(true);
				}
			}
			// The items move into lastStrategy before strategy becomes null.
			strategy.transferItemsTo(lastStrategy);
			strategy = null;
			// Told once the strategy is gone: a listener that closes the selection bar cancels
			// again, which then finds nothing to detach.
			notifyCancelSelection();
			// The next selection starts from identity matrices and a reset recorder.
			pageMatrix.reset();
			transformMatrix.reset();
			pageController.reset();
			result = true;
			// The switchTo paths pass false, so changing the selection kind sends no done or
			// mode-updated notification.
			if (closeEnabled) {
				notifyDone();
				notifyModeUpdated();
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Applies the pending gesture matrix into the items and resets the matrices, so the next
	 * gesture starts from identity; the selection is shown again without close notifications. It
	 * returns false with no strategy.
	 */
	private boolean applyPendingTransform() {
		boolean result = false;
		if (hasStrategy()) {
			strategy.applyMatrix(transformMatrix);
			pageMatrix.reset();
			transformMatrix.reset();
			pageController.reset();
			result = applySelection(false);
		}

		return result;
	}

	/**
	 * Removes every item of the page, as one selection that is then deleted.
	 */
	public void clearPage() {
		// 255 sets every bit that selectByType tests (4, 8, 32, 64 and 128), so all media,
		// paragraphs, drawings and strokes are selected.
		selectByType(255);
		applyChanges();
	}

	/**
	 * Hands the strategy's items to this controller, acting as collector.
	 */
	public void releaseStrategy() {
		if (hasStrategy()) {
			strategy.collectItems(this);
		}
	}

	/**
	 * Needs an attached strategy. The committed base matrix is copied in before the widget is
	 * built, and notifyFinish is sent only when updateBounds succeeds.
	 */
	private boolean applySelection(boolean closeEnabled) {
		strategy.copyBaseMatrix(pageMatrix);
		notifySelectionChanged(strategy.createSelectionWidget(this, this));
		boolean result = strategy.updateBounds(closeEnabled);
		if (result) {
			notifyFinish();
		}
		return result;
	}

	/**
	 * A value not listed here leaves the selection unchanged.
	 */
	public void switchTo(SwitchTo value) {
		switch (value) {
		case PARAGRAPH_SELECTION:
			selectParagraphs();
			break;
		case RESIZE_SELECTION:
			resizeSelection();
			break;
		case WORD_SELECTION:
			selectWords();
			break;
		}
	}

	/**
	 * The words of the current strategy are selected again as an item selection, without the done
	 * and mode-updated notifications.
	 */
	private void selectParagraphs() {
		if (hasStrategy()) {
			selectItems(strategy.copy().getWords(), false);
		}
	}

	/**
	 * The transform is applied and a copy is kept before detaching, because the copy's selected
	 * items feed the new selection.
	 */
	private void resizeSelection() {
		if (hasStrategy()) {
			applyPendingTransform();
			SelectionStrategy proxy = strategy.copy();
			detachStrategy(false, true);
			selectItems(proxy.getSelectedItems(), false);
		}
	}

	/**
	 * The current word range becomes a text selection, without close notifications.
	 */
	private void selectWords() {
		if (hasStrategy()) {
			applyPendingTransform();
			selectText(strategy.copy().getWordRange(), false);
		}
	}

	/**
	 * Needs an attached strategy. The transform is applied during the detach only for a text
	 * selection.
	 */
	public void applyChanges() {
		notifyModeEnded();
		strategy.clearSelection();
		boolean closeEnabled = strategy instanceof TextSelectionStrategy;
		detachStrategy(true, closeEnabled);
	}

	/**
	 * The pending transform is applied first so the clipboard receives the items where they are
	 * shown.
	 */
	public void copy() {
		applyPendingTransform();
		notifyModeStarted();
		FlurryReporter.logCopy(context, strategy);
		strategy.exportTo(selectionState);
		clearSelection();
	}

	/**
	 * Like copy, but after the export the strategy clears its items, and the detach applies the
	 * transform only for a text selection.
	 */
	public void cut() {
		applyPendingTransform();
		notifyModeEnded();
		FlurryReporter.logCut(context, strategy);
		strategy.exportTo(selectionState);
		strategy.clearSelection();
		boolean closeEnabled = strategy instanceof TextSelectionStrategy;
		detachStrategy(true, closeEnabled);
	}

	/**
	 * Shows a dialog when the clipboard content does not fit on the page. Clipboard words become a
	 * pasted paragraph selection when they overlap words already on the page, and otherwise are
	 * laid out as new paragraphs. Clipboard items take the first item's transform as pageMatrix,
	 * get fresh word copies, and then become a pasted selection or are partitioned into the model.
	 */
	public void paste() {
		if (fitsOnPage(selectionState)) {
			if (!selectionState.getResult().isEmpty()) {
				List pastedWords = selectionState.getResult();
				FlurryReporter.logPaste(context, "Text selection");
				if (SelectionUtils.hasOverlappingWords((ItemCollections) modelController, pastedWords)) {
					applyParagraphs(pastedWords);
				} else {
					layoutWords(pastedWords);
				}
			} else {
				FlurryReporter.logPaste(context, "Resize selection");
				List pastedWords = new ArrayList();
				List selectedWrappers = selectionState.getItems();
				((AbstractItemWrapper) selectedWrappers.get(0)).getTransform(pageMatrix);
				// collectWords rebinds the clipboard wrappers to fresh copies of their words
				// before the overlap test.
				collectWords(selectedWrappers, pastedWords);
				if (SelectionUtils.hasOverlappingWords((ItemCollections) modelController, pastedWords)) {
					applyPasted(selectedWrappers);
				} else {
					partitionSelection(selectedWrappers);
				}
			}


		} else {
			showNoSelectionDialog();
		}
	}

	/**
	 * The dialog's only button just cancels the dialog.
	 */
	private void showNoSelectionDialog() {
		Resources res = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(res.getString(R.string.paste_cancelled_title));
		builder.setMessage(res.getString(R.string.paste_cancelled_message));
		builder.setPositiveButton(res.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * Unions the bounds of the clipboard words, or of its item wrappers when there are no words,
	 * and requires the union to lie inside (0, 0, width, height). RectF.union replaces an empty
	 * rectangle outright, so the origin is not pulled in; for example, on a 1000 by 1400 page, a
	 * union of (-5, 10, 200, 80) fails because its left edge is below zero.
	 */
	private boolean fitsOnPage(ClipboardController state) {
		final RectF pageBounds = new RectF();
		List items;
		if (!selectionState.getResult().isEmpty()) {
			items = selectionState.getResult();
			for (IWord word : (List<IWord>) items) {
				pageBounds.union(word.getBounds());
			}
		} else {
			items = selectionState.getItems();
			for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) items) {
				pageBounds.union(wrapper.getBounds());
			}
		}
		RectF canvasBounds = new RectF(0, 0, modelController.getWidth(), modelController.getHeight());
		return canvasBounds.contains(pageBounds);
	}

	/**
	 * Paragraph wrappers add their words directly. Word wrappers are grouped by the word they
	 * share, each distinct word is copied once with the page's word factory, and every wrapper in
	 * the group is pointed at that copy; the ranks of the collected words are then normalized.
	 */
	private void collectWords(List drawingWrappers, List words) {
		WordFactory factory;
		IWord newWord;
		List wrappers;
		factory = modelController.getPageManager().getWordFactory();
		// Words are collected only when some wrapper carries a flag from 251, which is every bit
		// of the low byte except 4.
		if (PenStyle.anyItemHasFlag(drawingWrappers, 251)) {
			Map sourceMap = new HashMap();
			for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) drawingWrappers) {
				if (wrapper.isParagraph()) {
					words.addAll(wrapper.asParagraph().getWords());
				} else if (wrapper.asWordWrapper() != null && wrapper.asWordWrapper().getWord() != null) {
					IWord word = wrapper.asWordWrapper().getWord();
					if (sourceMap.containsKey(word)) {
						((List)sourceMap.get(word)).add(wrapper);
					} else {
						wrappers = new ArrayList();
						wrappers.add(wrapper);
						sourceMap.put(word, wrappers);
					}
				}
			}
			for (Map.Entry<IWord, List> wrapperEntry : (Set<Map.Entry<IWord, List>>)sourceMap.entrySet()) {
				newWord = factory.copyWord(wrapperEntry.getKey());
				words.add(newWord);
				for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>)wrapperEntry.getValue()) {
					wrapper.asWordWrapper().setWord(newWord);
				}
			}
			normalizeWordRanks(words);
		}
	}

	public void defineItem() {
		notifyDefineItemClicked();
	}

	/**
	 * Needs an attached strategy. Its paragraph is looked up again by id and selected alone, after
	 * a reset notification.
	 */
	public void selectParagraph() {
		Paragraph paragraph = strategy.getParagraph();
		if (paragraph != null) {
			notifyReset();
			Paragraph newPara = ParagraphUtils.findById(modelController.getParagraphs(),paragraph.getId());
			selectWrapper(new ParagraphWrapper(new ParagraphUserParams(newPara)));
		}
	}

	
	/**
	 * A media was replaced by a new one (an edited equation): a selection holding the old media
	 * holds the new one instead.
	 */
	public void replaceMedia(int oldId, int newId) {
		if (hasStrategy()) {
			// Works on a copy of the list; each item with the old id is swapped for a wrapper of
			// the media with the new id, and nothing is reselected when no media has that id.
			List items = new ArrayList(strategy.getInkStrokes());
			boolean replaced = false;
			for (int i = 0; i < items.size(); i++) {
				if (((AbstractItemWrapper) items.get(i)).getId() == oldId) {
					for (Media media : (List<Media>) modelController.getMedia()) {
						if (media.getId() == newId) {
							items.set(i, MediaWrapper.wrap(media));
							replaced = true;
						}
					}
				}
			}
			if (replaced) {
				selectItems(items);
			}
		}
	}

	public void reportSelection() {
		FlurryReporter.reportSelectionTrigger(context, "Selection");
		notifyFlush();
	}

	public void setEditRecorder(EditRecorder pageController) {
		this.pageController = pageController;
	}

	/**
	 * Walks the words in order: when a word's top differs from the previous word's top, an index
	 * of 0 becomes 1, and words on the same top as the one before are left alone. For example,
	 * tops 10, 10, 30 with indexes 0, 0, 0 end as 1, 0, 1. Float.MIN_VALUE is the smallest
	 * positive float, so the first word is treated as starting a line unless its top equals
	 * exactly that value.
	 */
	private void normalizeWordRanks(List words) {
		float baseline = Float.MIN_VALUE;
		for (IWord word : (List<IWord>) words) {
			if (word.getTop() != baseline) {
				int rank = InkWords.getWord(word).getIndexInParagraph();
				if (rank == 0) {
					rank = 1;
				}
				InkWords.getWord(word).setIndexInParagraph(rank);
			}
			baseline = word.getTop();
		}
	}


	/**
	 * Enables listeners, clears the selection, and shows wrappers built from the pasted words as a
	 * pasted paragraph selection without close notifications.
	 */
	private boolean applyParagraphs(List pastedWords) {
		notifyEnabledChanged(true);
		clearSelection();
		List itemsWrappers = SelectionUtils.buildParagraphWrappers(modelController, pastedWords);
		strategy = new PastedParagraphSelectionStrategy(context, modelController,
				conversionController ,pageController, pageTransformListener, gridParam,
				itemsWrappers);
		return applySelection(false);
	}

	/**
	 * Same as applyParagraphs, but the pasted wrappers are used as given.
	 */
	private boolean applyPasted(List pastedWords) {
		notifyEnabledChanged(true);
		clearSelection();
		strategy = new PastedParagraphSelectionStrategy(context, modelController,
				conversionController, pageController, pageTransformListener, gridParam,
				pastedWords);
		return applySelection(false);
	}

	/**
	 * Regroups pasted words into fresh paragraphs and alineas: one new paragraph per distinct flag
	 * value, and one new alinea per distinct alinea id, created in the paragraph of the first word
	 * that carries that id. For example, words with (flag, alinea) of (7, 1), (7, 1), (7, 2) and
	 * (9, 3) make two paragraphs and three alineas. The cache is cleared and all the words become
	 * a text selection.
	 */
	private void layoutWords(List pastedItems) {
		ParagraphPageModel pageModel = (modelController.getEditor()).getController();

		notifyEnabledChanged(false);
		final List allWords = new ArrayList();
		final SparseArray paraByWordMap = new SparseArray();
		final SparseArray alineaByWordMap = new SparseArray();
		for (IWord word : (List<IWord>) pastedItems) {
			int paraHash = InkWords.getWordFlags(word);
			Paragraph para = (Paragraph) paraByWordMap.get(paraHash);
			if (para == null) {
				para = pageModel.getParagraphFactory().createParagraph();
				paraByWordMap.put(paraHash, para);
			}
			int alineaHash = InkWords.getWord(word).getAlineaId();
			Alinea alinea = (Alinea)alineaByWordMap.get(alineaHash);
			if (alinea == null) {
				alinea = pageModel.getParagraphFactory().createAlineaAt(para.getId());
				alineaByWordMap.put(alineaHash, alinea);
			}
			pageModel.addWordToAlinea(word, para, alinea);
			allWords.add(word);
		}
		pageModel.clearCache();
		selectText(new WordRange(allWords));
	}

	/**
	 * The model applies the partitioned wrappers and the change is recorded for undo before the
	 * wrappers are selected.
	 */
	private void partitionSelection(List wrappers) {
		modelController.applyChanges(ItemPartitioner.partitionWrappers(wrappers, null));
		if (textController != null) {
			textController.recordChange(modelController);
		}
		selectItems(wrappers);
	}

	/**
	 * Sets the listener passed to the text selections
	 * @param listener new HighlightListener
	 * @see com.zensatro.notesmobile.widget.page.selection.HighlightListener
	 */
	public void setHighlightListener(HighlightListener listener) {
		selectionListener = listener;
	}

	/**
	 * Check if selection is one and only paragraph
	 * @return true if selection contains one paragraph
	 */
	public boolean isSameParagraph() {
		return hasStrategy() && strategy.isSameParagraph();
	}

	/**
	 * Delegate the menu update to underlying strategy object
	 */
	public void updateMenu(ActionMode mode, Menu menu) {
		if (hasStrategy()) {
			strategy.updateMenu(mode, menu);
		}
	}

	/**
	 * Check if selection can be splitted if requested
	 */
	public boolean isSplittable() {
		// This and the two checks below need an attached strategy.
		return strategy.isSplittable();
	}

	/**
	 * Check if there are pending changes applied
	 * @return true if there are pending changes
	 */
	public boolean hasPendingChanges() {
		return strategy.hasPendingChanges();
	}

	/**
	 * Check if there are resizable elements in selection
	 * @return true if atleast one element is resizable
	 */
	public boolean isResizable() {
		return strategy.isResizable();
	}

	/**
	 * Convert current selection to the equivalent drawing
	 */
	public void convertToDrawings() {
		// The copy is taken before clearSelection sets strategy to null; the pen switches to
		// drawing mode and the converted items are selected.
		SelectionStrategy proxy = strategy.copy();
		FlurryReporter.logConversion(context, proxy, ConversionController.TypeConversion.DRAWING);
		clearSelection();
		penController.setPenMode(IPenController.PenMode.DRAWPEN);
		selectItems(proxy.convertToDrawings());
	}

	/**
	 * Clears the selection and converts it through the detached strategy
	 * @param text text of the conversion
	 * @param typeConversion kind of conversion
	 */
	public void convertTo(String text, ConversionController.TypeConversion typeConversion) {
		// Bounds are mapped through transformMatrix before clearSelection resets it, so the
		// viewport is told where the items are shown; the conversion then runs on lastStrategy,
		// which the detach filled.
		FlurryReporter.logConversion(context, strategy, typeConversion);
		RectF bounds = new RectF();
		strategy.getBounds(bounds);
		transformMatrix.mapRect(bounds);
		clearSelection();
		notifyViewportChanged(bounds);
		lastStrategy.convertTo(text, typeConversion);
	}

	/**
	 * Replaces the original words by the defined words in their paragraphs
	 * @param originalWords list of original words
	 * @param definedWords list of new words
	 */
	private void mergeWords(List originalWords, List definedWords) {
		// Saves the position of the first original word in its paragraph, then removes all
		// originals. Each defined word that falls in that same paragraph gets level base plus its
		// own index; for example, an original at index 4 and defined words with indexes 0 and 1
		// give levels 4 and 5. The selection is replaced after each word, so the last word's
		// paragraph ends up selected.
		ParagraphPageModel paragraphModel = (modelController.getEditor()).getController();
		List paragraphs = paragraphModel.getParagraphs();
		Paragraph masterParagraph = ParagraphUtils.findByWord(paragraphs, (IWord)originalWords.get(0));
		int wordLevel = ParagraphUtils.indexOfWord(masterParagraph, (IWord)originalWords.get(0));
		int paraHash = masterParagraph.getId();
		for (int k = 0; k < originalWords.size(); k++) {
			paragraphModel.remove(originalWords.get(k));
		}
		for (int k = 0; k < definedWords.size(); k++) {
			IWord definedWord = (IWord)definedWords.get(k);
			Paragraph paragraph = ParagraphUtils.findById(paragraphs, InkWords.getWordFlags(definedWord));
			int alineaWordLevel = InkWords.getWord(definedWord).getIndexInParagraph();
			if (paraHash == paragraph.getId()) {
				InkWords.setWordLevel(definedWord, wordLevel + alineaWordLevel);
			}
			paragraphModel.addWordToAlinea(definedWord, paragraph, paragraph.findAlinea(definedWord));
			paragraph.updateBounds();
			selectWrapper(new ParagraphWrapper(new ParagraphUserParams(paragraph)));
		}
		pageController.record(paragraphModel);
		paragraphModel.clearCache();
		notifyViewportInvalidated();
	}

	/**
	 * Removes each input from the models: a word wrapper's stroke and word, a drawing's stroke, or
	 * a paragraph's words. Converted words that do not overlap the editor's content are wrapped as
	 * paragraphs before the commit and then selected; overlapping words are committed first and
	 * shown as a pasted selection. With no converted words, only the input paragraphs are selected
	 * again.
	 */
	private void applyWordChanges(List wordDrawings, List words) {
		if (!words.isEmpty()) {
			AbstractEditor editor = modelController.getEditor();
			ParagraphPageModel paragraphModel = editor.getController();
			PageModel lineTracker = editor.getLineTracker();
			for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) wordDrawings) {
				if (wrapper.asWordWrapper() != null) {
					lineTracker.remove(wrapper.asInkWrapper().getStroke());
					paragraphModel.remove(wrapper.asWordWrapper().getWord());
				} else if (wrapper.isDrawingStroke() || wrapper.isDrawing()) {
					lineTracker.remove(wrapper.asInkWrapper().getStroke());
				} else if (wrapper.isParagraph()) {
					paragraphModel.removeAll(wrapper.asParagraph().getWords());
				}
			}
			if (!SelectionUtils.hasOverlappingWords(editor, words)) {
				List paragraphWrappers = buildParagraphWrappers(paragraphModel, words);
				editor.commit();
				selectItems(paragraphWrappers);
			} else {
				editor.commit();
				applyPasted(buildParagraphWrappers(modelController.getEditor().getController(), words));
			}
		} else if (!wordDrawings.isEmpty()) {
			List paragraphWrappers = new ArrayList();
			for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>)wordDrawings) {
				if (wrapper.isParagraph()) {
					paragraphWrappers.add(new ParagraphWrapper(new ParagraphUserParams(wrapper.asParagraph())));
				}
			}
			selectItems(paragraphWrappers);
		}
		notifyViewportInvalidated();
	}

	/**
	 * Same grouping as layoutWords, but keyed on each word's paragraph id. SparseArray keeps its
	 * keys sorted, so the wrappers come out in ascending key order: keys 9 and 7 give the wrapper
	 * for 7 first.
	 */
	private static List buildParagraphWrappers(ParagraphPageModel paragraphModel, List allWords) {
		SparseArray paraByWordMap = new SparseArray();
		SparseArray alineaByWordMap = new SparseArray();
		for (IWord word : (List<IWord>)allWords) {
			int paraHash = InkWords.getWord(word).getParagraphId();
			Paragraph para = (Paragraph)paraByWordMap.get(paraHash);
			if (para == null) {
				para = paragraphModel.getParagraphFactory().createParagraph();
				paraByWordMap.put(paraHash, para);
			}
			int alineaHash = InkWords.getWord(word).getAlineaId();
			Alinea alinea = (Alinea)alineaByWordMap.get(alineaHash);
			if (alinea == null) {
				alinea = paragraphModel.getParagraphFactory().createAlineaAt(para.getId());
				alineaByWordMap.put(alineaHash, alinea);
			}
			paragraphModel.addWordToAlinea(word, para, alinea);
		}
		List newWrappers = new ArrayList(paraByWordMap.size());
		for (int k = 0; k < paraByWordMap.size(); k++) {
			int paraHash = paraByWordMap.keyAt(k);
			newWrappers.add(new ParagraphWrapper(new ParagraphUserParams(
					(Paragraph)paraByWordMap.get(paraHash))));
		}
		return newWrappers;
	}

	/**
	 * Stores the strategy type under a fixed key, lets the strategy save its own state, and keeps
	 * it for restoreMapping.
	 */
	public void saveState(Bundle outState) {
		if (strategy != null) {
			outState.putInt("SelectionController:strategy", strategy.getType());
			strategy.saveState(outState);
			savedStrategy = strategy;
		}
	}

	/**
	 * Type 1 rebuilds a resize selection, 3 a single paragraph selection, 6 a paragraph selection,
	 * 2 a text selection and 4 a pasted one; any other value, including a missing entry read as 0,
	 * selects nothing. The strategy is built over the model's items or words, then reads its own
	 * state from the bundle and is shown without close notifications.
	 */
	public void restoreState(Bundle inState) {
		if (inState != null && inState.containsKey("SelectionController:strategy")) {
			int type = inState.getInt("SelectionController:strategy", 0);
			if (type == 1) {
				strategy = new ResizeSelectionStrategy(context, pageController, modelController,
						conversionController, pageTransformListener, gridParam,
						modelController.getItems(), this);
				((ResizeSelectionStrategy) strategy).setSavedItems(intValues);
				
			} else if (type == 3) {
				strategy = new SingleParagraphSelectionStrategy(context, modelController,
						conversionController ,pageController, pageTransformListener, gridParam,
						modelController.getItems());
			} else if (type == 6){
				strategy = new ParagraphSelectionStrategy(context, modelController,
						conversionController ,pageController, pageTransformListener, gridParam,
						modelController.getItems());
			} else if (type == 2) {
				strategy = new TextSelectionStrategy(context, modelController, textController,
						pageController, conversionController, pageTransformListener, gridParam,
						new WordRange(modelController.getWords()), selectionListener, this);
			} else if (type == 4) {
				strategy = new PastedParagraphSelectionStrategy(context, modelController,
						conversionController ,pageController, pageTransformListener, gridParam, null);
			} else {
				strategy = null;
			}
			if (strategy != null) {
				strategy.restoreState(inState);
				applySelection(false);
			}
		}
	}

	/**
	 * Strategy kept by saveState; restoreMapping passes the bundle to it once and then drops it.
	 */
	private SelectionStrategy savedStrategy;

	public void restoreMapping(Bundle inState) {
		if (savedStrategy != null) {
			savedStrategy.restoreMapping(inState);
			savedStrategy = null;
		}
	}

	/**
	 * True while a gesture transform has not yet been applied into the items.
	 */
	public boolean isTransformed() {
		return !transformMatrix.isIdentity();
	}

	/**
	 * Checked only while the strategy is editing, testing placement against the paragraphs, the
	 * grid and the current gesture matrix.
	 */
	public boolean hasInvalidPlacement() {
		return strategy != null && strategy.isEditing()
				&& !SelectionUtils.isPlacementValid(modelController.getParagraphs(), gridParam,
						strategy.getSelectedItems(), transformMatrix);
	}

	/**
	 * Only for a resizable selection; the transform is applied first and only the first selected
	 * item is checked for an equation.
	 */
	public void editEquation(InsertMediaManager i2m) {
		if(strategy!=null){
			boolean isResizable = strategy.isResizable();
			if(isResizable){
				applyPendingTransform();
				List items = strategy.getSelectedItems();
				Media media = ((AbstractItemWrapper)items.get(0)).asMedia();
				if (media != null && media.getMediaType() == MediaUserParams.MediaType.EQUATION) {
					FlurryReporter.logEquationEdit(context);
					i2m.openEquationEditor(media);
				}
			}
		}
	}
	
	/**
	 * Needs no selection; anything other than an equation is ignored.
	 */
	public void editEquation(InsertMediaManager i2m, Media media) {
		if (media.getMediaType() == MediaUserParams.MediaType.EQUATION) {
			i2m.openEquationEditor(media);
		}
	}
	
	/**
	 * The stored values reach a resize strategy rebuilt in restoreState.
	 */
	@Deprecated
	public void putValue(int key, int value){
		intValues.put(key, value);
	}
}
