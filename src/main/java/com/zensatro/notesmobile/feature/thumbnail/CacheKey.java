package com.zensatro.notesmobile.feature.thumbnail;

import com.zensatro.notesmobile.feature.thumbnail.CacheManager.CacheType;

/**
 * Cache key for a cached entry.
 * 
 */
public class CacheKey {
	// identifier of parent.
	public long notebookId; 
	// identifier of child.
	public long pageId; 
	// entry type
	public CacheType type;

	/** Called for look-ups only; DO NOT use it as an entry key. */
	public CacheKey() {
	}

	public CacheKey(CacheType type, long notebookId, long pageId) {
		this.type = type;
		this.notebookId = notebookId;
		this.pageId = pageId;
	}

	/** set notebookId and pageId. */
	public void set(CacheType type, long notebookId, long pageId) {
		this.type = type;
		this.notebookId = notebookId;
		this.pageId = pageId;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof CacheKey) {
			CacheKey otherKey = (CacheKey) o;
			if (otherKey != null) {
				return otherKey.type == this.type
						&& otherKey.notebookId == this.notebookId
						&& otherKey.pageId == this.pageId;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Only the low 32 bits survive the cast, so different keys can share a hash, and equals
		// tells them apart. Notebook 1, page 2, ordinal 0 gives 1048576 + 32 = 1048608. type must
		// be set before hashing.
		return (int) ( (notebookId << 20) + (pageId << 4)
				+ type.ordinal() );
	}

}
