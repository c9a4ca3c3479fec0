/*
 * Draws an arrow bitmap at the right edge beside one grid item after the children are drawn, and
 * marks that item's view activated. The arrow is decoded as a mutable bitmap, so tintBitmap can
 * recolor it in place. Bright opaque pixels take the hue and saturation of the chosen color and
 * keep their brightness. Margins and the cache color hint come from layout attributes. The setters
 * only change fields, so their effect shows on the next draw, and the arrow narrows as its row
 * nears the top or bottom edge.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.zensatro.notesmobile.R;

public class ArrowGridView extends GridView {

	public static final int ARROW_APP_BACKGROUND = 0;
	public static final int ARROW_PAGE_BACKGROUND = 1;
	/**
	 * Adapter position the arrow points at; INVALID_POSITION (-1) is never in the visible range,
	 * so no arrow is drawn until setArrowItem is called.
	 */
	private int arrowPosition = GridView.INVALID_POSITION;
	private int arrowMarginTop = 0;
	private int arrowMarginBottom = 0;
	private Bitmap arrowBitmap;
	private int arrowHeight;
	private int arrowWidth;
	private boolean arrowVisible = true;
	/**
	 * WHITE counts as untinted: loadArrowBitmap tints only when this differs.
	 */
	private int arrowColor = Color.WHITE;

	public ArrowGridView(Context context) {
		super(context);
		loadArrowBitmap();
	}

	public ArrowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		loadArrowBitmap();
	}

	public ArrowGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		loadArrowBitmap();
	}

	private void loadArrowBitmap() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inMutable lets tintBitmap write back into the decoded bitmap, since setPixels throws on
		// an immutable bitmap.
		o.inMutable = true;
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notebook_add_arrow_bg, o);
		arrowHeight = arrowBitmap.getHeight();
		arrowWidth = arrowBitmap.getWidth();
		if (arrowColor != Color.WHITE) {
			tintBitmap(arrowBitmap, arrowColor);
		}
	}

	// Gives the bright opaque pixels the hue and saturation of the given color
	private void tintBitmap(Bitmap bitmap, int color) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		float[] hsv = new float[3];
		int[] pixels = new int[w * h];

		Color.colorToHSV(color, hsv);
		float h2 = hsv[0];
		float s2 = hsv[1];

		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int index = y * w + x;
				int pixel = pixels[index];
				// Only fully opaque pixels are changed, so transparent areas and antialiased edges
				// keep their colors.
				if (Color.alpha(pixel) == 255) {
					Color.colorToHSV(pixel, hsv);
					// Only near-white pixels (value above 0.9) are recolored. For example, tinting
					// to pure red (hue 0, saturation 1) turns white (0, 0, 1) into red (0, 1, 1).
					if (hsv[2] > 0.9f) {
						hsv[0] = h2;
						hsv[1] = s2;
						pixels[index] = Color.HSVToColor(hsv);
					}
				}
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowGridView);

		arrowMarginTop = a.getDimensionPixelOffset(R.styleable.ArrowGridView_arrowMarginTop, 0);
		arrowMarginBottom = a.getDimensionPixelOffset(R.styleable.ArrowGridView_arrowMarginBottom, 0);
		// The cache color hint defaults to 0 (transparent) when the attribute is absent.
		setCacheColorHint(a.getColor(R.styleable.ArrowGridView_cacheColorHint, 0));
		a.recycle();
	}

	public void setArrowItem(int pos) {
		arrowPosition = pos;
	}

	public void setArrowVisible(boolean visible) {
		arrowVisible = visible;
	}

	public void setArrowDrawable(int type, int color) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inMutable = true;
		if (type == ARROW_APP_BACKGROUND) {
			arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notebook_add_arrow_bg_app, o);
			// The app-background arrow stays untinted; with arrowColor at 0, setArrowColor will
			// tint it for any non-zero color.
			arrowColor = 0;
		} else if (type == ARROW_PAGE_BACKGROUND) {
			arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notebook_add_arrow_bg, o);
			// The freshly decoded bitmap is tinted even if color equals the previous arrowColor, a
			// case that setArrowColor would skip.
			applyArrowColor(color);
		}
	}

	public void setArrowMarginBottom(int margin) {
		this.arrowMarginBottom = margin;
	}

	public void setArrowMarginTop(int margin) {
		this.arrowMarginTop = margin;
	}

	public void setArrowColor(int color) {
		// Skips the full pixel pass when the color is unchanged.
		if (arrowColor != color) {
			applyArrowColor(color);
		}
	}

	private void applyArrowColor(int color) {
		arrowColor = color;
		tintBitmap(arrowBitmap, arrowColor);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();

		if (arrowVisible && arrowPosition >= firstVisible && arrowPosition <= lastVisible) {
			// getChildAt takes an index among the visible children, hence the offset from the
			// first visible position.
			View selectedChild = getChildAt(arrowPosition - firstVisible);
			if (selectedChild != null) {
				// Sets activated on the arrow's child during each draw, so an activated-state
				// background can highlight it.
				selectedChild.setActivated(true);

				Rect rect = new Rect();
				// The rect starts empty, so after the offset both top and bottom hold the child's
				// top edge in this grid's coordinates.
				offsetDescendantRectToMyCoords(selectedChild, rect);
				// Integer division happens before the float conversion, and the result centers the
				// arrow vertically on the child: child 100 and arrow 45 give 27.
				float remainingSpace = (selectedChild.getHeight() - arrowHeight) / 2;
				// Near the top (child top less than arrowHeight + arrowMarginTop), leftPart is the
				// arrow's top minus the top margin. Otherwise it is the space below the arrow's
				// bottom to the grid's bottom, plus arrowMarginBottom.
				float leftPart = rect.top < arrowHeight + arrowMarginTop ? rect.top + remainingSpace - arrowMarginTop : getHeight() - rect.bottom
						- remainingSpace - arrowHeight + arrowMarginBottom;
				// The drawn width grows with leftPart and is full once 20 px remain. For example,
				// arrowWidth 30 and leftPart 10 show 15 px.
				float width = Math.min(arrowWidth, leftPart / 20 * arrowWidth);

				// The full bitmap is drawn from x = getWidth() - width, so it extends past the
				// right edge by arrowWidth - width; a negative leftPart pushes it entirely past
				// that edge.
				canvas.drawBitmap(arrowBitmap, getWidth() - width, rect.top + remainingSpace, null);
			}
		}
	}

}
