/*
 * Builds a page view that can be given a size without a parent layout pass: the extra constructor
 * stacks an optional overlay and the four layers, then measures and lays the view out at once.
 * Every layout then recomputes the page scale from the view's size before the children are
 * positioned.
 */
package com.zensatro.msat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zensatro.msat.controller.ItemSelectionListener;

public class DisplayView extends BaseView implements ItemSelectionListener {

	public DisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisplayView(Context context) {
		super(context);
	}

	public DisplayView(Context context, int width, int height, View overlay) {
		this(context);
		if (overlay != null) {
			// Each layer fills this view.
			overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			this.addView(overlay);
		}

		// The stacking here differs from BaseView's: overlay at the bottom, then media, words,
		// strokes, and drawings on top.
		this.mediaContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(this.mediaContainer);
		this.wordContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(this.wordContainer);
		this.strokeContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(this.strokeContainer);
		this.drawingContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.addView(this.drawingContainer);
		// EXACTLY forces the given size minus one.
		int widthSpec = MeasureSpec.makeMeasureSpec(width - 1, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height - 1, MeasureSpec.EXACTLY);
		this.measure(widthSpec, heightSpec);
		// layout() runs onLayout, which calls updatePageScale; with no page size set yet that call
		// returns early, so the scale is first set when onPageSizeChanged arrives.
		this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		return;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Scale first, so the layers, which listen to the transform, already have it when super
		// positions them.
		this.updatePageScale(this.getWidth(), this.getHeight());
		super.onLayout(changed, l, t, r, b);
		return;
	}
}
