package com.zensatro.notesmobile.widget.page.selection;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zensatro.notesmobile.R;

/**
 * Collection of drawables and dimensions used for the selection.
 * 
 * 
 */
public class SelectionDrawables {
	/**
	 * Each instance loads its own Drawable objects; holders of the same instance share them,
	 * bounds included.
	 */
	public final Drawable startHandle;
	public final Drawable endHandle;
	public final Drawable rotateHandle;
	public final Drawable closeHandle;
	public final Drawable frameDrawable;
	/** Square drawn at each resize handle and the stretch handle on the right edge. */
	public final Drawable handleDrawable;
	public final Drawable rightHandleDrawable;
	/**
	 * Whole pixels from getDimensionPixelSize.
	 */
	public final int handlePadding;
	public final int handleSize;
	public final int handleOffset;

	/**
	 * Default and sole constructor.
	 * 
	 * @param resources
	 *            Used to get the drawables and dimensions.
	 */
	public SelectionDrawables(Resources resources) {
		startHandle = resources.getDrawable(R.drawable.selecthandle_left_icon);
		endHandle = resources.getDrawable(R.drawable.selecthandle_right_icon);
		rotateHandle = resources.getDrawable(R.drawable.rotate_handle);
		closeHandle = resources.getDrawable(R.drawable.close_handle);
		handlePadding = resources
				.getDimensionPixelSize(R.dimen.selection_handle_padding);
		handleSize = resources.getDimensionPixelSize(R.dimen.handle_size);
		// Read from selection_margin, not from a handle dimension.
		handleOffset = resources
				.getDimensionPixelSize(R.dimen.selection_margin);
		frameDrawable = resources.getDrawable(R.drawable.selection_frame);
		handleDrawable = resources.getDrawable(R.drawable.resize_handle);
		rightHandleDrawable = resources.getDrawable(R.drawable.right_handle);
	}
}
