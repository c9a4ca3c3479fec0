package com.zensatro.notesmobile.util;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class GeometryUtils {

    /**
     * Test matrix to return <code>true</code> if and only if it is neither identity nor rotate nor scale, that is to
     * say it can only be translation.
     * 
     * @see Matrix#isIdentity()
     */
    public static boolean isTranslateOnly(Matrix matrix) {
        if (!matrix.isIdentity()) {
            float[] values = new float[9];
            matrix.getValues(values);

            boolean hasTranslation = values[Matrix.MTRANS_X] != 0 || values[Matrix.MTRANS_Y] != 0;
            boolean isScale1 = values[Matrix.MSCALE_X] == 1.0f && values[Matrix.MSCALE_Y] == 1.0f;
            boolean isNoSkew = values[Matrix.MSKEW_X] == 0.0f && values[Matrix.MSKEW_Y] == 0.0f;
            // The last row must be 0, 0, 1, which means no perspective.
            boolean isIdentityFixed = values[Matrix.MPERSP_0] == 0.0f &&
                    values[Matrix.MPERSP_1] == 0.0f && values[Matrix.MPERSP_2] == 1.0f;

            return hasTranslation && isScale1 && isNoSkew && isIdentityFixed;
        }
        return false;
    }

    /**
     * Fill {@code changed} {@link RectF} with the part that changed between {@code first} and {@code last}.
     */
    public static void mergeChangedEdges(RectF changed, RectF first, RectF last) {
        // Preprocessing
        boolean sameLeft = first.left == last.left;
        boolean sameRight = first.right == last.right;
        boolean sameTop = first.top == last.top;
        boolean sameBottom = first.bottom == last.bottom;
        
        if (sameLeft && sameRight && sameTop && sameBottom) {
            // First and last are strictly equal, no changes to track
            changed.setEmpty();
        } else {
            // Start from the union. It is kept as is when both axes changed or two opposite edges
            // moved.
            changed.set(first);
            changed.union(last);
            // Both left and right edges have same x-coordinate, hence same horizontal dimension
            if (sameLeft && sameRight) {
                if (sameTop) {
                    changed.top = Math.min(first.bottom, last.bottom);
                } else if (sameBottom) {
                    // Top moved: the strip runs from the union's top down to the larger top.
                    changed.bottom = Math.max(first.top, last.top);
                }
            } else if (sameTop && sameBottom) { // same vertical dimension
                if (sameLeft) {
                    changed.left = Math.min(first.right, last.right);
                } else if (sameRight) {
                    changed.right = Math.max(first.left, last.left);
                }
            }
            // If none of above scenarios, the rectangle deformed in two directions
            // and the union of both is kept
        }
    }
    
}
