package com.zensatro.msat.text;

import android.graphics.RectF;

/**
 * Useful methods to work with rectangles.
 */
public final class RectUtils {
    // Check if they have exactly the same coordinates
    public static boolean isSameRect(final RectF rect1, final RectF rect2) {
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Float.compare(rect1.left, rect2.left) == 0
                && Float.compare(rect1.right, rect2.right) == 0
                && Float.compare(rect1.top, rect2.top) == 0
                && Float.compare(rect1.bottom, rect2.bottom) == 0;
    }

    // Check if there are almost the same coordinates, with a margin of 0.05
    public static boolean isCloseRect(final RectF rect1, final RectF rect2) {
        return isNearlyEqual(rect1.left, rect2.left)
                && isNearlyEqual(rect1.right, rect2.right)
                && isNearlyEqual(rect1.top, rect2.top)
                && isNearlyEqual(rect1.bottom, rect2.bottom);
    }

    public static boolean isNearlyEqual(final float f1, final float f2) {
        // This is an absolute margin, whatever the size of the rect. Any NaN coordinate gives
        // false.
        return Math.abs(f1 - f2) < 0.05f;
    }
}
