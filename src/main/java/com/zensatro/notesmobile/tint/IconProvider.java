/*
 * Produces tinted copies of an icon: the base image is drawn with a solid color applied through
 * SRC_ATOP, and then an untinted overlay, at first the mask image, is drawn on top at the same
 * origin.
 */
package com.zensatro.notesmobile.tint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class IconProvider {

	private final Paint paint;
	private final Bitmap base;
	private Bitmap overlay;

	public IconProvider(Resources resources, int iconId, int iconMaskId) {
		// Both decoded images are kept as mutable ARGB_8888 copies.
		base = BitmapFactory.decodeResource(resources, iconId).copy(Config.ARGB_8888, true);
		overlay = BitmapFactory.decodeResource(resources, iconMaskId).copy(Config.ARGB_8888, true);
		paint = new Paint();
	}

	public void setOverlay(Resources resources, int iconOverlayId) {
		overlay = BitmapFactory.decodeResource(resources, iconOverlayId).copy(Config.ARGB_8888, true);
	}

	public Bitmap tint(int color) {
		// SRC_ATOP keeps the base's alpha, so transparent pixels stay transparent and every
		// visible pixel takes the color; the paint is reused, so each call replaces the previous
		// filter.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		// Each call returns a new bitmap the size of the base, and any part of the overlay beyond
		// that size is clipped.
		final Bitmap tinted = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Config.ARGB_8888);
		final Canvas canvas = new Canvas(tinted);
		canvas.drawBitmap(base, 0, 0, paint);
		canvas.drawBitmap(overlay, 0, 0, null);
		return tinted;
	}

}
