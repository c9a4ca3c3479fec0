package com.zensatro.resourcemanager;

/**
 * Intent actions and extras of the resource manager.
 */
public class ResourceManagerConstants
{
    public static String PACKAGE_PREFIX = ProviderAuthority.getAuthority() + ".com.zensatro.resourcemanager.";

    public static String SERVICE_CLASS = "com.zensatro.resourcemanager.ResourceManagerService";

    /* Receive this Intent to update a language. */
    public static String ACTION_UPDATE_LANG = PACKAGE_PREFIX + "ACTION_UPDATE_LANG";

    /* Broadcast this Intent to report the download progress of a language. */
    public static String ACTION_UPDATE_LANG_PROGRESS = PACKAGE_PREFIX + "ACTION_UPDATE_LANG_PROGRESS";

    public static String ACTION_UPDATE_LANG_RESULT = PACKAGE_PREFIX + "ACTION_UPDATE_LANG_RESULT";

    public static String ACTION_CANCEL_LANG_UPDATE = PACKAGE_PREFIX + "ACTION_CANCEL_LANG_UPDATE";

    /* Receive this Intent to delete a language. */
    public static String ACTION_DELETE_LANG = PACKAGE_PREFIX + "ACTION_DELETE_LANG";

    /* Send this Intent after deleting a language (successfully or not). */
    public static String ACTION_DELETE_LANG_RESULT = PACKAGE_PREFIX + "ACTION_DELETE_LANG_RESULT";

    public static String EXTRA_LANG = PACKAGE_PREFIX + "EXTRA_LANG";

    public static String EXTRA_LANG_NAME = PACKAGE_PREFIX + "EXTRA_LANG_NAME";

    public static String EXTRA_NOTIFICATION_INTENT = PACKAGE_PREFIX + "EXTRA_NOTIFICATION_INTENT";

    /* Same as EXTRA_LANG; use EXTRA_LANG instead. */
    @Deprecated
    public static String EXTRA_LANG_DEPRECATED = EXTRA_LANG;

    public static String EXTRA_LANG_PRELOADED = PACKAGE_PREFIX + "EXTRA_LANG_PRELOADED";

    /* Download progress of the language or resource file, out of 100. */
    public static String EXTRA_PROGRESS = PACKAGE_PREFIX + "EXTRA_PROGRESS";

    public static String EXTRA_TOTAL_SIZE = PACKAGE_PREFIX + "EXTRA_TOTAL_SIZE";

    public static String EXTRA_PROGRESS_SIZE = PACKAGE_PREFIX + "EXTRA_PROGRESS_SIZE";

    public static String EXTRA_UPDATE_RESULT = PACKAGE_PREFIX + "EXTRA_UPDATE_RESULT";

    /* 0 if the language was deleted, -1 otherwise. */
    public static String EXTRA_DELETE_RESULT = PACKAGE_PREFIX + "EXTRA_DELETE_RESULT";

    public static String EXTRA_PENDING_INTENT = PACKAGE_PREFIX + "EXTRA_PENDING_INTENT";

    public static String EXTRA_NOTIFICATION_TITLE = PACKAGE_PREFIX + "EXTRA_NOTIFICATION_TITLE";

    public static String EXTRA_UPDATE_SUCCESS_TEXT = PACKAGE_PREFIX + "EXTRA_UPDATE_SUCCESS_TEXT";

    public static String EXTRA_UPDATE_FAILED_TEXT = PACKAGE_PREFIX + "EXTRA_UPDATE_FAILED_TEXT";

}
