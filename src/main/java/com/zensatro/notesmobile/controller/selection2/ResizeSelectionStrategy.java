package com.zensatro.notesmobile.controller.selection2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zensatro.msat.order.ReadingOrderComparator;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.EditorFactory;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.editing.PageModel;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.factory.ModelFactory;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.MediaUserParams.MediaType;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.selection.SelectionDispatcher;
import com.zensatro.notesmobile.controller.selection.SelectionUtils;
import com.zensatro.notesmobile.widget.page.selection.ResizeSelection;
import com.zensatro.notesmobile.widget.page.selection.SelectionDrawables;
import com.zensatro.notesmobile.widget.page.selection.SelectionHandler;
import com.zensatro.notesmobile.widget.page.selection.SelectionTarget;
import com.zensatro.notesmobile.widget.page.selection.TransformListener;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordFactory;
import com.zensatro.snt.WordRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This implementation of the {@link SelectionStrategy} interface holds the behavior of the
 * selection operation when the user is allowed to resize and transform the selected items.
 */
public class ResizeSelectionStrategy implements SelectionStrategy {

	/** The listener for selection-specific events. */
	private final SelectionRefreshListener listener;

	/** The page format information for the current page. */
	protected ViewTransform pageFormat;

	/** The collection of items that are currently included in the selection. */
	protected List<AbstractItemWrapper> items;

	/** The current type of items included in the collection. */
	protected int selectionType;

	/** The current bounds of the area around the user selection. */
	protected final RectF bounds;

	/** The value of the matrix used to draw the item handles. */
	protected final Matrix baseMatrix;

	/** The current value of the matrix defining the current transform in the selection. */
	private final Matrix currentMatrix;

	/** The Android application context in which the selection occurs. */
	protected final Context context;

	/** The recorder of the paragraph changes. */
	protected EditRecorder pageItemsHolder;

	/** The controller responsible for the model. */
	protected final InkController pageSession;

	/** The controller responsible for converting elements to different formats. */
	protected final ConversionController conversionController;

	/** The ink parameters handed to the selection widget. */
	protected final PageTransform inkParams;

	/** The color used by default to highlight selected items. */
	protected final int selectionColor;

	/** The object responsible for drawing the visual operations of the selection. */
	protected final SelectionDrawables selectionDrawer;

	/** The mapping of the originally selected items with their transformed version. */
	private final Map transformedItems;

	/** Maps a saved item id to the id under which the item is looked up when restoring. */
	@Deprecated
	private SparseArray savedItemsById;

	/**
	 * Creates a new resizable selection strategy to hold the features of a selection
	 * operation with bounds.
	 */
	public ResizeSelectionStrategy(Context context,
			EditRecorder pageHolder,
			InkController pageSession,
			ConversionController conversionController,
			PageTransform inkParams,
			ViewTransform pageFormat,
			List items,
			SelectionRefreshListener listener) {

		this.context = context;
		this.pageItemsHolder = pageHolder;
		this.pageSession = pageSession;
		this.conversionController = conversionController;
		this.inkParams = inkParams;
		this.pageFormat = pageFormat;
		this.items = items;
		this.listener = listener;

		selectionType = 0;
		bounds = new RectF();
		baseMatrix = new Matrix();
		currentMatrix = new Matrix();
		selectionColor = context.getResources().getColor(R.color.selection_color);
		selectionDrawer = new SelectionDrawables(context.getResources());
		transformedItems = new HashMap();
		// The map starts empty, so restoreState looks each saved id up under itself until
		// setSavedItems supplies a mapping.
		savedItemsById = new SparseArray();
	}

