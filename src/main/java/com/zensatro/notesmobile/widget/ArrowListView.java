/*
 * Draws an untinted arrow bitmap at the right edge beside one list item after the rows are drawn,
 * without the margins, tinting or activation of ArrowGridView. The visibility flag survives saved
 * state: the superclass state is nested in a Bundle under "instanceState" beside the flag.
 * Restoring unpacks the flag first, then hands the inner state to ListView. The arrow position is
 * not saved.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.zensatro.notesmobile.R;

public class ArrowListView extends ListView {

	private int arrowPosition = ListView.INVALID_POSITION;
	private Bitmap arrowBitmap;
	private int arrowHeight;
	private int arrowWidth;
	private boolean arrowVisible = true;

	public ArrowListView(Context context) {
		super(context);
		loadArrowBitmap();
	}

	public ArrowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadArrowBitmap();
	}

	public ArrowListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadArrowBitmap();
	}

	private void loadArrowBitmap() {
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notebook_add_arrow_bg);
		arrowHeight = arrowBitmap.getHeight();
		arrowWidth = arrowBitmap.getWidth();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		Parcelable instanceState = super.onSaveInstanceState();
		bundle.putParcelable("instanceState", instanceState);

		bundle.putBoolean("ArrowListView:arrowVisible", arrowVisible);

		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Any other Parcelable goes to ListView unchanged, so state not wrapped by
		// onSaveInstanceState here is still accepted.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// A missing key reads as false, which hides the arrow.
			arrowVisible = bundle.getBoolean("ArrowListView:arrowVisible");

			Parcelable instanceState = bundle.getParcelable("instanceState");
			super.onRestoreInstanceState(instanceState);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	public void setArrowItem(int pos) {
		arrowPosition = pos;
	}

	public void setArrowVisible(boolean visible) {
		arrowVisible = visible;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();
		// INVALID_POSITION (-1) never falls in the visible range, so nothing is drawn until
		// setArrowItem is called.
		if (arrowVisible && arrowPosition >= firstVisible && arrowPosition <= lastVisible) {
			View selectedChild = getChildAt(arrowPosition - firstVisible);
			if (selectedChild != null) {
				Rect rect = new Rect();
				offsetDescendantRectToMyCoords(selectedChild, rect);
				// Integer division rounds an odd difference down before it becomes a float.
				float remainingSpace = (selectedChild.getHeight() - arrowHeight) / 2;
				// Here the test is rect.top < arrowHeight, and half the arrow height is added or
				// subtracted. For example, top 10, remainingSpace 27 and arrowHeight 40 give 10 +
				// 27 + 20 = 57, so the arrow shows at full width.
				float leftPart = rect.top < arrowHeight ? rect.top + remainingSpace + arrowHeight / 2 : getHeight() - rect.bottom - remainingSpace
						- arrowHeight / 2;
				// Full width once leftPart reaches 20, shrinking linearly below that; a negative
				// leftPart places the bitmap past the right edge.
				float width = Math.min(arrowWidth, leftPart / 20 * arrowWidth);

				canvas.drawBitmap(arrowBitmap, getWidth() - width, rect.top + remainingSpace, null);
			}
		}
	}

}
