/*
 * Looks up per-page background images stored as PNG files in the app's private files directory,
 * named from the page index and whether the page is a cover.
 */
package com.zensatro.notesmobile.widget.page.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class PageBackgroundStore {

    public static Bitmap loadBackground(int pageIndex, boolean isCover, Context context) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
        // callers check the result.
        return BitmapFactory.decodeFile(context.getFilesDir().getPath() + File.separator
                + backgroundFileName(pageIndex, isCover));        
    }

    public static boolean hasBackground(int pageIndex, boolean isCover, Context context) {
        return (new File(context.getFilesDir(), backgroundFileName(pageIndex, isCover))).exists();
    }
    
    private static String backgroundFileName(int pageIndex, boolean isCover) {
        // Page 3 as a cover gives 3coverbg.png.
        return pageIndex + (isCover ? "coverbg" : "pagebg") + ".png";
    }
}