	/**
	 * Copy constructor.
	 * Different fields may be copied into the destination object, mainly those having
	 * primitive types. New objects like the {@link Matrix} objects must be copied to
	 * avoid cases of referencing identical objects.
	 *
	 * @param source The source object from which to create the copy.
	 */
	protected ResizeSelectionStrategy(final ResizeSelectionStrategy source) {
		context = source.context;
		pageSession = source.pageSession;
		conversionController = source.conversionController;
		inkParams = source.inkParams;
		pageFormat = source.pageFormat;
		listener = source.listener;
		pageItemsHolder = source.pageItemsHolder;
		savedItemsById = source.savedItemsById;
		// The copy gets its own list, so adding or removing items on one strategy leaves the other
		// unchanged. The wrappers themselves are shared.
		items = new ArrayList(source.items);
		selectionType = source.selectionType;
		// Bounds and matrices are new objects, so a transform previewed on the copy does not move
		// the source's handles.
		bounds = new RectF(source.bounds);
		baseMatrix = new Matrix(source.baseMatrix);
		currentMatrix = new Matrix(source.currentMatrix);
		selectionColor = source.selectionColor;
		selectionDrawer = new SelectionDrawables(source.context.getResources());
		// This map starts empty, so restoreMapping on a copy returns at once until applyMatrix
		// records pairs.
		transformedItems = new HashMap();
	}

	@Override
	public boolean updateBounds(final boolean forPreview) {
		selectionType = 0;
		// RectF.union on an empty rectangle takes the other rectangle whole, so the first item's
		// bounds become the starting box.
		bounds.setEmpty();
		currentMatrix.reset();

		final RectF itemBounds = new RectF();
		if (forPreview) {
			pageSession.updateWrappers(this.items);
		}

		// Accumulate the kind and the bounds of all items.
		for (final AbstractItemWrapper wrapper : items) {
			wrapper.setVisible(true);
			// Kinds are OR-ed together; for example, items of kinds 4 and 8 give 12, which
			// updateMenu tests for.
			selectionType |= wrapper.getKind();
			wrapper.getAbsoluteBounds(itemBounds);
			bounds.union(itemBounds);
		}
		// An empty selection returns false and leaves the bounds empty.
		return !items.isEmpty();
	}

	@Override
	public void copyBaseMatrix(final Matrix destination) {
		destination.set(baseMatrix);
	}

	@Override
	public SelectionHandler createSelectionWidget(final SelectionTarget target,
			final TransformListener listener) {

		// An identity matrix means no transform is in progress, so handles use the base matrix.
		// Otherwise a widget rebuilt mid-transform keeps the current position.
		final Matrix m = currentMatrix.isIdentity() ? baseMatrix : currentMatrix;
		return new ResizeSelection(this, selectionColor, inkParams, selectionDrawer, target, m);
	}

