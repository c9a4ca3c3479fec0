package com.zensatro.notesmobile.feature.thumbnail;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LongSparseArray;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * This class stores and manages cached images as thumbnail or data.
 * 
 */
public class CacheManager {
	// cached types
	public enum CacheType {
		// cached thumbnails
		THUMBNAIL,
		// unclassified cached data
		DATA
	}
	
	// Lru cache to store bitmap.
	private final LruCache cache;
	// List of stored keys for thumbnails
	private final LongSparseArray thumbnailKeys;
	// List of stored keys for no thumbnails
	private final LongSparseArray dataKeys;
	// key used for search.
	private final CacheKey lookupKey;

	/**
	 * Automatically compute the cache size (based on the actual memory used by
	 * this application).
	 * 
	 * @param c
	 *            the context.
	 * @return the cache size in bytes.
	 */
	public static int computeCacheSize(Context c) {
		final ActivityManager activityManager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();
		// One quarter of the per-app memory class, in bytes: a memory class of 64 gives 1024 *
		// 1024 * 64 / 4 = 16777216.
		return 1024 * 1024 * memClass / 4;
	}

	/**
	 * Creates a cache manager.
	 * 
	 * @param c
	 *            the context.
	 */
	public CacheManager(Context c) {
		cache = new LruCache(computeCacheSize(c)) {
			@Override
			protected int sizeOf(Object key, Object value) {
				// Entries are weighed in bytes, so the maximum size is a byte budget and eviction
				// follows bitmap memory, not entry count.
				return entrySize((CacheKey) key, (BitmapCacheEntry) value);
			}

			protected int entrySize(CacheKey key, BitmapCacheEntry data) {
				return data.getByteSize();
			}
		};

		// to remove entries by parent key
		thumbnailKeys = new LongSparseArray();
		dataKeys = new LongSparseArray();
		lookupKey = new CacheKey();
	}

	/**
	 * Tracks the key of an entry under its parent.
	 * 
	 * @param parentId
	 *            identifier of the parent of subkey.
	 * @param key
	 *            entry key to add.
	 */
	private synchronized void trackKey(long parentId, CacheKey key) {
		// Thumbnail and data keys are tracked apart, so evicting one type leaves the other's list
		// intact.
		LongSparseArray keys = key.type == CacheType.THUMBNAIL ? thumbnailKeys : dataKeys;
		List bitmapKeys = (List) keys.get(parentId);
		if (bitmapKeys == null) {
			bitmapKeys = new ArrayList();
			keys.put(parentId, bitmapKeys);
		}
		// A page id is listed once per parent however often it is put.
		if (!bitmapKeys.contains(key.pageId)) {
			bitmapKeys.add(key.pageId);
		}
	}

	/** Drops the key list of the parent when it is empty. */
	private void untrackKey(long parentId, CacheKey key) {
		// The page id is taken off the parent's list; the list is dropped once it is empty.
		LongSparseArray keys = key.type == CacheType.THUMBNAIL ? thumbnailKeys : dataKeys;
		List bitmapKeys = (List) keys.get(parentId);
		if (bitmapKeys != null) {
			bitmapKeys.remove(Long.valueOf(key.pageId));
		}
		if (bitmapKeys != null && bitmapKeys.isEmpty()) {
			keys.delete(parentId);
		}
	}

	/** Clear the cache. */
	public void clear() {
		cache.evictAll();
		thumbnailKeys.clear();
		dataKeys.clear();
	}

	/**
	 * Remove the keys related to a parent.
	 * 
	 * @param type
	 *            cache type.
	 * @param parentId
	 *            identifier of the parent of that subkey will be searched.
	 * @return list of removed keys.
	 */
	private List removeKeys(CacheType type, long parentId) {
		LongSparseArray keys = type == CacheType.THUMBNAIL ? thumbnailKeys : dataKeys;
		List bitmapKeys = (List) keys.get(parentId);
		keys.delete(parentId);
		return bitmapKeys;
	}

	/**
	 * Add an entry to the cache and track it.
	 * 
	 * @param parentId
	 *            identifier of the parent of the entry.
	 * @param pageId
	 *            identifier of the entry
	 * @param bitmap
	 *            bitmap of the entry.
	 */
	public void put(long parentId, long pageId, Bitmap bitmap) {
		// put always stores a thumbnail entry, and the key is tracked before the entry is added.
		final CacheKey key = new CacheKey(CacheType.THUMBNAIL, parentId, pageId);
		trackKey(parentId, key);
		cache.put(key, new BitmapCacheEntry(bitmap));
	}

	/**
	 * Remove an entry and untrack it.
	 * 
	 * @param parentId
	 *            identifier of the parent of the entry.
	 * @param pageId
	 *            identifier of the entry to remove.
	 * @param type
	 *            cache type of entry.
	 * @return removed entry.
	 */
	public BitmapCacheEntry remove(long parentId, long pageId, CacheType type) {
		// The shared lookup key is refilled on each call rather than allocated; the cache matches
		// it by equals and hashCode.
		lookupKey.set(type, parentId, pageId);
		untrackKey(parentId, lookupKey);
		return (BitmapCacheEntry) cache.remove(lookupKey);
	}

	/** Remove all the entry whom type and identifier of parent match. */
	public void evictNotebook(long parentId, CacheType type) {
		// Tracking is dropped first. Null means nothing was tracked for this parent and type, so
		// nothing is removed.
		List bitmapKeys = removeKeys(type, parentId);
		if (bitmapKeys != null) {
			for (Long pageId : (List<Long>) bitmapKeys) {
				lookupKey.set(type, parentId, pageId);
				cache.remove(lookupKey);
			}
		}
	}

	/**
	 * Has bitmap.
	 * 
	 * @param parentId
	 *            the parent identifier.
	 * @param pageId
	 *            the page identifier.
	 * @return value indicating whether specified parent/page has bitmap.
	 */
	public boolean contains(long parentId, long pageId) {
		lookupKey.set(CacheType.THUMBNAIL, parentId, pageId);
		// A get also marks the entry as most recently used.
		return cache.get(lookupKey) != null;
	}

	/**
	 * Gets the bitmap.
	 * 
	 * @param parentId
	 *            the parent identifier.
	 * @param pageId
	 *            the page identifier.
	 * @return the bitmap.
	 */
	public Bitmap get(long parentId, long pageId) {
		lookupKey.set(CacheType.THUMBNAIL, parentId, pageId);
		BitmapCacheEntry data = (BitmapCacheEntry) cache.get(lookupKey);        
		return data == null ? null : data.getBitmap();
	}
}
