package com.zensatro.test.util;

import android.annotation.TargetApi;
import android.os.Build;

import com.zensatro.test.bean.TestLogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

/**
 * Simple directory or file operations.
 *
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class FileUtils {

    /**
     * Retrieve directory direct subdirectories.
     *
     * @param path The directory path to search subdirectories.
     * @return The subdirectories names list.
     */
    public static ArrayList listSubdirectories(String path) {
        ArrayList filenames = new ArrayList();

        File[] listFile = new File(path).listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                if (file.isDirectory()) {
                    filenames.add(file.getName());
                }
            }
        }

        return filenames;
    }

    /**
     * Retrieve directory files below with particular suffix.
     *
     * @param path The directory path to search files.
     * @param suffix The file suffix to filter files.
     * @return The filenames list.
     */
    public static ArrayList listFilesWithSuffix(String path, String suffix) {
        ArrayList filenames = new ArrayList();

        File[] listFile = new File(path).listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                if (file.getName().endsWith(suffix)) {
                    filenames.add(file.getName());
                }
            }
        }

        return filenames;
    }

    /**
     * Retrieve sorted directory files below with particular suffix.
     *
     * @param path The directory path to search files.
     * @param suffix The file suffix to filter files.
     * @return The sorted filenames list.
     */
    public static ArrayList listSortedFilesWithSuffix(String path, String suffix) {
        ArrayList filenames = listFilesWithSuffix(path, suffix);
        Collections.sort(filenames);

        return filenames;
    }

    /**
     * Create directory in parent directory, creating missing parents.
     *
     * @param path The parent path.
     * @param name The directory name.
     */
    public static void createDirectory(String path, String name) {
        if (!"".equals(path) && !"".equals(name)) {
            createDirectories(path + "/" + name);
        }
    }

    /**
     * Create directory and all missing parent directories.
     *
     * @param path The full directory path.
     */
    public static void createDirectories(String path) {
        File f = new File(path);
        if (! f.exists()) {
            createDirectories(f.getParent());
        }

        f.mkdir();
    }

    /**
     * Delete a directory by files recursively.
     *
     * @param path The directory path to delete.
     */
    public static void deleteRecursively(String path) {
        File f = new File(path);

        if (f.exists()) {
            if (f.isDirectory()) {
                for (File item : f.listFiles()) {
                    deleteRecursively(item.getPath());
                }
            }

            f.delete();
        }
    }

    /**
     * Check Url reachability.
     *
     * @param url The url to check connection.
     * @return true if reachable, false otherwise
     */
    public static boolean isUrlReachable(String url) {
        Boolean result = false;
        try {
            TestLogs.debug("Launch http checking for " + url);

            HttpCheckTask httpCheckTask = new HttpCheckTask(url);
            result = httpCheckTask.execute().get();
        } catch (InterruptedException e) {
            TestLogs.error("Error during http checking");
            TestLogs.exception(e);
        } catch (ExecutionException e) {
            TestLogs.error("Error during http checking");
            TestLogs.exception(e);
        }
        return result.booleanValue();
    }
}
