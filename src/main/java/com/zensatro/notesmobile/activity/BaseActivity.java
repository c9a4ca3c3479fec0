package com.zensatro.notesmobile.activity;

import android.os.Environment;

/**
 * Base of the main screen: tells when the external storage holding the notes is ready.
 */
public class BaseActivity extends InAppActivity {

	/**
	 * @return true when the external storage is mounted
	 */
	protected boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Called before onCreate when this configuration can't show the screen yet (the page size is
	 * measured first and the activity restarts): the purchase setup is skipped.
	 */
	protected void showUnsupported() {
		onSetupDone();
	}

	/**
	 * Called once the content is created, when the storage is mounted.
	 */
	protected void onStorageReady() {
	}

	@Override
	protected void onContentReady() {
		if (isStorageAvailable()) {
			onStorageReady();
		}
	}
}
