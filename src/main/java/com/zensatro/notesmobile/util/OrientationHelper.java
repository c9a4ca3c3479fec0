/*
 * Locks an activity to the sensor-driven variant of its portrait or landscape orientation, or
 * releases the lock. The chosen orientation is kept in default shared preferences, where
 * applySavedOrientation reads it back together with a lock flag.
 */
package com.zensatro.notesmobile.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.zensatro.notesmobile.R;

public class OrientationHelper {

    /**
     * Any value other than portrait or landscape leaves the requested orientation unchanged.
     */
    public static void applyOrientation(Activity activity, int currentOrientation) {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static void resetOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * With no lock flag stored, the lock defaults to off. With the lock on but no orientation
     * stored, portrait is used.
     */
    public static void applySavedOrientation(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        boolean lock = preferences.getBoolean(activity.getString(R.string.pref_orientationLock), false);
        if (lock) {
            int defaultOrientation = Configuration.ORIENTATION_PORTRAIT;
            int orientation = preferences.getInt(activity.getString(R.string.pref_orientation), defaultOrientation);
            applyOrientation(activity, orientation);
        } else {
            resetOrientation(activity);
        }
        
    }

    /**
     * Only the orientation is written here, not the lock flag that applySavedOrientation reads.
     */
    public static void setOrientationLock(Activity activity, Boolean checked) {
        if (checked) {
            Configuration config = activity.getResources().getConfiguration();
            int orientation = config.orientation;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // commit writes synchronously, so the value is stored before the orientation is
            // applied.
            preferences.edit().putInt(activity.getString(R.string.pref_orientation), orientation).commit();

            applyOrientation(activity, orientation);
        } else {
            resetOrientation(activity);
        }
        
    }

}
