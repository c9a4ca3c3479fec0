package com.zensatro.resourcemanager.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

public class NetworkUtils {

    /**
     * If storage card was removed.
     */
    public static boolean isStorageRemoved() {
        // Only MEDIA_REMOVED counts; other states such as unmounted return false.
        if (Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())) {
            return true; // external media is not available
        }
        return false;
    }

    /**
     * Check if you have network.
     * 
     * @return true if you have no network connection, false otherwise
     */
    public static boolean isNetworkUnavailable(Context context) {
        // Having no active network, or one that is unavailable or not connected, all count as no
        // network.
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMan.getActiveNetworkInfo() == null || !conMan.getActiveNetworkInfo().isAvailable()
                        || !conMan.getActiveNetworkInfo().isConnected());
    }
}
