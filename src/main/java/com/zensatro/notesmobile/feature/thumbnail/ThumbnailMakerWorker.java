package com.zensatro.notesmobile.feature.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Drains the maker's queue, then exits and clears the cancelled set. The maker starts a new worker
 * on the next submit.
 */
class ThumbnailMakerWorker implements Runnable {

	
	// ====================================================
	 // Fields
	 // ====================================================

	final ThumbnailMaker maker;
	
	// ====================================================
	 // Constructors
	 // ====================================================
	 
	ThumbnailMakerWorker(ThumbnailMaker maker) {
		super();
		this.maker = maker;
	}

	// ====================================================
	 // Methods for Interfaces
	 // ====================================================
	 

	@Override
	public void run() {

		Thread.currentThread().setName("ThumbnailMakerTask");
		
		do {
			
			ThumbnailRequest request;
			// Under the maker's lock, so a submit either is polled here or, once the queue is found
			// empty, starts a new worker.
			synchronized (maker) {
				request = (ThumbnailRequest) maker.queue.poll();

				if (request == null) {
					// An empty queue ends this thread.
					maker.thread = null;
					break;
				}
			}

			final String key = request.getKey();
			// Only a fresh render is written to disk. Disk hits and renders both go into the
			// memory cache.
			Bitmap result = maker.cacheManager.get(request.getNoteId(), request.getPageId());
			if (result == null) {
				// No result : looking for it on disk cache
				result = maker.diskCache.get(key);
				if (result == null) {
					// No result ? We have to render the page thumbnail
					result = maker.renderThumbnail(request.getNoteId(), request.getPageId());

					// Store the new thumbnail to disk cache
					if (result != null) {
						maker.diskCache.put(key, result);
					}

				}

				// Store the new thumbnail to memory cache
				maker.cacheManager.put(request.getNoteId(), request.getPageId(), result);
			}

			// If this request is cancelled, we just remove it from canceled list
			if (!maker.cancelled.contains(request)) {
				
				final Handler handler = request.getHandler();
				if (handler != null) {
					ThumbnailResult thumbnailResult = new ThumbnailResult(result, request.getTag());
					Message msg = new Message();
					msg.obj = thumbnailResult;
					// The bitmap may be null when the page has no data.
					handler.sendMessage(msg);
				}
				
			} else {
				// A cancelled result is still cached; only delivery is skipped. Removing it keeps
				// the set from growing.
				maker.cancelled.remove(request);
			}
			
			waitForWork();

		} while (true);

		maker.cancelled.clear();

	}
	
	/**
	 * Idles at most 2 s, and only when the queue is empty. submit's notify cuts it short. An
	 * interruption is only logged.
	 */
	private void waitForWork() {

		if (maker.queue.isEmpty()) {

			try {
				synchronized (maker.waitLock) {
					maker.waitLock.wait(2000l);
				}
			} catch (InterruptedException e) {
				Log.e("Thumbnailer", "InterruptedException !", e);
			}

		}

	}

}
