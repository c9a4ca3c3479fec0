package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Utility class to compute the initial page bounds from the current display configuration.
 */
class LegacyWindowLayout {
    
    /**
     * Returns the initial page bounds, based on the current display configuration.
     * 
     * @param context the context.
     * @return the page bounds, in pixels.
     */
    public static Rect computeBounds(final Context context) {
        // Same computation as WindowLayout; the page size written by the upgrade comes from here.
        final Configuration configuration = context.getResources().getConfiguration();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final boolean landscape = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        final boolean menuAlwaysDisplayed = (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1);
        final boolean showGhostLettersToggle = ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        // Pixels divided by density: 1920 px at density 3.0 gives 640 units.
        float width = ((float)metrics.widthPixels) / metrics.density;
        float height = ((float)metrics.heightPixels) / metrics.density;
        // large screens on API levels above 12 get 48 extra units of height
        if (menuAlwaysDisplayed && showGhostLettersToggle) {
            height += 48;
        }

        // Computed before the swap: the height is tested in landscape, the width in portrait,
        // including any added 48.
        final int headerHeight = headerHeight(landscape, width, height);
        final int toolbarHeight = toolbarHeight(showGhostLettersToggle);

        // Landscape sides are exchanged so the page is always laid out in portrait.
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
        return (dimension < 600) ? 48 : 56;
    }

    private static int toolbarHeight(boolean showGhostLettersToggle) {
        // No toolbar on screens smaller than large or below API 11.
        if ((!showGhostLettersToggle) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            return 0;
        }
        return 48;
    }
}
