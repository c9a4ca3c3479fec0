/*
 * Application class that loads the StylusCore native library when the class loads. In onCreate it
 * builds process-wide cache objects and exposes them through static getters.
 */
package com.zensatro.notesmobile;

import android.app.Application;
import android.content.Context;

import com.zensatro.notesmobile.feature.thumbnail.CacheManager;
import com.zensatro.notesmobile.feature.thumbnail.DiskImageCache;

public class NotesMobileApplication extends Application {
	private static CacheManager cacheManager;
	private static DiskImageCache thumbnailCache;
	private static Context appContext;

	static {
		System.loadLibrary("StylusCore");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		cacheManager = new CacheManager(getApplicationContext());

		String cachePath = "thumbnails";
		int maxSizeMB = 20;
		// The size limit is passed in bytes: 20 * 1024 * 1024 = 20971520.
		thumbnailCache = new DiskImageCache(getApplicationContext(), cachePath, maxSizeMB*1024*1024);
		appContext = getApplicationContext();
	}

	/**
	 * These static fields stay null until onCreate has run.
	 */
	public static CacheManager getCacheManager() {
		return cacheManager;
	}

	public static DiskImageCache getThumbnailCache() {
		return thumbnailCache;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
