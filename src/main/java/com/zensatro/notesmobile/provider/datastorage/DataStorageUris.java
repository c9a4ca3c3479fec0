/*
 * Builds the content Uris through which the notebook database provider is reached, one per table
 * or operation path. Each public getter passes a fixed path segment to buildUri, which prefixes it
 * with the provider authority read from the app's string resources. Every Uri therefore shares one
 * authority and differs only in its last segment.
 */
package com.zensatro.notesmobile.provider.datastorage;

import android.content.Context;
import android.net.Uri;

import com.zensatro.notesmobile.R;

/**
 * Helpers to retrieve Uris.
 */
public abstract class DataStorageUris {

    public static Uri getIndexUri(final Context context) {
        return buildUri(context, "index");
    }

    public static Uri getPageHeaderUri(final Context context) {
        return buildUri(context, "pageHeader");
    }

    public static Uri getPageDataUri(final Context context) {
        return buildUri(context, "pageData");
    }

    public static Uri getMovePageUri(final Context context) {
        return buildUri(context, "move_page");
    }

    public static Uri getNotebookUri(Context context) {
        return buildUri(context, "notebook");
    }

    public static Uri getIncreasePageIndexUri(Context context) {
        return buildUri(context, "increase_pageind");
    }

    public static Uri getDuplicateSearchUri(Context context) {
        return buildUri(context, "duplicate_search");
    }

    public static Uri getMediaUri(Context context) {
        return buildUri(context, "media");
    }

    public static Uri getUpgradeUri(Context context) {
        return buildUri(context, "upgrade");
    }

    public static Uri getInkSearchLangPendingUri(Context context) {
        return buildUri(context, "inkSearchLangPending");
    }

    private static Uri buildUri(Context context, String path) {
        return Uri.parse("content://" + context.getString(R.string.platform_notebook_database_provider_authority) + "/" + path);
    }
}