	@Override
	public void getBounds(final RectF destination) {
		destination.set(bounds);
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public boolean applyMatrix(final Matrix m) {
		// Once the transform is applied to the items, the current matrix goes back to identity, so
		// the next widget is drawn from the base matrix.
		currentMatrix.reset();

		final AbstractEditor controller = pageSession.getEditor();

		return applyMatrixToItems(controller, m);
	}

	/** {@inheritDoc} This method applies the new transform to strokes in the user selection. */
	@Override
	public void setTransform(final Matrix m) {
		transformStrokes(m);
		currentMatrix.set(m);
	}

	/** {@inheritDoc} This method binds the value of the transform to the selected items. */
	@Override
	public boolean previewTransform(final Matrix m) {
		transformStrokes(m);
		currentMatrix.set(m);
		// A preview moves the strokes on screen only and never reports a model change.
		return false;
	}

	@Override
	public boolean applyFont(String font, Typeface typeface) {
		List<AbstractItemWrapper> transformedItems = new ArrayList<AbstractItemWrapper>(items.size());

		// get the controller
		ParagraphPageModel controller = pageSession.getEditor().getController();

		// Keep the transformed items in the list.
		for (final AbstractItemWrapper item : items) {
			// Only items for which isParagraph holds are rebuilt and re-added. Other items do not
			// appear in the list that replaces the selection.
			if (item.isParagraph()) {
				Paragraph clonedParagraph = controller.getParagraphAt(item.asParagraph().getId());

				// This iterates over a snapshot, because replaceWord changes the paragraph's own
				// word list.
				for (IWord word : new ArrayList<IWord>(clonedParagraph.getWords())) {
					// compute the index of the word
					int index = ParagraphUtils.indexOfWord(clonedParagraph, word);

					// update with the word in the new font
					IWord replacement = EditorFactory.replaceWordText(controller, word, font, typeface);
					controller.replaceWordAt(word, replacement, clonedParagraph, index);
				}

				// stack up the updated paragraph
				transformedItems.add(new ParagraphWrapper(new ParagraphUserParams(clonedParagraph)));

				// A paragraph whose start equals its end takes the full page width. Otherwise its
				// width is its bounds plus the margin, for example 300 + 20 = 320.
				if (clonedParagraph.getStartValue() == clonedParagraph.getEndValue()) {
					// expand to the page width
					pageItemsHolder.setParagraphWidth(clonedParagraph, this.pageFormat.getWidth());
				} else {
					// expand to the paragraph width plus the margin
					pageItemsHolder.setParagraphWidth(clonedParagraph,
							clonedParagraph.getBounds().width() + this.pageFormat.getMinorStep());
				}
			}
		}
		pageItemsHolder.recordChanges(controller);
		controller.clearCache();

		// The same list object is refilled rather than replaced, so callers holding getItemsList
		// or getInkStrokes see the new wrappers.
		items.clear();
		items.addAll(transformedItems);

		return true;
	}

	@Override
	public boolean scaleItems(float factor) {
		// get the editor, controller & tracker
		AbstractEditor editor = pageSession.getEditor();
		PageModel tracker = editor.getLineTracker();
		ParagraphPageModel controller = editor.getController();

		// Keep the transformed items in the list.
		List<AbstractItemWrapper> transformedItems = new ArrayList<AbstractItemWrapper>(items.size());

		for (final AbstractItemWrapper wrapper : items) {
			if (wrapper.isDrawing()) {
				IStroke draw = wrapper.asInkWrapper().getStroke();
				// The old stroke is tracked as removed and its scaled copy as added, so the commit
				// swaps one for the other.
				tracker.remove(draw);
				IStroke result = tracker.getFactory().scaleStroke(draw, factor);
				tracker.add(result);
				transformedItems.add(new DrawingWrapper(result, InkWords.getDrawingParams(result)));
			}
			else if (wrapper.isDrawingStroke()) {
				IStroke stroke = wrapper.asInkWrapper().getStroke();
				tracker.remove(stroke);
				IStroke result = tracker.getFactory().scaleStroke(stroke, factor);
				tracker.add(result);
				transformedItems.add(new StrokeWrapper(null, result, InkWords.getStrokeParams(result)));
			}
			// Paragraphs
			else if (wrapper.isParagraph()) {
				Paragraph clonedParagraph = controller.getParagraphAt(wrapper.asParagraph().getId());

				for (IWord word : new ArrayList<IWord>(clonedParagraph.getWords())) {

					// compute the index of the word
					int index = ParagraphUtils.indexOfWord(clonedParagraph, word);

					// update with the resized word
					IWord scaled = EditorFactory.resizeWord(editor, word, factor);
					controller.replaceWordAt(word, scaled, clonedParagraph, index);
				}
				transformedItems.add(new ParagraphWrapper(new ParagraphUserParams(clonedParagraph)));
			} else {
				// Items of any other kind stay in the selection unchanged.
				transformedItems.add(wrapper);
			}
		}

		// One commit covers every item, so the whole selection changes as a single batch.
		editor.commit();

		items.clear();
		items.addAll(transformedItems);

		return true;
	}

	@Override
	public void clearSelection() {
		if (SelectionUtils.containsAnyWrapper(pageSession, items)) {
			// The page is updated only when at least one wrapper belongs to the session. The items
			// are hidden in every case.
			pageSession.applyChanges(ItemPartitioner.partitionWrappers(null, items));
		}
		// Selected strokes of written words take their words off the page.
		final List<IWord> words = getWrittenWords();
		if (!words.isEmpty()) {
			final AbstractEditor editor = pageSession.getEditor();
			editor.getController().removeAll(words);
			editor.commit();
		}

		for (final AbstractItemWrapper item : items) {
			item.setVisible(false);
		}
	}

	@Override
	public void exportTo(ClipboardController clipboard) {
		if (SelectionUtils.containsAnyWrapper(pageSession, items)) {
			clipboard.appendItems(pageSession.getItemFactory().copyWrappers(items));
		}
	}

	@Override
	public boolean setStrokeWidth(int width) {
		AbstractEditor editor = pageSession.getEditor();
		PageModel tracker = editor.getLineTracker();
		ParagraphPageModel controller = editor.getController();

		List<AbstractItemWrapper> transformedItems = new ArrayList<AbstractItemWrapper>(items.size());

		for (final AbstractItemWrapper wrapper : items) {
			if (wrapper.isDrawing()) {
				DrawingWrapper drawing = wrapper.asDrawingWrapper();
				tracker.remove(drawing.getStroke());
				IStroke result = tracker.getFactory().restyleStroke(drawing.getStroke(), width);
				tracker.add(result);
				transformedItems.add(new DrawingWrapper(result, InkWords.getDrawingParams(result)));
			}
			else if (wrapper.isDrawingStroke()) {
				StrokeWrapper strokeWrapper = wrapper.asStrokeWrapper();
				tracker.remove(strokeWrapper.getStroke());
				IStroke result = tracker.getFactory().restyleStroke(strokeWrapper.getStroke(), width);
				tracker.add(result);
				transformedItems.add(new StrokeWrapper(null, result, InkWords.getStrokeParams(result)));
			}
			// Paragraphs
			else if (wrapper.isParagraph()) {
				Paragraph clonedParagraph = controller.getParagraphAt(wrapper.asParagraph().getId());

				for (IWord word : new ArrayList<IWord>(clonedParagraph.getWords())) {
					int index = ParagraphUtils.indexOfWord(clonedParagraph, word);
					IWord replacement = EditorFactory.resizeWord(editor, word, width);
					controller.replaceWordAt(word, replacement, clonedParagraph, index);
				}
				transformedItems.add(new ParagraphWrapper(new ParagraphUserParams(clonedParagraph)));
			} else {
				transformedItems.add(wrapper);
			}
		}

		editor.commit();

		items.clear();
		items.addAll(transformedItems);

		return true;
	}

	@Override
	public boolean isAllEditable() {
		// A single read-only stroke media item makes the whole selection non-editable. An empty
		// selection counts as editable.
		boolean editable = true;
		for (final AbstractItemWrapper item : items) {
			if (item.isMedia() && item.asMedia().isEquation()) {
				editable = false;
				break;
			}
		}
		return editable;
	}

	@Override
	public void collectItems(SelectionDispatcher destination) {
		destination.notifyWordListChanged((List) items);
	}

	@Override
	public boolean containsPoint(float x, float y) {
		return bounds.contains(x, y);
	}

	@Override
	public List getWords() {
		List wrappers = new ArrayList();

		for (final AbstractItemWrapper wrapper : items) {
			if (wrapper.isParagraph() && !wrappers.contains(wrapper.asParagraph())) {
				wrappers.add(wrapper.asParagraphWrapper());
			} else if (wrapper.asWordWrapper() != null && !wrapper.isRecognitionStroke()) {
				// A word-backed item contributes its containing paragraph. contains() relies on
				// ParagraphWrapper equality to add each paragraph once.
				Paragraph paragraph = ParagraphUtils.findByWord(pageSession.getParagraphs(), wrapper.asWordWrapper().getWord());
				ParagraphWrapper pw = new ParagraphWrapper(new ParagraphUserParams(paragraph));
				if (!wrappers.contains(pw)) {
					wrappers.add(pw);
				}
			}
		}

		return wrappers;
	}

	@Override
	public List getSelectedItems() {
		// This sorts the selection list itself, so later readers of items also see reading order.
		Collections.sort(this.items, ReadingOrderComparator.getInstance());
		List wrappers = new ArrayList();

		for (final AbstractItemWrapper wrapper : items) {
			if (wrapper.isMedia() && wrapper.asMedia().isEquation() &&
					!wrappers.contains(wrapper.asMedia())) {
				wrappers.add(wrapper.asMediaWrapper());
			} else if (wrapper.isParagraph() && !wrappers.contains(wrapper.asParagraph())) {
				wrappers.add(wrapper.asParagraphWrapper());
			} else if (wrapper.asWordWrapper() != null && !wrapper.isRecognitionStroke()) {
				Paragraph paragraph = ParagraphUtils.findByWord(pageSession.getParagraphs(), wrapper.asWordWrapper().getWord());
				ParagraphWrapper pw = new ParagraphWrapper(new ParagraphUserParams(paragraph));
				if (!wrappers.contains(pw)) {
					wrappers.add(pw);
				}
			}
		}
		return wrappers;
	}

	@Override
	public WordRange getWordRange() {
		List<IWord> list = new ArrayList<IWord>();
		List<Paragraph> paragraphs = new ArrayList<Paragraph>(items.size());
		for (final AbstractItemWrapper wrapper : items) {
			if (wrapper.isParagraph()) {
				paragraphs.add(wrapper.asParagraph());
			}
		}
		// Empty paragraphs are dropped and the rest are sorted, so the range lists words paragraph
		// by paragraph in default order.
		ParagraphUtils.removeEmpty(paragraphs);
		Collections.sort(paragraphs, ParagraphUserParams.defaultOrder);

		for (final Paragraph p : paragraphs) {
			list.addAll(p.getWords());
		}
		list.addAll(getWrittenWords());
		return new WordRange(list);
	}

	/** The words whose strokes are selected, once each: a lasso around written words. */
	private List<IWord> getWrittenWords() {
		final List<IWord> words = new ArrayList<IWord>();
		for (final AbstractItemWrapper wrapper : items) {
			if (wrapper.asStrokeWrapper() != null && wrapper.asStrokeWrapper().getWord() != null
					&& !words.contains(wrapper.asStrokeWrapper().getWord())) {
				words.add(wrapper.asStrokeWrapper().getWord());
			}
		}
		return words;
	}

	@Override
	public List getInkStrokes() {
		// The live list is returned, so changes made by the caller alter the selection.
		return items;
	}

	@Override
	public void updateMenu(ActionMode actionMode, Menu menu) {

		// Each id must exist in the menu. findItem returns null otherwise, and the call after it
		// would throw.
		MenuItem item = menu.findItem(R.id.media_menu_mode);
		// The equation entry appears only when the kinds are exactly 8 and there is one item.
		boolean isEquationMedia = (8 == selectionType)
				&& (items.size() == 1) && (items.get(0).asMedia()
				.getMediaType() == MediaType.EQUATION);
		item.setVisible(isEquationMedia);
		item = menu.findItem(R.id.paste);
		item.setVisible(false);
		item = menu.findItem(R.id.copy);
		item.setVisible(false);
		item = menu.findItem(R.id.cut);
		item.setVisible(false);
		item = menu.findItem(R.id.delete);
		item.setVisible(false);
		item = menu.findItem(R.id.select_all);
		item.setVisible(false);

		// Edit menu item
		item = menu.findItem(R.id.edit_item);
		item.setVisible(4 == selectionType);

		// Convert to drawing menu
		item = menu.findItem(R.id.convert_to_drawings);
		// The value 12 is 4 | 8, so conversion is offered when the kinds are 4, 8 or both, and
		// nothing else.
		final boolean isMedia = selectionType == 8 ||
				selectionType == 4 ||
				selectionType == 12;
		item.setVisible(isMedia);
		// Convert to text menu
		item = menu.findItem(R.id.convert_to_text);
		item.setVisible(isMedia);
	}

	@Override
	public boolean isSameParagraph() {
		boolean result = false;
		Paragraph initialParagraph = null;
		List<Paragraph> paragraphs = pageSession.getParagraphs();
		for (final AbstractItemWrapper wrapper : items) {
			// Any typeset, stroke or paragraph-kind item ends the scan with false.
			if (wrapper.isDrawing() || wrapper.isMedia() || wrapper.isRecognitionStroke()) {
				result = false;
				break;
			}
			if (wrapper.asWordWrapper() != null) {
				if (initialParagraph == null) {
					initialParagraph = ParagraphUtils.findByWord(paragraphs, wrapper.asWordWrapper().getWord());
				} else {
					// The result reflects only the latest comparison against the first paragraph
					// found.
					result = initialParagraph.getId() == ParagraphUtils.findByWord(paragraphs, wrapper.asWordWrapper().getWord()).getId();
				}
			} else if (wrapper.isParagraph()) {
				if (initialParagraph == null) {
					initialParagraph = wrapper.asParagraph();
				} else {
					result = initialParagraph.getId() == wrapper.asParagraph().getId();
				}
			}
		}
		return result;
	}

	@Override
	public Paragraph getParagraph() {
		return null;
	}

	@Override
	public SelectionStrategy copy() {
		return new ResizeSelectionStrategy(this);
	}

	@Override
	public boolean isSplittable() {
		return false;
	}

	@Override
	public boolean hasPendingChanges() {
		return false;
	}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public void convertTo(final String key, final TypeConversion conversion) {
		// Conversion works on a snapshot, so later changes to the selection do not affect it.
		final List items = new ArrayList(this.items);
		conversionController.convert(key, conversion, items, pageSession.getLayoutSettings().getPadding());
	}

	@Override
	public List convertToDrawings() {
		final List result = new ArrayList();
		final AbstractEditor editor = pageSession.getEditor();
		final ParagraphPageModel controller = editor.getController();
		final PageModel tracker = editor.getLineTracker();
		final ModelFactory mf = pageSession.getItemFactory();
		IStroke destination;
		DrawingUserParams params;
		for (final AbstractItemWrapper item : items) {
			if (item.isParagraph()) {
				final List words = item.asParagraph().getWords();
				// The words leave the controller before their strokes are duplicated. Only the
				// duplicates are tracked as added.
				controller.removeAll(words);
				for (final IWord word : (List<IWord>) words) {
					final List<IStroke> strokeWords = word.getChildren();
					for (IStroke strokeWord : strokeWords) {
						destination = mf.duplicateStroke(strokeWord);
						params = InkWords.getDrawingParams(destination);
						result.add(new DrawingWrapper(destination, params));
						tracker.add(destination);
					}
				}
			}
		}
		editor.commit();
		// The result holds only the new drawings. Non-paragraph items are skipped, and items
		// itself is not changed.
		return result;
	}

	@Override
	public boolean onTransformEnd(final Matrix absolute) {
		// This implementation does not take any action at the end of the transform operation.
		return false;
	}

	@Override
	public void onRelease() {
		// This strategy does not need to release any resource.
	}

	@Override
	public String toString() {
		return "ResizeSelectionStrategy";
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void transferItemsTo(SelectionStrategy destination) {
		// Items transfer only to this class or a subclass; other destinations are ignored. The
		// destination gets its own list.
		if (destination instanceof ResizeSelectionStrategy) {
			( (ResizeSelectionStrategy) destination ).items = new ArrayList(items);
		}
	}

	@Override
	public boolean isEditing() {
		return false;
	}

	private static final String KEY_RESIZE_ITEMS = "ResizeSelectionStrategy:itemsId";

	@Override
	public void saveState(final Bundle state) {
		final List<Integer> itemsId = new ArrayList<Integer>(items.size());
		for (final AbstractItemWrapper item : items) {
			// Ids are written in the current list order, and restoreState rebuilds items in that
			// order.
			itemsId.add(Integer.valueOf(item.getId()));
		}
		state.putIntegerArrayList(KEY_RESIZE_ITEMS, (ArrayList<Integer>) itemsId);
	}

	@Override
	public void restoreMapping(Bundle state) {
		// With no original-to-transformed pairs recorded, the saved ids are left as they are.
		if (transformedItems.isEmpty()) {
			return;
		}
		final List<Integer> itemsId = state.getIntegerArrayList(KEY_RESIZE_ITEMS);
		if (itemsId != null) {
			final ArrayList<Integer> list = new ArrayList<Integer>(itemsId.size());
			AbstractItemWrapper item;
			for (final Map.Entry<AbstractItemWrapper, AbstractItemWrapper> entry : (Set<Map.Entry<AbstractItemWrapper,
					AbstractItemWrapper>>) transformedItems
					.entrySet()) {
				// Each recorded pair writes one id: the original's hash when neither hash was
				// saved, otherwise the transformed item's hash. For example, saved [a] with pair
				// a→a' gives [a']. The rewritten list has one entry per pair, so saved ids without
				// a pair are dropped.
				item = ( !itemsId.contains(Integer.valueOf(entry.getKey().getId())) &&
						!itemsId.contains(Integer.valueOf(entry.getValue().getId())) ?
						entry.getKey() : entry.getValue() );
				list.add(Integer.valueOf(item.getId()));
			}
			state.remove(KEY_RESIZE_ITEMS);
			state.putIntegerArrayList(KEY_RESIZE_ITEMS, list);
		}
	}

	@Override
	public void restoreState(final Bundle state) {
		// With no current items there is nothing to match ids against, so the saved list is
		// ignored.
		if (items.isEmpty()) {
			return;
		}

		final List<Integer> itemsId = state.getIntegerArrayList(KEY_RESIZE_ITEMS);
		if (itemsId != null) {
			final SparseArray<AbstractItemWrapper> itemsById = new SparseArray<AbstractItemWrapper>(items.size());
			for (final AbstractItemWrapper item : items) {
				itemsById.put(item.getId(), item);
			}

			items = new ArrayList(itemsId.size());
			for (final Integer id : itemsId) {
				// SparseArray.get falls back to the id itself when no mapping exists. An id
				// matching no current item puts null in the list.
				items.add(itemsById.get(( (Integer) savedItemsById.get(id.intValue(), id) ).intValue()));
			}

			// The pairs are cleared, since items now refer to the restored wrappers.
			transformedItems.clear();
		}
	}

	@Override
	public void setPageFormat(ViewTransform format) {
		pageFormat = format;
	}

	/**
	 * Performs the operation to apply a matrix to all the items in the collection. This
	 * method relies on {@link #transformItems(PageModel, Matrix)} to transform the items
	 * and to record the mapping between each item and its transformed version.
	 *
	 * @param controller the current model of the page.
	 * @param m the matrix to apply to all the items in the collection.
	 *
	 * @return <code>true</code> to indicate the collection has been updated and committed,
	 * or <code>false</code> to indicate no changes has been made to the page.
	 */
	protected boolean applyMatrixToItems(final AbstractEditor controller, final Matrix m) {
		boolean changed = false;

		for (final AbstractItemWrapper item : items) {
			// Items are hidden only when their transformed copies replace them below; left in
			// place, they stay drawn. updateBounds makes them visible again.
			item.setVisible(m.equals(baseMatrix));
			item.refresh();

			if (item.isParagraph()) {
				for (final IWord word : (List<IWord>) item.asParagraph().getWords()) {
					// Cached word renderings are invalidated so paragraphs redraw at their new
					// position.
					for (final Word w : InkWords.getWords(word))
						w.refresh();
				}
			}
		}

		// Apply the transformation only when the matrix differs from the base matrix.
		if (!m.equals(baseMatrix)) {
			// Apply the transformation to the selected items.
			final List transformedWrappers = transformItems(controller, m);

			controller.commit();

			items.clear();
			items.addAll(transformedWrappers);

			// The listener fires only when some new item carries flag 1.
			if (listener != null && PenStyle.anyItemHasFlag(items, 1)) {
				listener.onSelectionChanged();
			}

			// This runs after items has been refilled, so removed items remain in the selection
			// list.
			removeOutOfPage(transformedWrappers);

			changed = true;
		}
		return changed;
	}

	private void removeOutOfPage(List wrappers) {
		List itemToRemove = new ArrayList();
		RectF page = new RectF(0, 0, pageFormat.getWidth(), pageFormat.getHeight());
		RectF bounds = new RectF();
		for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) wrappers) {
			RectF rectF = new RectF();
			wrapper.getAbsoluteBounds(rectF);
			if (wrapper.isMedia() || wrapper.isDrawing()) {
				// intersect() clips rectF to the page when they overlap, so the union below sees
				// the clipped bounds of those items.
				if (!rectF.intersect(page)) {
					itemToRemove.add(wrapper);
				}
			}
			bounds.union(rectF);
		}
		// Remove the items outside the page when the whole selection lies outside the page
		if (!itemToRemove.isEmpty() && !bounds.intersect(page)) {
			pageSession.applyChanges(ItemPartitioner.partitionWrappers(null, itemToRemove));
		}
	}

