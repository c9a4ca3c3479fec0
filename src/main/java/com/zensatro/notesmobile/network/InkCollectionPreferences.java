package com.zensatro.notesmobile.network;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zensatro.notesmobile.R;

import java.io.File;

/**
 * The user's consent to share handwriting samples, and the folder where collected samples wait.
 */
public final class InkCollectionPreferences {

	private static final String KEY_STATE = "SHARED_PREF_INK_COLLECTION:state";

	private InkCollectionPreferences() {
	}

	public static boolean isInkCollectionEnabled(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_STATE, false);
	}

	public static void setInkCollectionEnabled(final Context context, final boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_STATE, enabled).commit();
	}

	/** Consent given and the feature on in this build. */
	public static boolean isCollectionAllowed(final Context context) {
		return context.getResources().getBoolean(R.bool.ink_collection_enabled) && isInkCollectionEnabled(context);
	}

	/** Deletes the collected samples waiting to be sent. */
	public static void clearCache(final Context context) {
		final File[] files = getFolder(context).listFiles();
		if (files != null) {
			for (final File file : files) {
				if (file.getName().endsWith(".itf")) {
					file.delete();
				}
			}
		}
	}

	/** Deletes the temporary export file. */
	public static void deleteCacheFile(final Context context) {
		new File(getFolder(context), "tmp.itf").delete();
	}

	/**
	 * Called once a Wi-Fi network is up, when collected samples may be sent. There is no
	 * collection server to send them to, so they stay in the folder.
	 */
	public static void onWifiConnected(final Context context) {
	}

	private static File getFolder(final Context context) {
		return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
	}
}
