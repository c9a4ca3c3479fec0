/*
 * Two static helpers: one picks a bitmap decode sample size from the decoded bounds, and the other
 * looks up a media entry by id in the controller's media list.
 */
package com.zensatro.msat.text;

import android.graphics.BitmapFactory;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Media;

import java.util.List;

/**
 * Image based utility methods.
 */
public final class ImageUtils {
    /**
     * Rounds the height and width ratios separately and keeps the smaller one. Example: an image
     * 4000 high and 3000 wide with a 1000x1000 request gives ratios 4 and 3, so 3 is returned; an
     * image within the request keeps 1.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            // Calc actual height and width ratios
            final float heightRatio = (float) options.outHeight / (float) reqHeight;
            final float widthRatio = (float) options.outWidth / (float) reqWidth;
            inSampleSize = Math.round(heightRatio);
            final int widthSampleSize = Math.round(widthRatio);
            // Choose the best fit
            if(inSampleSize >= widthSampleSize) {
                inSampleSize = widthSampleSize;
            }
        }

        return inSampleSize;
    }

    /**
     * Linear search that returns the first media with an equal id, or null when none matches or
     * the list is empty.
     */
    public static Media findMediaById(final InkController inkController, final int mediaId) {
        final List<Media> imageList = inkController.getMedia();

        if (!imageList.isEmpty()) {
            for (final Media mediaData : imageList) {
                if (mediaId == mediaData.getId()) {
                    return mediaData;
                }
            }
        }

        return null;
    }
}
