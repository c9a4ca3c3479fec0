package com.zensatro.notesmobile.feature.thumbnail;

import com.zensatro.notesmobile.bean.NotebookHeader;

/**
 * This loader allows to store an entry into a cache and retrieve it back.
 * 
 */
public abstract class CachedLoader {
	// Cache manager.
	protected final CacheManager cache;

	/**
	 * Creates a new cached loader.
	 * 
	 * @param cache
	 *            cache manager to use for caching entries.
	 */
	public CachedLoader(CacheManager cache) {
		// Copies of a loader pass the same manager on, so entries one stores are seen by the
		// others.
		this.cache = cache;

	}

	/**
	 * Loads data related to a notebook in the following way: first try to find
	 * data in the cache, unless forced. If none can be found, create new data
	 * and store it in the cache.
	 * 
	 * @param notebook
	 *            page holder.
	 * @param pageNum
	 *            page index inside notebook.
	 * @param force
	 *            value to force data to be recreated.
	 * @param pageId
	 *            the identifier of page data to load.
	 * @return data loaded.
	 */
	public Object load(NotebookHeader notebook, int pageNum, long pageId, boolean force) {
		Object data = null;
		// force skips only the look-up; the new result still replaces the cached one.
		if (!force) {
			// try to find data into the cache
			data = lookup(notebook, pageId);
		}
		if (data == null) {
			// try to create new data
			data = render(notebook, pageNum, pageId);
			// A null result is not stored, so the next load renders again.
			if (data != null) {
				// save new data
				store(notebook, pageId, data);
			}
		}
		return data;
	}

	/**
	 * Invalidates the cached entry for the notebook.
	 * 
	 * @param notebook
	 *            page holder.
	 * @param pageId
	 *            the page identifier.
	 */
	public void invalidate(NotebookHeader notebook, long pageId) {
		// remove the entry from cache
		remove(notebook, pageId);
	}

	/**
	 * Removes every entry of the notebook by default, not just one page.
	 */
	public void invalidateAll(NotebookHeader notebook) {
		removeAll(notebook);
	}

	/**
	 * Saves data related to a notebook in cache.
	 * 
	 * @param notebook
	 *            page holder.
	 * @param pageId
	 *            the identifier of page data to store.
	 * @param data
	 *            to save.
	 */
	protected abstract void store(NotebookHeader notebook, long pageId, Object data);

	/**
	 * Looks for data related to a notebook in cache.
	 * 
	 * @param notebook
	 *            page holder.
	 * @param pageId
	 *            the identifier of page data to store.
	 * @return looked up data.
	 */
	protected abstract Object lookup(NotebookHeader notebook, long pageId);

	/**
	 * Creates new data related to a notebook.
	 * 
	 * @param notebook
	 *            page holder.
	 * @param pageNum
	 *            page index inside notebook.
	 * @param pageId
	 *            the page identifier.
	 * @return created data.
	 */
	protected abstract Object render(NotebookHeader notebook, int pageNum, long pageId);

	/**
	 * Removes data related to a notebook in cache.
	 * 
	 * @param notebook
	 *            page holder.
	 * @param pageId
	 *            the page identifier.
	 */
	protected abstract void remove(NotebookHeader notebook, long pageId);

	/**
	 * Removes all data related to a notebook in cache.
	 * 
	 * @param notebook
	 *            page holder.
	 */
	protected abstract void removeAll(NotebookHeader notebook);
}
