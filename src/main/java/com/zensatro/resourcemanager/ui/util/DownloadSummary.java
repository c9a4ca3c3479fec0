/*
 * Builds a localized summary of a language's total and downloaded sizes, shown in megabytes.
 */
package com.zensatro.resourcemanager.ui.util;

import android.content.Context;

import com.zensatro.resourcemanager.ui.R;
import com.zensatro.resourcemanager.ui.bean.Language;

import java.text.DecimalFormat;

public final class DownloadSummary {

    private static final DecimalFormat sizeFormat = new DecimalFormat("0.0");

    public static String getSummary(Context context, Language lang) {
        // Divides bytes by 1024*1024 and keeps one decimal, so 5242880 bytes becomes "5.0".
        String size = sizeFormat.format(lang.getSize() / (1024.0f * 1024.0f));
        String downloaded = sizeFormat.format(lang.getDownloaded() / (1024.0f * 1024.0f));
        return context.getString(R.string.vo_rm_ui_download_summary, size, downloaded);
    }
    
}
