package com.zensatro.notesmobile.feature.thumbnail;

import android.content.Context;
import android.util.AttributeSet;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.view.DisplayView;
import com.zensatro.notesmobile.widget.page.BackgroundView;

/**
 * View used to display a page thumbnail.
 * 
 */
public class ThumbnailView extends DisplayView {

	private final BackgroundView background;

	/**
	 * Creates a new instance.
	 * 
	 * @param context the Android context.
	 */
	public ThumbnailView(Context context) {
		super(context);

		// Instantiate the background view
		background = new BackgroundView(context);
		// The background takes the current transform at once, and index 0 places it beneath the
		// other children.
		background.onPageToScreenTransformChanged(getPageToScreenTransform());
		addView(background, 0);

		// Thumbnails are shown without decoration
		setShowDecoration(false);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param context the Android context.
	 * @param attrs the DisplayView attributes.
	 */
	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Instantiate the background view
		background = new BackgroundView(context, attrs);
		background.onPageToScreenTransformChanged(getPageToScreenTransform());
		addView(background, 0);

		// Thumbnails are shown without decoration
		setShowDecoration(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = getMeasuredWidth();
		int parentHeight = getMeasuredHeight();
		// Width wins when both are known. A 600 x 800 page with width 300 gives ratio 0.75 and
		// height 400. When both are 0, the view stays 0 x 0.
		if (parentWidth != 0) {
			// Width known: derive the height from the page ratio
			float pageRatio = getPageWidth() / getPageHeight();
			parentHeight = (int) (parentWidth / pageRatio);
		} else if (parentHeight != 0) {
			// Height known: derive the width from the page ratio
			float pageRatio = getPageHeight() / getPageWidth();
			parentWidth = (int) (parentHeight / pageRatio);
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthSpec, heightSpec);
	}

	@Override
	public void attachToController(InkController controller) {
		super.attachToController(controller);
		// Uses the laid-out size; before the first layout both are 0.
		updatePageScale(getWidth(), getHeight());
	}

	/**
	 * Updates the page background and redraws the view.
	 * 
	 * @param background background identifier.
	 * @param lock lock value.
	 */
	public void updatePage(int background, boolean lock) {
		float pageWidth = getPageWidth();
		float pageHeight = getPageHeight();

		// The grid is built from the page size at this moment, so call again after the page size
		// changes.
		this.background.createGrid(background, lock, pageWidth, pageHeight);

		// Trigger page rendering
		invalidate();
		
	}

	/** Reinflate the view and all its children **/
	public void reinflate() {
		// Re-call onFinishInflate()
		onFinishInflate();
	}
}
