/*
 * Converts density-independent pixels to pixels for a display, e.g. 5 dp at density 2.0 gives 10
 * px.
 */
package com.zensatro.inkwidget.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DimensionUtils {
    
    public static float dpToPx(float dp, DisplayMetrics displayMetrics) {
       return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

}
