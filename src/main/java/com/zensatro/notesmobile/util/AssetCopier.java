/*
 * Copies a list of named files out of the app's assets into a directory on the file system,
 * creating that directory first. Each asset is read into memory before its target file is opened,
 * and a target that already exists is left untouched. The first IOException ends the whole loop,
 * leaving later assets uncopied, and makes the method return false after printing the stack trace.
 */
package com.zensatro.notesmobile.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AssetCopier {

    // ========================================================
    // Public methods
    // ========================================================
    
    public static boolean copyAssets(AssetManager assetManager, String assetsSrcDir, String assetsDstDir, String[] assetNames) {
        boolean success = true;
        
        try {
            // Create the target folder structure if necessary
            File targetDirectory = new File(assetsDstDir);
            // The mkdirs result is not checked; if the directory is missing, createNewFile or the
            // output stream below throws IOException and the method returns false.
            targetDirectory.mkdirs();
            
            for (String assetName : assetNames) {
                String assetSrcPath = joinPath(assetsSrcDir, assetName);
                String assetDstPath = joinPath(assetsDstDir, assetName);
                
                // AssetManager paths are relative to the assets root, so assetsSrcDir names a
                // folder inside it.
                InputStream is = assetManager.open(assetSrcPath);
                byte[] buffer;
                try {
                    int size = is.available();
                    buffer = new byte[size];
                    is.read(buffer);
                } finally {
                    is.close();
                }
                
                File targetFile = new File(assetDstPath);
                // Existing targets are skipped, so a changed asset never replaces an earlier copy.
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        fos.write(buffer);
                    } finally {
                        fos.close();
                    }
                }
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        
        return success;
    }

    // ========================================================
    // Private methods
    // ========================================================
    
    private static String joinPath(String lhs, String rhs) {
        // Append a separator to the first part if it is missing
        if (!lhs.endsWith(File.separator)) {
            lhs = lhs + File.separator;
        }
        
        // If the second part starts with a separator, remove it
        if (rhs.startsWith(File.separator)) {
            // Example: joinPath("fonts", "a.ttf") and joinPath("fonts/", "/a.ttf") both give
            // "fonts/a.ttf"; only one leading separator is removed from the second part.
            return lhs + rhs.substring(1);
        }
        else{
            return lhs + rhs;
        }
    }
}
