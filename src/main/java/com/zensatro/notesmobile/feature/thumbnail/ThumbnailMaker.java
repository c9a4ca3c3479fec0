/*
 * Produces page thumbnails off the caller's thread. enqueue puts requests on a concurrent queue,
 * and a worker thread polls them. For each one it tries the memory cache, then the disk cache,
 * then renders the page, and posts a ThumbnailResult to the request's Handler unless it was
 * cancelled. submit and the worker's poll both lock this object, so a new request is either polled
 * by the running worker or, once the worker has nulled thread on an empty queue, starts a new one.
 * Rendering reuses one shared DisplayView, guarded by its own monitor.
 */
package com.zensatro.notesmobile.feature.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.view.DisplayView;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThumbnailMaker {

	// ====================================================
	// Fields
	// ====================================================

	private final DisplayView		displayView;
	private final DataManager		dataStorage;

	/**
	 * Fixed size of every rendered bitmap and of the shared DisplayView.
	 */
	private final int				width, height;

	/**
	 * Nulled by the worker under this object's lock when it finds the queue empty; submit replaces
	 * it when it is null or dead.
	 */
	Thread							thread;

	/**
	 * ThumbnailRequest has no equals, so membership is by identity: only the instance enqueue
	 * returned can cancel a request. The worker removes each entry as it skips it, and clears the
	 * set when it exits.
	 */
	final Set						cancelled		= Collections.synchronizedSet(new HashSet());
	/**
	 * Between requests the worker waits up to 2000 ms on this lock while the queue is empty.
	 */
	final Object					waitLock		= new Object();
	private final Runnable			worker			= new ThumbnailMakerWorker(this);
	final ConcurrentLinkedQueue	queue			= new ConcurrentLinkedQueue();
	final CacheManager			cacheManager;
	final DiskImageCache			diskCache;

	// ====================================================
	// Constructors
	// ====================================================

	public ThumbnailMaker(final Context context, final CacheManager cacheManager, final DiskImageCache diskCache, final int width, final int height) {
		super();

		this.displayView = new DisplayView(context, width, height, null);
		this.dataStorage = new DataManager(context);
		this.cacheManager = cacheManager;
		this.diskCache = diskCache;
		this.width = width;
		this.height = height;

	}

	public synchronized ThumbnailRequest enqueue(final long noteId, final long pageId, final Handler handler, final Object tag) {

		final ThumbnailRequest request = new ThumbnailRequest(noteId, pageId, handler);
		request.setTag(tag);

		return submit(request);

	}

	private synchronized ThumbnailRequest submit(final ThumbnailRequest request) {

		queue.add(request);

		if (thread == null || !thread.isAlive()) {
			thread = new Thread(worker);
			thread.setPriority(Thread.NORM_PRIORITY);
			thread.start();
		} else if (thread.getState().equals(Thread.State.TIMED_WAITING)) {
			synchronized (waitLock) {
				waitLock.notify();
			}
		}

		return request;

	}

	/**
	 * Removing from the queue drops a request not yet started; if the worker already took it, the
	 * cache is still filled but no message is sent.
	 */
	public void cancelRequest(final ThumbnailRequest request) {

		if (!cancelled.contains(request)) {
			cancelled.add(request);
			queue.remove(request);
		}

	}

	/**
	 * Only queued requests are dropped; one already taken is still delivered.
	 */
	public void cancelAll() {
		queue.clear();
	}

	public void deleteThumbnail(final long noteId, final long pageId) {
		// A throwaway request, used only to derive the ids and the key, for example note 7 page 2
		// gives "7-2".
		final ThumbnailRequest request = new ThumbnailRequest(noteId, pageId, null);
		removeThumbnail(request);
	}

	private void removeThumbnail(final ThumbnailRequest request) {
		// Clears both caches, so the next request for this page renders it again.
		cacheManager.remove(request.getNoteId(), request.getPageId(), CacheManager.CacheType.THUMBNAIL);
		diskCache.remove(request.getKey());
	}

	/**
	 * Returns null when the page is missing or has no data; ARGB_4444 uses 2 bytes per pixel, so
	 * 200 by 300 takes 120,000 bytes.
	 */
	final Bitmap renderThumbnail(final long noteId, final long pageId) {

		Bitmap result = null;

		final PageRecord page = dataStorage.getPageById(pageId);

		if (page != null && page.getData() != null) {

			// Load the page data into a document model.
			final InkController documentModel = new SimpleDocumentModel(displayView.getContext(), false);
			documentModel.fromBytes(page.getData());

			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

			final Canvas canvas = new Canvas(result);

			// The view is shared across calls, so scale, attach, draw and detach must not
			// interleave with another render.
			synchronized (displayView) {

				displayView.updatePageScale(width, height);
				displayView.attachToController(documentModel);
				displayView.setShowDecoration(false);
				displayView.draw(canvas);
				displayView.onItemsCleared(true);

				displayView.detachFromController(documentModel);

				// Release the page manager used for this render
				documentModel.getPageManager().reset();
			}

		}

		return result;

	}

	/**
	 * Reads the memory cache only; it neither queues nor renders.
	 */
	public Bitmap getCachedThumbnail(final long last_selected_page, final long currentPageId) {
		return cacheManager.get(last_selected_page, currentPageId);
	}

	/**
	 * Checks the memory cache only, so false does not mean the disk cache lacks the page.
	 */
	public boolean hasThumbnail(final long noteId, final long pageId) {
		return cacheManager.contains(noteId, pageId);
	}

}
