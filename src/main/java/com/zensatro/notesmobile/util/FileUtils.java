/*
 * Deletes, recreates and moves files and directories, and copies streams. It also empties the
 * app's folder on external storage.
 */
package com.zensatro.notesmobile.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zensatro.notesmobile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /**
     * Deletes any existing directory first, then returns the result of mkdirs. The result of the
     * delete is ignored.
     */
    public static boolean recreateDirectory(File directory) {
        if (directory == null) {
            return false;
        }

        if (directory.exists()) {
            deleteRecursively(directory);
        }
        return directory.mkdirs();
    }

    /**
     * Removes children depth-first, and the directory itself only once it is empty. It stops and
     * returns false on the first child that fails to delete. It also returns false for null, and
     * for an existing path that is not a directory, which it leaves in place.
     */
    public static boolean deleteRecursively(File directory) {
        if (directory != null) {
            if (!directory.exists()) {
                return true; // Nothing to do
            }

            // Delete all sub-folders...
            if (directory.isDirectory()) {
                String[] children = directory.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        File child = new File(directory, children[i]);
                        if (child.isDirectory()) {
                            boolean success = deleteRecursively(child);
                            if (!success) {
                                return false;
                            }
                        } else if (!child.delete()) {
                            return false;
                        }
                    }
                }

                // ... and then delete root
                return directory.delete();
            }
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed here,
     * so the caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies the file into directory under its own name, then deletes the source if the copy
     * succeeded. Copy errors are logged, not thrown.
     */
    public static void moveToDirectory(File file, File directory) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The target path is the directory plus the source's own name. FileOutputStream
                // truncates any file already there.
                OutputStream out = new FileOutputStream(directory.getPath() + File.separator + file.getName());
                try {
                    copyStream(in, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            file.delete();
        } catch (Exception e) {
            Log.e("FileOpUtils", e.getMessage(), e);
        }
    }
    
    /**
     * The folder is named after the app_name string under external storage root.
     */
    public static void clearTempFiles(Context context) {
        String outputFilesPath = Environment.getExternalStorageDirectory().getPath() + File.separator + context.getString(R.string.app_name);
        File outputFilesDir = new File(outputFilesPath);

        if (outputFilesDir.exists()) {
            String[] children = outputFilesDir.list();
            for (String child: children) {
                // Entries whose names start with "sna_enc" are kept. Every other entry is deleted,
                // though delete fails on a non-empty subdirectory.
                if (!child.startsWith("sna_enc")) {
                    File file = new File(outputFilesPath + File.separator + child);
                    file.delete();
                }
            }
        }
    }

}
