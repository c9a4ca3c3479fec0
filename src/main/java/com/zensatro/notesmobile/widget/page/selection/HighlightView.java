package com.zensatro.notesmobile.widget.page.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * HighlightView
 *
 */
public class HighlightView extends View implements TransformListener {
	/**
	 * List of highlighted rectangles
	 */
	protected final List highlightRects;
	/**
	 * paint
	 */
	protected final Paint paint;
	/**
	 * color
	 */
	private final int highlightColor = 0x3C33B5E5;
	/**
	 * PageTransform
	 */
	private PageTransform pageToScreen;

	/**
	 * {@inheritDoc}
	 */
	public HighlightView(Context context) {
		super(context);
		this.highlightRects = new ArrayList();
		this.paint = new Paint();
		initPaint();
	}

	/**
	 * {@inheritDoc}
	 */
	public HighlightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.highlightRects = new ArrayList();
		this.paint = new Paint();
		initPaint();
	}

	/**
	 * {@inheritDoc}
	 */
	public HighlightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.highlightRects = new ArrayList();
		this.paint = new Paint();
		initPaint();
	}

	/**
	 * For initializing paint
	 */
	private void initPaint() {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Runs from the constructors through the override below, which clears highlightRects, so
		// the list must exist before this call.
		setVisibility(GONE);
	}

	/**
	 * Highlights a single rectangle, or hides the view when it is null.
	 *
	 * @param bounds
	 *            the rectangle to highlight
	 */
	public void setCandidateHighLight(RectF bounds) {
		this.highlightRects.clear();
		// A null bounds is added, then cleared again by setVisibility(GONE), so onDraw never meets
		// it.
		this.highlightRects.add(bounds);
		this.paint.setColor(highlightColor);
		this.setVisibility(bounds == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * Highlights the given rectangles with the given color.
	 *
	 * @param rects
	 *            the rectangles to highlight
	 * @param color
	 *            the highlight color
	 */
	public void setHighlights(Collection rects, int color) {
		this.highlightRects.clear();
		// Element references are copied, not the RectF objects. An empty collection still shows
		// the view, with nothing drawn.
		this.highlightRects.addAll(rects);
		this.paint.setColor(color);
		this.setVisibility(View.VISIBLE);
	}

	/**
	 *
	 * @return List of highlighted RectF
	 */
	public List getHighlightRects() {
		// This is the live list, not a copy; hiding the view empties it.
		return highlightRects;
	}

	/**
	 * @param canvas
	 *            the canvas to draw on
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Rectangles are in page coordinates, so pageToScreen must be set before the view is
		// drawn.
		canvas.concat(pageToScreen.getPageToScreenMatrix());
		for (Iterator iter = highlightRects.iterator(); iter.hasNext();) {
			RectF rect = (RectF) iter.next();
			canvas.drawRect(rect, paint);
		}
		canvas.restore();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPageToScreenTransformChanged(PageTransform pageToScreen) {
		this.pageToScreen = pageToScreen;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisibility(int visibility) {
		// Any hidden state drops the rectangles, so showing the view again needs new ones.
		if (visibility != View.VISIBLE) {
			highlightRects.clear();
		}
		super.setVisibility(visibility);
	}
}
