/*
 * Reads two version strings for the running app: the version name from the package manager and a
 * revision value from the application meta-data, each returned as null when the lookup throws
 * NameNotFoundException.
 */
package com.zensatro.notesmobile.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zensatro.notesmobile.activity.NotebooksActivity;

public abstract class AppVersion {
    
    // ========================================================
    // Public methods
    // ========================================================
    
    public static String getVersionName(Context context) {
        String string = null;
        try {
            // The package name comes from the context, so the activity class only completes the
            // ComponentName.
            ComponentName componentName = new ComponentName(context, NotebooksActivity.class);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            string = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return string;
    }

    public static String getGitRevision(Context context) {
        String string = null;
        try {
            string = ResourceUtils.getMetaDataString(context, "git.revision"); //$NON-NLS-1$
            // The meta-data entry is read as an int and turned into decimal text, then cut to its
            // first 15 characters.
            if (string.length() > 15) {
                string = string.substring(0, 15);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return string;
    }

}
