package com.zensatro.notesmobile.feature.thumbnail;

import android.graphics.Bitmap;

import com.zensatro.notesmobile.bean.NotebookHeader;

/**
 * Manager for image.
 * 
 */
public abstract class BitmapThumbnailLoader extends CachedLoader {

	/**
	 * Creates an image manager.
	 */
	public BitmapThumbnailLoader(CacheManager cache) {
		super(cache);
	}

	@Override
	protected void store(NotebookHeader parent, long pageId, Object data) {
		// Everything this loader stores is a thumbnail, the same type remove and removeAll use.
		cacheBitmap(parent, pageId, (Bitmap) data);
	}

	@Override
	protected Object lookup(NotebookHeader parent, long pageId) {
		return getCachedBitmap(parent, pageId);
	}

	@Override
	protected void removeAll(NotebookHeader parent) {
		// Drops every thumbnail tracked for the notebook id, whatever its page.
		cache.evictNotebook(parent.getId(), CacheManager.CacheType.THUMBNAIL);
	}

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Creates a copy of this loader.
	 * 
	 * @return the copy.
	 */
	public abstract BitmapThumbnailLoader copy();

	/**
	 * Gets the cached bitmap.
	 * 
	 * @param parent
	 *            the parent notebook.
	 * @param pageId
	 *            the page identifier.
	 * @return the cached bitmap, or null if none.
	 */
	protected Bitmap getCachedBitmap(NotebookHeader parent, long pageId) {
		// Entries are keyed on the notebook id, so headers with the same id share entries.
		return cache.get(parent.getId(), pageId);
	}

	/** put the given bitmap into the cache. */
	protected void cacheBitmap(NotebookHeader parent, long pageId, Bitmap img) {
		cache.put(parent.getId(), pageId, img);
	}

	@Override
	protected void remove(NotebookHeader notebook, long pageId) {
		cache.remove(notebook.getId(), pageId, CacheManager.CacheType.THUMBNAIL);
	}

}
