/*
 * Stores bitmaps as PNG files in a size-bounded LRU directory under the app's cache directory,
 * keyed by string, with one value per entry. The constructor opens the cache. put compresses a
 * bitmap through an editor and then commits or aborts it, get decodes a snapshot's stream, remove
 * deletes one entry, and clear deletes the whole directory and reopens it with the same directory
 * and size. Most IO failures are logged and swallowed, but a failure to open becomes a
 * RuntimeException.
 */
package com.zensatro.notesmobile.feature.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskImageCache {
	
	/**
	 * Not final because clear() replaces it with a freshly opened instance.
	 */
	private DiskLruCache diskLruCache = null;
	/**
	 * PNG is lossless, so the quality argument of 100 passed to compress has no effect.
	 */
	private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

	/**
	 * uniqueName is the subdirectory under getCacheDir(), and diskCacheSize is the byte limit past
	 * which DiskLruCache evicts the least recently used entries.
	 */
	public DiskImageCache(Context context, String uniqueName, int diskCacheSize) {
		
		try {
			// VALUE_COUNT of 1 means index 0 is the only value stream, which is the one
			// writeBitmap and get use; a changed APP_VERSION makes DiskLruCache discard what is
			// already on disk.
			diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName),
					APP_VERSION, 
					VALUE_COUNT, 
					diskCacheSize);
		} catch (IOException e) {
			Log.e("DiskLruImageCache", "Can't crate DiskLruCache on " + context.getCacheDir() + ".", e);
			// Opening failure is unchecked, so a caller gets no instance rather than one with a
			// null cache.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns compress's result; the stream is closed in finally so the entry's file is complete
	 * before put commits or aborts, and a close failure surfaces as IOException.
	 */
	private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
		boolean result = false; 
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0));
			result = bitmap.compress(compressFormat, 100, out);
		} finally {
			if (out != null) out.close();
		}
		return result;
	}

	/**
	 * Never throws. A null editor from edit(key) means nothing is written. A failed or throwing
	 * compress goes through editor.abort() rather than editor.commit().
	 */
	public void put(String key, Bitmap bitmap) {
		
		DiskLruCache.Editor editor = null;
		try {
			editor = diskLruCache.edit(key);
			
			// DiskLruCache returns null while another editor is open on the same key, so a
			// concurrent put for that key is dropped.
			if (editor == null) {
				return;
			}
			
			if (writeBitmap(bitmap, editor)) {
				diskLruCache.flush();
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			// Aborting releases the editor; otherwise later edit(key) calls would keep returning
			// null.
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IllegalStateException e1) {
				Log.e("DiskLruImageCache", e1.getMessage(), e1);
			} catch (IOException e1) {
				Log.e("DiskLruImageCache", e1.getMessage(), e1);
			}
		} catch (IllegalStateException e) {
			Log.e("DiskLruImageCache", e.getMessage(), e);
		}

	}

	/**
	 * Returns null on a miss, a missing stream, an IOException, or a stream BitmapFactory cannot
	 * decode; inSampleSize 1 keeps full size and inTempStorage gives the decoder a 16 KiB buffer.
	 */
	public Bitmap get(String key) {
		Bitmap result = null;

		DiskLruCache.Snapshot snapshot = null;
		InputStream inputStream = null;
		BufferedInputStream buffIn = null;
		try {
			
			snapshot = diskLruCache.get(key);
			if (snapshot == null) {
				return null;
			}
			
			inputStream = snapshot.getInputStream(0);
			if (inputStream == null) {
				return null;
			}

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inTempStorage = new byte[16 * 1024];
			buffIn = new BufferedInputStream(inputStream);
			result = BitmapFactory.decodeStream(buffIn, null, options);

		} catch (IOException e) {
			Log.e("DiskLruImageCache", "Can't read on disk cache " + key, e);
		} finally {
			// Runs on every path, including the early null returns, so the snapshot is always
			// closed once obtained.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignor) {

				}
			}
			if (buffIn != null) {
				try {
					buffIn.close();
				} catch (IOException ignor) {

				}
			}
			if (snapshot != null) {
				snapshot.close();
			}
		}

		return result;
	}

	/**
	 * The max size and directory are read before delete() so the reopen reuses them; if delete
	 * throws, the error is only logged and the field keeps the old instance.
	 */
	public void clear() {
		
		try {
			long cacheSize = diskLruCache.getMaxSize();
			File directory = diskLruCache.getDirectory();
			diskLruCache.delete();
			
			try {
				diskLruCache = DiskLruCache.open(directory,
						APP_VERSION, 
						VALUE_COUNT, 
						cacheSize);
			} catch (IOException e) {
				Log.e("DiskLruImageCache", "Can't crate DiskLruCache on " + directory + ".", e);
				throw new RuntimeException(e);
			}

		} catch (IOException e) {
			Log.e("DiskLruImageCache", "Can't clear cache.", e);
		}
		

	}

	/**
	 * True only when an entry existed and was removed; a miss or an IOException gives false.
	 */
	public boolean remove(final String key) {
		
		boolean result = false;
		
		try {
			result = diskLruCache.remove(key);
		} catch (IOException e) {
			Log.e("DiskLruImageCache", "Can't clear cache : " + key, e);
		}
		
		return result;

	}



	
	// ========================
	 //        Constants
	// ========================
	 
	 private static final int APP_VERSION = 1;
	 private static final int VALUE_COUNT = 1;
}
