package com.zensatro.notesmobile.feature.thumbnail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Represents a thumbnail.
 * 
 */
public class BitmapCacheEntry {
	// The actual bitmap.
	private Bitmap bitmap;
	// Raw data.
	private byte[] data;

	public BitmapCacheEntry(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.data = null;
	}
	
	public BitmapCacheEntry() {
	}

	public Bitmap getBitmap(){
		return bitmap;
	}
	
	/**
	 * Gets the byte size.
	 * 
	 * @return the size in bytes.
	 */
	@SuppressLint("NewApi")
	public int getByteSize() {
		if (bitmap != null) {
			// getByteCount exists from API 12; earlier, row bytes times height gives the size,
			// e.g. 200 x 260 ARGB_8888 is 800 * 260 = 208000 bytes.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() : bitmap
					.getRowBytes() * bitmap.getHeight();
		} else if (data != null) {
			return data.length;
		}
		// An entry with neither bitmap nor data weighs 0 in the cache.
		return 0;
	}
}
