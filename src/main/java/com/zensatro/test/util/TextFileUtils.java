package com.zensatro.test.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.format.Time;

import com.zensatro.test.bean.TestLogs;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class TextFileUtils {

    public static String removeNewlines(String str) {
        String result = str.replaceAll("\\n", "");
        result = result.replaceAll("\\r", "");
        return result;
    }

    public static String currentTimestamp() {
        Time now = new Time();
        now.setToNow();

        return formatTime(now);
    }

    /**
     * Format Time to string.
     *
     * @param time The time to format.
     * @return The formatted time.
     */
    public static String formatTime(Time time) {
        return time.format("%Y-%m-%d %H-%M-%S");
    }

    /**
     * Write a file with particular content.
     *
     * @param filename The file to save on device.
     * @param content The content to write.
     */
    public static void writeFile(String filename, String content) {
        FileWriter out;
        try {
            out = new FileWriter(filename);
        } catch (IOException e) {
            TestLogs.error("Impossible to create the following file : " + filename);
            TestLogs.exception(e);
            return;
        }

        try {
            out.write(content);
            out.flush();
            out.close();
        } catch (IOException e) {
            TestLogs.error("Error during file saving : " + filename);
            TestLogs.exception(e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Append a particular content to a file.
     *
     * @param filename The file to append on device.
     * @param content The content to append.
     */
    public static void appendFile(String filename, String content) {
        FileWriter out;
        try {
            out = new FileWriter(filename, true);
        } catch (IOException e) {
            TestLogs.error("Impossible to create the following file : " + filename);
            TestLogs.exception(e);
            return;
        }

        try {
            out.write(content);
            out.flush();
            out.close();
        } catch (IOException e) {
            TestLogs.error("Error during file saving : " + filename);
            TestLogs.exception(e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Join string array by appending a comma after each element.
     *
     * @param array The array to join.
     * @return The array joined with ',' character.
     */
    public static String joinWithComma(String[] array) {
        String result = "";
        for (int i = 0; i < array.length; i++) {
            result += array[i] + ",";
        }
        return result;
    }

    /**
     * Join class array with ", " separator.
     *
     * @param array The array to join.
     * @return The array joined with ", " separator.
     */
    public static String joinClassNames(Class[] array) {
        String result = "";
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result += ", ";
            }
            result += array[i].toString();
        }
        return result;
    }

    /**
     * Check if a string begins with one of the prefixes. The first match is returned.
     * @param candidate The candidate string.
     * @param prefixes The prefixes string array.
     * @return The index of the first matching prefix, -1 if no match.
     */
    public static int indexOfPrefix(String candidate, String[] prefixes) {
        for (int i = 0; i < prefixes.length; i++) {
            if (candidate.startsWith(prefixes[i])) {
                return i;
            }
        }
        return -1;
    }
}
