/*
 * Message payload the worker posts to the request's Handler: the bitmap, null when the page could
 * not be rendered, and the request's tag, so the receiver can match it to its request.
 */
package com.zensatro.notesmobile.feature.thumbnail;

import android.graphics.Bitmap;

public class ThumbnailResult {

	// ===============================
	// Fields
	// ===============================

	private final Bitmap bitmap;
	private final Object tag;

	// ===============================
	// Constructor
	// ===============================

	public ThumbnailResult(Bitmap bitmap, Object tag) {
		super();
		this.bitmap = bitmap;
		this.tag = tag;
	}

	// ===============================
	// Getters & Setters
	// ===============================

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Object getTag() {
		return tag;
	}

}
