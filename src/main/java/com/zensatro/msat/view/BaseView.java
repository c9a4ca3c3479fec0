/*
 * Shows a page's items as four stacked child layers (media, drawings, typed words, strokes),
 * routes each item the controller adds or removes to the layer for its kind, and redraws only the
 * screen area that item covers. All layers listen to one shared page-to-screen transform, and
 * updatePageScale sets it so the page fills the view. Refresh can be switched off: items then
 * collect in pendingItems instead of reaching the layers, and switching it back on replaces the
 * layers' contents with that list. Subclasses choose when the layers are added, through
 * onFinishInflate or addContainerViews.
 */
package com.zensatro.msat.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.zensatro.msat.controller.ControllerEvents;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.ItemSelectionListener;
import com.zensatro.msat.controller.PointListener;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.PageTransformImpl;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.wrapper.InkWrapper;
import com.zensatro.msat.model.wrapper.TypesetWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.view.container.DrawingContainerView;
import com.zensatro.msat.view.container.MediaContainerView;
import com.zensatro.msat.view.container.StrokeContainerView;
import com.zensatro.msat.view.container.WordContainerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class BaseView extends FrameLayout implements
		ItemSelectionListener, PointListener {
	/**
	 * One layer per item kind; the order in which they are added, not declared, decides which
	 * draws on top.
	 */
	protected final WordContainerView wordContainer;
	protected final StrokeContainerView strokeContainer;
	protected final DrawingContainerView drawingContainer;
	protected final MediaContainerView mediaContainer;
	/**
	 * Scratch rectangles reused on every redraw: itemBounds holds one item's grown bounds and then
	 * the mapped screen area, dirtyArea collects a batch's union, and dirtyRect is the rounded
	 * pixel rectangle passed to invalidate.
	 */
	protected final Rect dirtyRect;
	protected final RectF itemBounds;
	protected final RectF dirtyArea;
	/**
	 * Items held while refreshEnabled is false; on disable it is filled from every layer, later
	 * additions are appended only if absent, and later removals take items out.
	 */
	protected final List pendingItems;
	/**
	 * Page size in the units updatePageScale treats as millimetres; zero until onPageSizeChanged
	 * supplies it.
	 */
	protected float pageWidth;
	protected float pageHeight;
	protected final Context context;
	/**
	 * Page-to-screen transform shared by every layer; both getters at the end return this same
	 * object.
	 */
	protected final PageTransformImpl pageToScreenTransformHolder;
	protected boolean refreshEnabled;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.wordContainer = new WordContainerView(this.context);
		this.strokeContainer = new StrokeContainerView(this.context);
		this.drawingContainer = new DrawingContainerView(this.context);
		this.mediaContainer = new MediaContainerView(this.context);
		this.dirtyRect = new Rect();
		this.itemBounds = new RectF();
		this.dirtyArea = new RectF();
		this.pendingItems = new ArrayList();
		this.pageToScreenTransformHolder = new PageTransformImpl();
		// Each layer listens to the transform, so any later scale or matrix change reaches all
		// four.
		this.pageToScreenTransformHolder.addListener(this.wordContainer);
		this.pageToScreenTransformHolder.addListener(this.strokeContainer);
		this.pageToScreenTransformHolder.addListener(this.drawingContainer);
		this.pageToScreenTransformHolder.addListener(this.mediaContainer);
		this.refreshEnabled = true;
		// Decorations start shown on all four layers.
		setShowDecoration(true);
	}

	/**
	 * Same setup as the attribute constructor, for a view created from code.
	 */
	public BaseView(Context context) {
		super(context);
		this.context = context;
		this.wordContainer = new WordContainerView(this.context);
		this.strokeContainer = new StrokeContainerView(this.context);
		this.drawingContainer = new DrawingContainerView(this.context);
		this.mediaContainer = new MediaContainerView(this.context);
		this.dirtyRect = new Rect();
		this.itemBounds = new RectF();
		this.dirtyArea = new RectF();
		this.pendingItems = new ArrayList();
		this.pageToScreenTransformHolder = new PageTransformImpl();
		this.pageToScreenTransformHolder.addListener(this.wordContainer);
		this.pageToScreenTransformHolder.addListener(this.strokeContainer);
		this.pageToScreenTransformHolder.addListener(this.drawingContainer);
		this.pageToScreenTransformHolder.addListener(this.mediaContainer);
		this.refreshEnabled = true;
		this.setShowDecoration(true);
	}

	/**
	 * Registers this view in both listener roles, the casts choosing the role;
	 * detachFromController undoes it for the same controller.
	 */
	public void attachToController(InkController controller) {
		ControllerEvents events = controller.getEvents();
		events.addListener((ItemSelectionListener) this);
		events.addListener((PointListener) this);
	}

	public void detachFromController(InkController controller) {
		ControllerEvents events = controller.getEvents();
		events.removeListener((ItemSelectionListener) this);
		events.removeListener((PointListener) this);
	}

	@Override
	protected void onFinishInflate() {
		// In a FrameLayout add order is draw order: media at the bottom, then drawings, typed
		// words, and strokes on top.
		this.addView(this.mediaContainer);
		this.addView(this.drawingContainer);
		this.addView(this.wordContainer);
		this.addView(this.strokeContainer);
        super.onFinishInflate();
	}

	/**
	 * Same stacking as onFinishInflate plus an optional view above every layer; it ends with
	 * FrameLayout's onFinishInflate, not BaseView's, so a subclass override can call this instead
	 * of super without the layers being added twice.
	 */
	protected void addContainerViews(View view) {
		this.addView(this.mediaContainer);
		this.addView(this.drawingContainer);
		this.addView(this.wordContainer);
		this.addView(this.strokeContainer);
		if (view != null) {
			this.addView(view);
		}
		super.onFinishInflate();
	}

	@Override
	public void onPageSizeChanged(float width, float height) {
		this.pageWidth = width;
		this.pageHeight = height;
		// Uses the view's current size; before the first layout that size is zero and the scale is
		// left as it was.
		this.updatePageScale(this.getWidth(), this.getHeight());
	}

	public void updatePageScale(int newWidth, int newHeight) {
		double mmPerInch = 25.4;
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		float xPixelsPerMm = metrics.xdpi / ((float) mmPerInch);
		float yPixelsPerMm = metrics.ydpi / ((float) mmPerInch);
		// Pixels per millimetre times this fit ratio reduces to newWidth / pageWidth, so the dpi
		// cancels out and the page fills the view: a page 210 wide in a 1050 pixel view gets an x
		// scale of 5.
		float xScale = ((float) newWidth) / (this.pageWidth * xPixelsPerMm);
		float yScale = ((float) newHeight) / (this.pageHeight * yPixelsPerMm);
		// The ratios are computed before this check, but with a zero size they are simply
		// discarded: no scale is set and the previous one stays.
		if ((this.pageWidth == (((float) 0)) || this.pageHeight == (((float) 0)))
				|| newWidth == 0 || newHeight == 0) {
			return;
		}

		this.pageToScreenTransformHolder.setScale(xPixelsPerMm * xScale, yPixelsPerMm * yScale);
	}

	public float getPageWidth() {
		return this.pageWidth;
	}

	public float getPageHeight() {
		return this.pageHeight;
	}

	/**
	 * Only acts while refresh is off: switching on rebuilds the layers from pendingItems,
	 * switching off again refills pendingItems from the layers, then the whole view is redrawn;
	 * while refresh is on nothing happens.
	 */
	public void refresh() {
		if (!this.refreshEnabled) {
			this.setEnabledRefresh(true);
			this.setEnabledRefresh(false);
			this.invalidate();
		}

		return;
	}

	public void setEnabledRefresh(boolean enabled) {
		if (enabled != this.refreshEnabled) {
			this.refreshEnabled = enabled;
			if (this.refreshEnabled) {
				// refreshEnabled is already true here, so onItemsReset clears the layers and adds
				// each pending item to them; the list is emptied only afterwards because it is
				// being iterated.
				this.onItemsReset(this.pendingItems, true);
				this.pendingItems.clear();
			} else {
				// Snapshot of every layer, so a later enable restores them; the layers themselves
				// keep their contents meanwhile.
				this.pendingItems.addAll(this.mediaContainer.getItems());
				this.pendingItems.addAll(this.drawingContainer.getItems());
				this.pendingItems.addAll(this.wordContainer.getItems());
				this.pendingItems.addAll(this.strokeContainer.getItems());
			}
		}

		return;
	}

	/**
	 * What a layer holds for the item: an ink wrapper (a drawing's for the selection, a loaded
	 * word's strokes) stands for its stroke's ink, a loaded typed word's wrapper for its word's
	 * params, which the model's notices name, so the layer holds each once and a removal by
	 * either finds it.
	 */
	private static Item layered(Item item) {
		if (item instanceof InkWrapper) return InkWords.getInk(((InkWrapper) item).getStroke());
		if (item instanceof TypesetWrapper) return InkWords.getWord(((TypesetWrapper) item).getWord());
		return item;
	}

	/**
	 * Returns true only when refresh is on and the chosen layer reports the item added; an item of
	 * no listed kind, or any item while refresh is off, yields false so callers skip the redraw.
	 */
	private boolean updateItem(Item item) {
		boolean added = false;
		item = layered(item);
		if (this.refreshEnabled) {
			// Each kind to its layer. isLeaf() holds for strokes and also for drawings, which are
			// tested first.
			if (item.isDrawing()) {
				added = this.drawingContainer.addItem(item);
			} else if (item.isLeaf()) {
				added = this.strokeContainer.addItem(item);
			} else if (item.isTypeset()) {
				added = this.wordContainer.addItem(item);
			} else if (item.isMedia()) {
				added = this.mediaContainer.addItem(item);
			}

			return added;
		}

		if (!this.pendingItems.contains(item)) {
			this.pendingItems.add(item);
		}

		return added;
	}

	@Override
	public void onItemAdded(Item item, boolean refresh) {
		// Invalidates only this item's screen area, grown by its decoration margin, and only if a
		// layer took it.
		if (this.updateItem(item)) {
			if (refresh) {
				this.invalidateItem(item);
			}
		}

		return;
	}

	/**
	 * Mirrors updateItem's layer choice and false results; while refresh is off the item only
	 * leaves pendingItems.
	 */
	private boolean removeItem(Item item) {
		boolean removed = false;
		item = layered(item);
		if (this.refreshEnabled) {
			if (item.isDrawing()) {
				return this.drawingContainer.removeItem(item);
			}

			if (item.isLeaf()) {
				removed = this.strokeContainer.removeItem(item);
			} else if (item.isTypeset()) {
				removed = this.wordContainer.removeItem(item);
			} else if (item.isMedia()) {
				removed = this.mediaContainer.removeItem(item);
			}

			return removed;
		}

		this.pendingItems.remove(item);
		return removed;
	}

	@Override
	public void onItemRemoved(Item item, boolean refresh) {
		if (this.removeItem(item)) {
			if (refresh) {
				this.invalidateItem(item);
			}
		}

		return;
	}

	@Override
	public void onItemsAdded(Collection items, boolean refresh) {
		// dirtyArea starts empty and RectF.union copies the first rectangle into an empty one, so
		// the result covers just the items a layer accepted and a single invalidate covers the
		// batch.
		this.dirtyArea.setEmpty();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Item item = ((Item) iterator.next());
			if (this.updateItem(item)) {
				if (refresh) {
					this.unionItemBounds(item, this.dirtyArea);
				}
			}
		}

		if (refresh) {
			this.invalidateArea(this.dirtyArea);
		}

		return;
	}

	@Override
	public void onItemsRemoved(Collection items, boolean refresh) {
		// Same single-invalidate scheme as onItemsAdded, over the items a layer actually removed.
		this.dirtyArea.setEmpty();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Item item = ((Item) iterator.next());
			if (this.removeItem(item)) {
				if (refresh) {
					this.unionItemBounds(item, this.dirtyArea);
				}
			}
		}

		if (refresh) {
			this.invalidateArea(this.dirtyArea);
		}

		return;
	}

	/**
	 * While refresh is on every layer is emptied with the flag passed through; while off only the
	 * queued items are dropped and the layers stay as they are.
	 */
	private void setContainersEnabled(boolean enables) {
		if (this.refreshEnabled) {
			this.wordContainer.clearItems(enables);
			this.strokeContainer.clearItems(enables);
			this.drawingContainer.clearItems(enables);
			this.mediaContainer.clearItems(enables);
		} else {
			this.pendingItems.clear();
		}

		return;
	}

	@Override
	public void onItemsCleared(boolean press) {
		this.setContainersEnabled(press);
		return;
	}

	@Override
	public void onItemsReset(Collection items, boolean refresh) {
		// Clearing first makes this a replacement, not a merge; with null items the view simply
		// ends up empty.
		this.onItemsCleared(refresh);
		if (items != null) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				this.updateItem(((Item) iterator.next()));
			}
		}

		// One full redraw stands in for per-item invalidation; nothing is drawn while refresh is
		// off.
		if (this.refreshEnabled && refresh) {
			this.invalidate();
		}

		return;
	}

	/**
	 * Grows the item's page bounds by its decoration margin on every side (a negative inset
	 * enlarges), so bounds 10..20 with margin 2 become 8..22, then adds them to unions; itemBounds
	 * is overwritten.
	 */
	private void unionItemBounds(Item item, RectF unions) {
		item.getAbsoluteBounds(this.itemBounds);
		IDecoration decoration = item.getDecoration();
		if (decoration == null) {
		} else {
			float inset = decoration.getMargin();
			this.itemBounds.inset(-inset, -inset);
		}

		unions.union(this.itemBounds);

		return;
	}

	/**
	 * Same growth as unionItemBounds, then maps and invalidates just that rectangle.
	 */
	private void invalidateItem(Item item) {
		item.getAbsoluteBounds(this.itemBounds);
		IDecoration decoration = item.getDecoration();
		if (decoration == null) {
		} else {
			float inset = decoration.getMargin();
			this.itemBounds.inset(-inset, -inset);
		}

		this.invalidateArea(this.itemBounds);

		return;
	}

	/**
	 * Maps rect from page to screen into itemBounds, in place when rect already is itemBounds, so
	 * itemBounds is overwritten on every call; roundOut widens to whole pixels so partly covered
	 * pixels redraw too.
	 */
	private void invalidateArea(RectF rect) {
		if (rect == this.itemBounds) {
			this.pageToScreenTransformHolder.getPageToScreenMatrix().mapRect(
					this.itemBounds);
		} else {
			this.pageToScreenTransformHolder.getPageToScreenMatrix().mapRect(
					this.itemBounds, rect);
		}

		this.itemBounds.roundOut(this.dirtyRect);
		this.invalidate(this.dirtyRect);

		return;
	}

	public void translatePage(float dx, float dy) {
		this.pageToScreenTransformHolder.setScale(dx, dy);
		return;
	}

	/**
	 * Every layer moves with the new matrix, so the whole view is redrawn rather than a dirty
	 * area.
	 */
	public void setZoom(Matrix updatedMatrix) {
		this.pageToScreenTransformHolder.setMatrix(updatedMatrix);
		this.invalidate();

		return;
	}

	public PageTransformImpl getPageToScreenTransformHolder() {
		return this.pageToScreenTransformHolder;
	}

	/**
	 * Same object as getPageToScreenTransformHolder, typed as the PageTransform interface.
	 */
	public PageTransform getPageToScreenTransform() {
		return this.pageToScreenTransformHolder;
	}

	public void setShowDecoration(boolean show) {
		this.wordContainer.setShowDecoration(show);
		this.strokeContainer.setShowDecoration(show);
		this.drawingContainer.setShowDecoration(show);
		this.mediaContainer.setShowDecoration(show);
		return;
	}
}
