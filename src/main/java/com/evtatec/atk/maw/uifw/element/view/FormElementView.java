/*
 * Base Android view for a positioned form element. displayBounds holds the element's wanted
 * rectangle, and onLayout compares it with the rectangle the parent actually lays out to get scale
 * factors that onDraw applies before drawing text. setPosition moves displayBounds, requests a
 * layout and raises dirty, so the scale is only recomputed on the next layout pass. The Node
 * methods here return fixed defaults, and compare orders nodes by the rectangles their getBounds
 * returns.
 */
package com.evtatec.atk.maw.uifw.element.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.evtatec.atk.maw.uifw.model.Leaf;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.model.StrokeNode;

import java.util.List;

public class FormElementView extends View implements Node {

	// ----------- fields

	protected Paint paint;
	protected RectF viewBounds;
	protected String text;
	protected float textX;
	protected float textY;
	protected float ascentOffset;

	/**
	 * Copy of viewBounds shrunk by one pixel on each side, rebuilt on every layout, so a stroked
	 * outline drawn on it stays inside the view.
	 */
	protected RectF innerBounds;

	protected Rect textBounds;

	protected float marginX;

	protected float marginY;
	protected float leftInset;
	protected float scaleX;

	protected float scaleY;

	protected float inset;

	public boolean animating;
	protected RectF elementBounds;
	/**
	 * Starts true and is set again whenever the bounds change; nothing in this class clears it.
	 */
	public boolean dirty;
	public RectF displayBounds;

	protected RectF extraBounds;

	protected Matrix transform;
	public RectF layoutBounds;

	public FormElementView(Context context) {
		super(context);

		elementBounds = new RectF();
		displayBounds = new RectF();
		extraBounds = new RectF();
		textBounds = new Rect();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(-16777216);

		textX = 0f;
		textY = 0f;

		animating = false;
		dirty = true;
	}

	public void setPosition(float x, float y) {
		// When displayBounds exists it keeps its size and its top-left moves to (x - inset, y -
		// inset); otherwise a zero-size rectangle is created at (x, y) without the inset.
		if (displayBounds != null)
			displayBounds.offsetTo(x - inset, y - inset);
		else
			displayBounds = new RectF(x, y, x, y);
		requestLayout();
		dirty = true;
	}

	// ------------------------------------------------------------------------
	// ---------- element
	// ------------------------------------------------------------------------

	@Override
	public boolean matchesAny(List bounds) {
		return false;
	}

	public void toggleSelected() {
	}

	public final void setTransform(Matrix m) {
		transform = m;
	}

	// ----------- view

	protected float getAscent() {
		return paint.ascent();
	}

	// orders by top edge, then by left edge
	public static int compare(Node o1, Node o2) {
		RectF rect1 = o1.getBounds();
		RectF rect2 = o2.getBounds();
		int nInd = 1;
		// Tops decide first and lefts only break a tie, e.g. tops 10 and 10 with lefts 3 and 7
		// give -1.
		int cmp = (rect1.top > rect2.top) ? nInd : ((rect1.top < rect2.top) ? -nInd : 0);

		if (cmp == 0) {
			cmp = (rect1.left > rect2.left) ? nInd : ((rect1.left < rect2.left) ? -nInd : 0);
		}

		return cmp;
	}

	@Override
	public int compareTo(Object o) {
		return compare(this, (Node) o);
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public final boolean isHidden() {
		return false;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public boolean isRoot() {
		return false;
	}
	
	@Override
	public RectF getBounds() {
		// compare and compareTo read this result, so they need a subclass that returns real
		// bounds.
		return null;
	}

	@Override
	public final StrokeNode getStroke() {
		return null;
	}

	@Override
	public Leaf getContainer() {
		return null;
	}

	@Override
	public void invalidate2() {
	}

	// ------------- view

	@Override
	protected void onDraw(Canvas canvas) {
		if (text != null) {
			canvas.scale(scaleX, scaleY);
			// The position was divided by the scale in onLayout, so after canvas.scale the text
			// lands inset pixels from the corner; getAscent is normally negative, so subtracting
			// it moves the baseline down until the text top sits at the inset.
			canvas.drawText(text, textX - leftInset, textY - ascentOffset, paint);
		}

		super.onDraw(canvas);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutBounds = new RectF(left, top, right, bottom);
		viewBounds = new RectF(0f, 0f, getWidth(), getHeight());
		innerBounds = new RectF(viewBounds.left + 1f, viewBounds.top + 1f, viewBounds.right - 1f, viewBounds.bottom - 1f);

		if (text != null) {
			marginX = 0f;
			marginY = 0f;

			// Ratio of the wanted size to the laid-out size, e.g. a display width of 200 over a
			// layout width of 100 gives scaleX 2; displayBounds must be non-null here.
			scaleX = displayBounds.width() / layoutBounds.width();
			scaleY = displayBounds.height() / layoutBounds.height();

			textX = inset / scaleX;
			textY = inset / scaleY;

			ascentOffset = getAscent() / scaleY;
			leftInset = textBounds.left / scaleX;
		}
	}

}
