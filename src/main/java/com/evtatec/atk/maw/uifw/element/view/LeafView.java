/*
 * Leaf view that draws an optional bitmap, turned in quarter steps inside a padding taken from its
 * size, and outlines itself with a rounded border while selected. setBounds maps an incoming
 * rectangle through the inverse of the matrix from setTransform into displayBounds, so
 * setTransform must come first. rotate changes the current quarter-turn count, and commitRotation
 * copies it into savedRotation.
 */
package com.evtatec.atk.maw.uifw.element.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evtatec.atk.maw.uifw.model.Leaf;
import com.evtatec.atk.maw.uifw.model.Token;

public class LeafView extends FormElementView implements Leaf {
	/**
	 * Padding is the shorter side divided by this in integer arithmetic, e.g. a shorter side of 57
	 * gives 5.
	 */
	private static int paddingDivisor;
	private Bitmap bitmap;
	
	private Paint borderPaint = new Paint();

	private int rotation;
	private int savedRotation;
	private boolean selected;
	private Token token;

	private float padding;

	static {
		paddingDivisor = 10;
	}

	// ----------- constructors

	protected LeafView() {
		super(null);
		// Only the style is set, so drawRoundRect outlines the border instead of filling it.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	// ----------- public methods

	public final void setBounds(RectF bounds) {
		Matrix inverse = new Matrix();
		// If the matrix cannot be inverted, inverse stays the identity and the bounds are copied
		// unchanged.
		transform.invert(inverse);
		inverse.mapRect(displayBounds, bounds);

		requestLayout();

		dirty = true;
	}

	public final void rotate(boolean ccw) {
		// Adding 3 modulo 4 is a quarter turn the other way, so rotation stays in 0..3; e.g. from
		// 0 a clockwise call gives 3 and a counter-clockwise call gives 1.
		rotation += ccw ? 1 : 3;
		rotation %= 4;
	}

	public final void toggle() {
		this.selected = !this.selected;
		invalidate();
		if (token != null) {
		}
	}

	@Override
	public final void toggleSelected() {
		toggle();
	}

	public final void commitRotation() {
		if (token != null) {
		}
		this.savedRotation = rotation;
	}

	@Override
	public final boolean isEmpty() {
		return true;
	}

	// ------------------------------------------------------------------------
	// ---------- public element
	// ------------------------------------------------------------------------

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public final RectF getBounds() {
		return displayBounds;
	}

	@Override
	public final Leaf getContainer() {
		return this;
	}

	// ------------------------------------------------------------------------
	// ---------- view
	// ------------------------------------------------------------------------

	@Override
	protected void onDraw(Canvas canvas) {
		RectF dest;
		// At 90 or 270 degrees the target box is swapped about the centre so the turned bitmap
		// still fills the view, e.g. a 100x40 view gives a 40x100 box.
		if (rotation % 2 == 0)
			dest = new RectF(viewBounds);
		else {
			// swap width and height for quarter turns
			float w2 = viewBounds.width() / 2f;
			float h2 = viewBounds.height() / 2f;
			float cx = viewBounds.centerX();
			float cy = viewBounds.centerY();

			dest = new RectF(cx - h2, cy - w2, cx + h2, cy + w2);
		}

		// Half the padding plus one pixel keeps the image clear of the border, which is drawn on
		// the one-pixel innerBounds.
		dest.inset(padding / 2f + 1f, padding / 2f + 1f);
		// save and restore keep the rotation on the bitmap only, so the selection border is drawn
		// unturned.
		canvas.save();
		canvas.rotate(rotation * 90, dest.centerX(), dest.centerY());
		if (bitmap != null)
			canvas.drawBitmap(bitmap, null, dest, null);
		canvas.restore();

		if (selected)
			canvas.drawRoundRect(innerBounds, padding, padding, borderPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getWidth() > getHeight())
			padding = getHeight() / paddingDivisor;
		else
			padding = getWidth() / paddingDivisor;
	}

}
