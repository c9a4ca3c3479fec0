/*
 * Extends the sticky-header list so that it paints a bitmap arrow at the right edge, beside one
 * chosen list position. The constructors read the arrow image from XML attributes. setArrowItem
 * picks the position and setArrowVisible turns drawing on or off. dispatchDraw draws the arrow
 * after the children, but only while that position is on screen. Visibility survives a state save
 * and restore through a Bundle that wraps the parent's state.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class ArrowStickyListHeadersListView extends StickyListHeadersListView {

	private Bitmap arrowBitmap;
	private int arrowWidth;
	private int arrowHeight;
	/**
	 * -1 lies before every visible position, so no arrow is drawn until setArrowItem is called.
	 */
	private int arrowItem = -1;
	private boolean arrowVisible = true;

	public ArrowStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadArrowAttributes(attrs);
	}

	public ArrowStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadArrowAttributes(attrs);
	}

	private void loadArrowAttributes(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowStickyListHeadersListView);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inMutable = true;

		try {
			// Reads the styleable's first attribute. If it names no decodable image,
			// decodeResource returns null and getHeight throws.
			int id = array.getResourceId(0, 0);
			arrowBitmap = BitmapFactory.decodeResource(getResources(), id, opt);
			arrowHeight = arrowBitmap.getHeight();
			arrowWidth = arrowBitmap.getWidth();
		} finally {
			// Recycled in finally so the TypedArray is released even when decoding throws.
			array.recycle();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle data = new Bundle();
		Parcelable superState = super.onSaveInstanceState();
		// The parent's state is nested under its own key so onRestoreInstanceState can unwrap it
		// before handing it to super.
		data.putParcelable("instanceState", superState);
		data.putBoolean("ArrowListView:arrowVisible", arrowVisible);

		return data;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A non-Bundle state goes unchanged to the parent and leaves arrowVisible as it is.
		if (state instanceof Bundle) {
			Bundle data = (Bundle) state;
			arrowVisible = data.getBoolean("ArrowListView:arrowVisible");
			super.onRestoreInstanceState(data.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	public void setArrowItem(int position) {
		arrowItem = position;
	}

	public void setArrowVisible(boolean visibility) {
		arrowVisible = visibility;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int whichTop = getFirstVisiblePosition();
		int whichBottom = getLastVisiblePosition();

		if (!arrowVisible || arrowItem < whichTop || arrowItem > whichBottom)
			return;

		// Children are indexed from the first visible position: with first visible 10 and
		// arrowItem 12, the arrow's row is child 2.
		View topHeaderView = getChildAt(arrowItem - whichTop);

		if (topHeaderView != null) {
			Rect head = new Rect();
			// An empty Rect offset this way lands on the child's top-left corner in list
			// coordinates, so head.top and head.bottom both equal the child's top.
			offsetDescendantRectToMyCoords(topHeaderView, head);

			// Every such child is cast to WrapperView, so any other child type throws
			// ClassCastException.
			WrapperView headerSession = (WrapperView) topHeaderView;

			int headerHeight = 0;
			float arrowVerticalOffset = 0;

			if (headerSession.header != null) {
				headerHeight = headerSession.header.getHeight();
				headerHeight /= 2;
			}

			// Uses integer division: a child of 100, an arrow of 20 and a header of 40 give
			// headerHeight 20 and an offset of 40 + 20 = 60.
			arrowVerticalOffset = (topHeaderView.getHeight() - arrowHeight) / 2 + headerHeight;

			float leftEdge = 0;

			if (head.top + headerHeight >= arrowHeight) {
				leftEdge = getHeight() - head.bottom - arrowVerticalOffset - arrowHeight / 2;
			} else {
				leftEdge = headerHeight + head.top + arrowHeight / 2;
			}

			// The arrow slides in from the right and is fully shown once leftEdge reaches 20. With
			// arrowWidth 30, a leftEdge of 10 shows 15 pixels.
			float arrowWidthOffset = Math.min(arrowWidth, leftEdge / 20.0f * arrowWidth);

			canvas.drawBitmap(arrowBitmap, getWidth() - arrowWidthOffset, head.top + arrowVerticalOffset, null);
		}
	}
}
