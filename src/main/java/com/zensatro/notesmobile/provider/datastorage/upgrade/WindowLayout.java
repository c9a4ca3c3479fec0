package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Utility class to compute the initial page bounds from the current display configuration.
 */
class WindowLayout {
    
    /**
     * Returns the initial page bounds, based on the current display configuration.
     * 
     * @param context the context.
     * @return the page bounds, in pixels.
     */
    public static Rect computeBounds(final Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final boolean landscape = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        final boolean menuAlwaysDisplayed = (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1);
        final boolean showGhostLettersToggle = ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        // Sizes are in density-independent units from here on: 1280 px at density 2.0 gives 640.
        float width = ((float)metrics.widthPixels) / metrics.density;
        float height = ((float)metrics.heightPixels) / metrics.density;
        // large screens on API levels above 12 get 48 extra units of height
        if (menuAlwaysDisplayed && showGhostLettersToggle) {
            height += 48;
        }

        // Runs before the swap below, so it tests the raw height in landscape and the width in
        // portrait.
        final int headerHeight = headerHeight(landscape, width, height);
        final int toolbarHeight = toolbarHeight(showGhostLettersToggle);

        // In landscape the two sides are exchanged, so the page keeps portrait proportions.
        if (landscape) { //swap width/height
            float temp = width;
            width = height;
            height = temp;
        }
        // subtract the header, the toolbar and a fixed 24 units.
        height -= (headerHeight + toolbarHeight + 24);

        final Rect bounds = new Rect(0, 0, (int) (width * metrics.density), (int) (height * metrics.density));
        return bounds;
    }

    private static int headerHeight(boolean landscape, float width, float height) {
        final float dimension = landscape ? height : width;
        // Below 600 units the header is 48, otherwise 56.
        return (dimension < 600) ? 48 : 56;
    }

    private static int toolbarHeight(boolean showGhostLettersToggle) {
        // The toolbar counts only on large or larger screens from API 11 on.
        if ((!showGhostLettersToggle) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            return 0;
        }
        return 48;
    }
}
