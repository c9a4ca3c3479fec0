/*
 * Loads text and typed values from app resources. readRawResource streams a raw resource through
 * copyStream into a string, and loadTemplateText builds on it to fill placeholders in the HTML
 * template. The remaining methods read an application meta-data entry or turn a typed array
 * resource into a Java array, recycling the TypedArray afterwards.
 */
package com.zensatro.notesmobile.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.zensatro.notesmobile.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Provide several utility methods to load resources.
 */
public abstract class ResourceUtils {

    // ========================================================
    // Public methods
    // ========================================================

    public static String detectMimeType(String resource) {
        // A plain containment test: text holding the "<!DOCTYPE html" marker anywhere counts as
        // HTML, and everything else, including an empty string, as plain text.
        return resource.contains("<!DOCTYPE html") ? "text/html" : "text/plain"; //$NON-NLS-1$
    }

    public static String readRawResource(Resources resources, int id) {
        String content = ""; //$NON-NLS-1$
        try {
            Writer writer = new StringWriter();
            // No charset is given to InputStreamReader, so the platform default charset decodes
            // the resource.
            Reader reader = new InputStreamReader(resources.openRawResource(id));
            try {
                ResourceUtils.copyStream(reader, writer);
            } finally {
                reader.close();
            }
            // Reached only when copying finished; after a caught failure content keeps its initial
            // empty value instead of an exception reaching the caller.
            content = writer.toString();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Copies in 4096-char chunks until read returns -1 and returns the number of chars copied, so
     * an empty input gives 0. Neither stream is closed here; the caller owns both.
     */
    public static long copyStream(Reader input, Writer output) throws IOException {
        char[] buffer = new char[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    public static String loadTemplateText(Resources resources) {
        String template = readRawResource(resources, R.raw.wa_html_template);

        // Apply string resource replacements
        int[] resourceIds = {
                R.string.galileo_wa_WHITE,
                R.string.galileo_wa_BLACK,
                R.string.galileo_wa_GRAY_TEXT,
                R.string.galileo_wa_SLIGHTLY_GRAY_TEXT,
                R.string.galileo_wa_BLUE_LINK,
                R.string.galileo_wa_LIGHT_BG,
                R.string.galileo_wa_BORDER,
                R.string.app_name
        };
        for (int i = 0; i < resourceIds.length; i++) {
            // Each placeholder is "{#" plus the second underscore-separated part of the resource
            // entry name plus "}"; for app_name the token {#name} is replaced by the app name
            // string.
            template = template.replaceAll("\\{#" //$NON-NLS-1$
                    + resources.getResourceEntryName(resourceIds[i]).split("_")[1] //$NON-NLS-1$
                    + "\\}", //$NON-NLS-1$
                    resources.getString(resourceIds[i]));
        }

        // Apply trial period duration replacement
        template =
                template.replaceAll("\\{#TrialPeriodDuration\\}", //$NON-NLS-1$
                        String.valueOf(10));

        // Remove carriage returns
        template = template.replaceAll("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$

        return template;
    }

    /**
     * Bundle.getInt returns 0 for a missing key or a non-int value, so such entries come back as
     * "0".
     */
    public static String getMetaDataString(Context context, String name)
            throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        Bundle metaData =
                manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;

        return String.valueOf(metaData.getInt(name));
    }

    public static Float[] getFloatArray(Context context, int id) {
        TypedArray typedArray = context.getResources().obtainTypedArray(id);
        int length = typedArray.length();
        Float[] array = new Float[length];
        for (int i = 0; i < length; ++i) {
            // Entries that are not floats fall back to 0.0f; recycle comes after the loop because
            // the TypedArray must not be read once released.
            array[i] = typedArray.getFloat(i, 0.0f);
        }
        typedArray.recycle();

        return array;
    }

    public static int[] getColorArray(Context context, int id) {
        TypedArray typedArray = context.getResources().obtainTypedArray(id);
        int length = typedArray.length();
        int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            // Entries that are not colors fall back to 0; the TypedArray is recycled only after
            // every entry has been read.
            array[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();

        return array;

    }

}
