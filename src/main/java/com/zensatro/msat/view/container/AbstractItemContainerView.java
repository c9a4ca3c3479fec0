/*
 * Base view that draws one layer of page items. Callers add and remove items in an
 * insertion-ordered set, and the page transform and erase controller are pushed in from outside.
 * Each draw maps the canvas into page space, cuts out the erase path when it applies to this
 * layer, and paints only visible items that reach the clip.
 */
package com.zensatro.msat.view.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.zensatro.msat.controller.InkPainter;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.msat.model.Item;

import java.util.Collection;
import java.util.LinkedHashSet;

public abstract class AbstractItemContainerView extends View implements TransformListener {
	protected final Rect clipRect = new Rect();
	protected InkPainter eraseController;
	protected final RectF itemBounds = new RectF();
	/**
	 * Insertion order is draw order, so later items paint on top; adding an item already present
	 * leaves the order unchanged and makes addItem return false.
	 */
	protected final LinkedHashSet<Item> items = new LinkedHashSet<Item>();
	protected final Paint paint = new Paint();
	protected PageTransform pageTransform;
	protected boolean showDecoration;

	public abstract int getItemType();

	public AbstractItemContainerView(Context context) {
		super(context);
		this.paint.setAntiAlias(true);
	}

	public AbstractItemContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!this.items.isEmpty()) {
			canvas.save();
			if (this.pageTransform != null) {
				canvas.concat(this.pageTransform.getPageToScreenMatrix());
			}
			// The clip bounds are read after the concat, so they come back in page coordinates to
			// match getAbsoluteBounds; growing them by one on each side, e.g. (0,0,100,50) to
			// (-1,-1,101,51), keeps items that just touch the edge.
			canvas.getClipBounds(this.clipRect);
			this.clipRect.inset(-1, -1);
			// Leave out the area covered by the erase path for this item type
			if (!(this.eraseController == null || !this.eraseController.hasFlag(getItemType()))) {
				canvas.clipPath(this.eraseController.getPath(), Region.Op.DIFFERENCE);
			}
			for (Item item : this.items) {
				if (item.isVisible()) {
					item.getAbsoluteBounds(this.itemBounds);
					if (this.itemBounds.intersects(this.clipRect.left, this.clipRect.top, this.clipRect.right, this.clipRect.bottom)) {
						item.draw(canvas, this.paint, this.showDecoration);
					}
				}
			}
			canvas.restore();
		}
	}

	/**
	 * Returns the live backing set, not a copy.
	 */
	public Collection getItems() {
		return this.items;
	}

	public void setEraseController(InkPainter eraseController) {
		this.eraseController = eraseController;
	}

	public void setShowDecoration(boolean showDecoration) {
		this.showDecoration = showDecoration;
	}

	@Override
	public void onPageToScreenTransformChanged(PageTransform pageTransform) {
		this.pageTransform = pageTransform;
	}

	/**
	 * Only a true argument requests a redraw; with false the view keeps showing the old items
	 * until something else invalidates it.
	 */
	public void clearItems(boolean disableItems) {
		this.items.clear();
		if (disableItems) {
			invalidate();
		}
	}

	public boolean addItem(Item item) {
		return this.items.add(item);
	}

	public boolean removeItem(Item item) {
		return this.items.remove(item);
	}
}
