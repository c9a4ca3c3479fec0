/*
 * Reports free bytes on external storage and checks whether a given file would fit there.
 */
package com.zensatro.notesmobile.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public final class ExternalStorageUtils {

    /**
     * Free bytes are available blocks times block size. Any exception is logged, and the method
     * returns -1 in that case.
     */
    public static long getAvailableBytes(){
        long availableBytes = -1;

        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long availableBlocks = stat.getAvailableBlocks();
            availableBytes = availableBlocks * stat.getBlockSize();
        } catch (Exception e) {
            Log.e("ExternalStorageSizeChecker", e.getMessage(), e);
        }
        return availableBytes;
    }
    
    /**
     * Uses a strict comparison, so a result of -1 makes this false.
     */
    public static boolean hasSpaceFor(File file) {
        return getAvailableBytes() > file.length();
    }
    
}