	/**
	 * Performs the operation to set the transform matrix on all the items of the selection. Items
	 * are also associated to the source of the transformation in order to match the
	 * relationship with the transformation result.
	 *
	 * @param controller the current model for the page in which the items to transform stand.
	 * @param m the matrix with the new transform to apply.
	 *
	 * @return the list of all the transformed items, containing the view of the element after
	 * the transformation occurred.
	 */
	private List transformItems(final AbstractEditor controller, final Matrix m) {
		final List wrappers = new ArrayList(items.size());

		final PageModel paragraphTracker = controller.getParagraphTracker();
		final PageModel tracker = controller.getLineTracker();
		final PageModel itemTracker = controller.getItemTracker();
		final ParagraphPageModel paragraphController = controller.getController();
		final WordFactory wordFactory = paragraphController.getWordFactory();
		final ModelFactory mf = controller.getFactory();

		// translation part of the matrix
		float[] origin = new float[2];
		// Mapping the point (0,0) gives the translation alone. For example, a scale of 2 with an
		// offset of (10,5) yields (10,5). Paragraphs therefore ignore scale and rotation.
		m.mapPoints(origin);

		// Performs the transformation.
		for (final AbstractItemWrapper item : items) {
			// paragraphs are only translated
			if (item.isParagraph()) {
				Paragraph clonedParagraph = paragraphController.getParagraphAt(item.asParagraph().getId());

				for (IWord word : new ArrayList<IWord>(clonedParagraph.getWords())) {
					// update with a translated word
					IWord replacement = wordFactory.translateWord(word, origin[0], origin[1]);
					paragraphController.replaceWord(word, replacement, clonedParagraph);
				}

				// stack up the translated paragraph
				wrappers.add(new ParagraphWrapper(new ParagraphUserParams(clonedParagraph)));

				clonedParagraph.updateBounds();
			} else {
				AbstractItemWrapper transformedWrapper = mf.transformWrapper(item, m);
				// The pair is recorded for restoreMapping. Paragraph clones are not recorded.
				transformedItems.put(item, transformedWrapper);

				wrappers.add(transformedWrapper);

				// A wrapper matching several kinds takes only the first branch that applies.
				if (item.isMedia()) {
					// Media
					paragraphTracker.remove(item.asMedia());
					paragraphTracker.add(transformedWrapper.asMedia());
				} else if (item.isDrawing()) {
					// typeset
					tracker.remove(item.asDrawingWrapper().getStroke());
					tracker.add(transformedWrapper.asDrawingWrapper().getStroke());
				} else if (item.isRecognitionStroke()) {
					itemTracker.remove(item.asStrokeWrapper().getStroke());
					itemTracker.add(transformedWrapper.asStrokeWrapper().getStroke());
				} else if (item.asWordWrapper() != null) {
					// The word leaves the paragraph model and its transformed stroke is added as a
					// line item.
					paragraphController.remove(item.asWordWrapper().getWord());
					tracker.add(transformedWrapper.asInkWrapper().getStroke());
					transformedWrapper.asStroke().setPending(true);
				} else if (item.isDrawingStroke()) {
					tracker.remove(item.asInkWrapper().getStroke());
					tracker.add(transformedWrapper.asInkWrapper().getStroke());
					transformedWrapper.asStroke().setPending(true);
				}
			}
		}
		return wrappers;
	}

	/**
	 * Retrieves the current collection of items contained in the user selection.
	 *
	 * @return the list of selected items.
	 */
	public List getItemsList() {
		return items;
	}

	/**
	 * Performs the process of applying the associated transform to all individual strokes in
	 * the user selection.
	 *
	 * @param m the matrix with the transform to apply to all strokes in the user selection.
	 */
	protected void transformStrokes(final Matrix m) {
		// This changes only the strokes drawn on screen. The page model stays untouched until
		// applyMatrix commits.
		InkWords.transformItems(items, m);
	}

	@Deprecated
	public void setSavedItems(SparseArray savedItems) {
		// restoreState uses this map to translate saved ids into current item hashes.
		savedItemsById = savedItems;
	}
}
