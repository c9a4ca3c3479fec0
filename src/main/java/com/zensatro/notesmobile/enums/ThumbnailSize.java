package com.zensatro.notesmobile.enums;

import com.zensatro.notesmobile.R;

/**
 * Defines the kind of usage for a thumbnail size.
 */
public enum ThumbnailSize {
	/**
	 * Values are dimension resource ids, not pixels; resolve them through Resources.
	 */
	PRIMARY(R.dimen.thumbnail_width_primary, R.dimen.thumbnail_column_width_primary), SECONDARY(R.dimen.thumbnail_width_secondary, R.dimen.thumbnail_column_width_secondary);

	private int mWidthResId, mColWidthResId;

	ThumbnailSize(int width, int colWidth) {
		mWidthResId = width;
		mColWidthResId = colWidth;
	}

	/**
	 * Get the {@link R.dimen} id for the thumbnail width.
	 */
	public int getWidthResId() {
		return mWidthResId;
	}

	/**
	 * Get the {@link R.dimen} id for the column width the thumbnail should be
	 * fitted to.
	 */
	public int getColWidthResId() {
		return mColWidthResId;
	}
}
