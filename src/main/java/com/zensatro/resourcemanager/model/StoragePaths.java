package com.zensatro.resourcemanager.model;

import android.content.Context;

import com.zensatro.resourcemanager.ui.R;

import java.io.File;

/**
 * Local folders of the resource manager and the server timeouts.
 */
public class StoragePaths {

    /** True once a preload folder is set: its packs are then read beside the downloaded ones. */
    public static boolean overrideEnabled;

    /** Preload folder, set through ResourceManagerSettings.setCustomLocation. */
    public static String overrideDirectory;

    /** Connect and read timeouts (ms) of the index download: the short one first, the long one on a retry. */
    public static int shortDelayMs = 3000;
    public static int longDelayMs = 6000;

    public static String getOverrideDirectory() {
        return overrideDirectory;
    }

    /**
     * Folder of the downloaded packs, in the app's private storage; it ends with a separator.
     */
    public static String getBaseDirectory(Context context) {
        File base = new File(context.getFilesDir(), context.getString(R.string.vo_rm_local_path));
        return base.getAbsolutePath() + File.separator;
    }
}
