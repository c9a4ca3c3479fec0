package com.zensatro.test.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * Display conversion utility.
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class DisplayUtils {

    /**
     * Convert a distance in dp (density independent pixel) to a distance in pixels.
     *
     * @param dp An arbitrary number of dp pixels.
     * @param context The context to use.
     * @return Equivalent to dp pixels, depending on device density.
     */
    public static float dpToPx(float dp, Context context){
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
