/*
 * Collects app usage analytics and sends them as Flurry events. Each public method first calls
 * isFlurryEnabled, so nothing is logged or stored when analytics is off or the context is null.
 * Simple methods turn their arguments into one event, often putting a count or duration into a
 * labelled range. Timed categories work in pairs: a track or mark call stores a start stamp in the
 * default shared preferences, and a later report call adds the elapsed milliseconds to a stored
 * total, in some cases logging and resetting the totals at most once a day. First-use reports
 * measure the days since the stamp written by recordFirstLaunch and are sent at most once per
 * install.
 */
package com.zensatro.notesmobile.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.flurry.android.FlurryAgent;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PenStyle;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.ZoomController;
import com.zensatro.notesmobile.controller.selection2.SelectionStrategy;
import com.zensatro.notesmobile.controller.selection2.TextSelectionStrategy;
import com.zensatro.notesmobile.util.ResourceUtils;
import com.zensatro.notesmobile.widget.adapter.NotebookHeaderAdapter;
import com.zensatro.snt.IWord;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static. Apart from zoomRangeDirty, all changing state lives in the default
 * SharedPreferences under keys starting with SHARED_PREF_FLURRY:, so counters and start stamps
 * survive process restarts and are shared by every caller. Writes use commit(), which saves
 * synchronously on the calling thread.
 */
public final class FlurryReporter {

    /**
     * Set by resetZoomCounters and cleared by the next trackZoomChange, which it forces to write
     * even when the zoom stays inside one bucket. As a plain static it is not persisted, so it
     * starts false again after each process start.
     */
    private static boolean zoomRangeDirty = false;

    /**
     * Upper limits, in milliseconds, of the tutorial display buckets. reportTutorial tests them
     * with strict less-than, so exactly 5000 ms falls into the [5 - 10s] bucket rather than [0 -
     * 5s].
     */
    private static final long tutorialBucket5s = TimeUnit.SECONDS.toMillis(5);

    private static final long tutorialBucket10s = TimeUnit.SECONDS.toMillis(10);

    private static final long tutorialBucket15s = TimeUnit.SECONDS.toMillis(15);

    private static final long tutorialBucket20s = TimeUnit.SECONDS.toMillis(20);

    /**
     * Day limits for the first-list-creation bucket. They are compared with less-or-equal against
     * the milliseconds since first launch, so exactly 3 days still counts as [1 - 3].
     */
    private static final long listCreationDay3 = TimeUnit.DAYS.toMillis(3);

    private static final long listCreationDay7 = TimeUnit.DAYS.toMillis(7);

    private static final long listCreationDay15 = TimeUnit.DAYS.toMillis(15);

    private static final long listCreationDay30 = TimeUnit.DAYS.toMillis(30);

    /**
     * Same 3, 7, 15 and 30 day limits, used only by recordMultiColumnFirstUse for its First
     * creation attribute.
     */
    private static final long multiColumnDay3 = TimeUnit.DAYS.toMillis(3);

    private static final long multiColumnDay7 = TimeUnit.DAYS.toMillis(7);

    private static final long multiColumnDay15 = TimeUnit.DAYS.toMillis(15);

    private static final long multiColumnDay30 = TimeUnit.DAYS.toMillis(30);

    /**
     * Same 3, 7, 15 and 30 day limits, used only by recordSearchFirstUse.
     */
    private static final long searchDay3 = TimeUnit.DAYS.toMillis(3);

    private static final long searchDay7 = TimeUnit.DAYS.toMillis(7);

    private static final long searchDay15 = TimeUnit.DAYS.toMillis(15);

    private static final long searchDay30 = TimeUnit.DAYS.toMillis(30);

    /**
     * Same 3, 7, 15 and 30 day limits, used only by reportTextCandidates for its first-use event.
     */
    private static final long candidatesDay3 = TimeUnit.DAYS.toMillis(3);

    private static final long candidatesDay7 = TimeUnit.DAYS.toMillis(7);

    private static final long candidatesDay15 = TimeUnit.DAYS.toMillis(15);

    private static final long candidatesDay30 = TimeUnit.DAYS.toMillis(30);

    /**
     * Gesture limits are 2, 5, 7 and 15 days, unlike the other groups, and give the labels [1 - 2]
     * through [15+].
     */
    private static final long gestureDay2 = TimeUnit.DAYS.toMillis(2);

    private static final long gestureDay5 = TimeUnit.DAYS.toMillis(5);

    private static final long gestureDay7 = TimeUnit.DAYS.toMillis(7);

    private static final long gestureDay15 = TimeUnit.DAYS.toMillis(15);

    /**
     * Same 3, 7, 15 and 30 day limits, used only by recordDefinitionFirstUse.
     */
    private static final long definitionDay3 = TimeUnit.DAYS.toMillis(3);

    private static final long definitionDay7 = TimeUnit.DAYS.toMillis(7);

    private static final long definitionDay15 = TimeUnit.DAYS.toMillis(15);

    private static final long definitionDay30 = TimeUnit.DAYS.toMillis(30);

    /**
     * Decides whether any analytics runs. A null context returns false without touching
     * preferences. On the first call for an install, it seeds the stored state from the
     * application_flurry_active resource and also copies the flurry_apikey resource into
     * preferences. Later resource changes therefore do not reach an install that has already been
     * seeded, and from then on only the stored boolean decides. Every public reporting method
     * calls this first, so each report costs at least one preference read.
     */
    public static boolean isFlurryEnabled(final Context context) {
        boolean enabled = false;
        if (context != null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences.contains("SHARED_PREF_FLURRY:state")) {
                enabled = sharedPreferences.getBoolean("SHARED_PREF_FLURRY:state", false);
            } else {
                final Editor editor = sharedPreferences.edit();
                enabled = context.getResources().getBoolean(R.bool.application_flurry_active);
                editor.putBoolean("SHARED_PREF_FLURRY:state", enabled);
                // The key is written only here, during seeding, so getApiKey returns its default
                // until this branch has run once.
                editor.putString("SHARED_PREF_FLURRY:apikey", context.getResources().getString(R.string.flurry_apikey));
                editor.commit();
            }
        }
        return enabled;
    }

    /**
     * Reads the key that isFlurryEnabled copied from resources. Call isFlurryEnabled first,
     * because before seeding the lookup falls back to the empty default.
     */
    public static String getApiKey(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("SHARED_PREF_FLURRY:apikey", "");
    }

    /**
     * Stores the install's first-launch time once; later calls find the key and leave it
     * unchanged. It does not check whether analytics is enabled. The first-use reports for
     * gestures, candidates, definitions, lists, multi-column and search read this key with a
     * default of -1 and require a positive value, so they add no first-use data while it is
     * missing.
     */
    public static void recordFirstLaunch(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (!sharedPreferences.contains("SHARED_PREF_FLURRY:applicationFirstLaunchDate")) {
            // getTimeInMillis returns epoch milliseconds whatever the calendar's locale, so the
            // locale has no effect on the stored stamps or on the differences between them.
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();

            final Editor editor = sharedPreferences.edit();
            editor.putLong("SHARED_PREF_FLURRY:applicationFirstLaunchDate", now);
            editor.commit();
        }
    }

    /**
     * Begins a page-orientation interval by stamping the start time. The first call for an install
     * also sets the last-report date to now and zeroes both totals. As a result,
     * reportOrientationUsage cannot send its daily events until a full day after that first call.
     */
    public static void trackOrientation(final Context context) {
        if (isFlurryEnabled(context)) {
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            if (!sharedPreferences.contains("SHARED_PREF_FLURRY:orientationLastReportDate")) {
                final Editor editor = sharedPreferences.edit();
                editor.putLong("SHARED_PREF_FLURRY:orientationLastReportDate", now);
                editor.putLong("SHARED_PREF_FLURRY:orientationStartCounter", now);
                editor.putLong("SHARED_PREF_FLURRY:orientationPortrait", 0);
                editor.putLong("SHARED_PREF_FLURRY:orienationLandscape", 0);
                editor.commit();
            } else {
                // Later calls move only the start stamp. The totals and report date are kept, so
                // time keeps accumulating toward the next daily report.
                final Editor editor = sharedPreferences.edit();
                editor.putLong("SHARED_PREF_FLURRY:orientationStartCounter", now);
                editor.commit();
            }
        }
    }

    /**
     * Ends the interval begun by trackOrientation. The milliseconds since the start stamp are
     * added to the landscape or portrait total according to the configuration at report time, so
     * the whole interval goes to whichever orientation is active now. The start stamp is not moved
     * here, so each report should follow its own trackOrientation call. Once the stored report
     * date is more than a day old, both totals are logged in seconds and then zeroed.
     */
    public static void reportOrientationUsage(final Context context) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            // If tracking never ran, both stamps default to now. That gives a zero interval and a
            // report date that can never pass the one-day test.
            final long lastReportDate = sharedPreferences.getLong("SHARED_PREF_FLURRY:orientationLastReportDate", now);
            final long startCounter = sharedPreferences.getLong("SHARED_PREF_FLURRY:orientationStartCounter", now);

            final long deltaTime = now - startCounter;

            // Any orientation other than landscape, including an undefined one, is added to the
            // portrait total.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                editor.putLong("SHARED_PREF_FLURRY:orienationLandscape", sharedPreferences.getLong("SHARED_PREF_FLURRY:orienationLandscape", 0) + deltaTime);
            } else {
                editor.putLong("SHARED_PREF_FLURRY:orientationPortrait", sharedPreferences.getLong("SHARED_PREF_FLURRY:orientationPortrait", 0) + deltaTime);
            }

            // Committed before the daily check so the totals read back below already include this
            // interval. The same editor is reused for the reset afterwards.
            editor.commit();

            // Report one event per day
            if (lastReportDate < now - TimeUnit.DAYS.toMillis(1)) {

                // ----------------------------------------------------------------------------
                // LOG CLASSIC ORIENTATION USAGE
                final Map<String, String> orientationMap = new HashMap<String, String>();
                // Conversion truncates: 90 500 ms of landscape becomes 90 seconds.
                final long landscapeTime = TimeUnit.MILLISECONDS.toSeconds(sharedPreferences.getLong("SHARED_PREF_FLURRY:orienationLandscape", 0));
                final long portraitTime = TimeUnit.MILLISECONDS.toSeconds(sharedPreferences.getLong("SHARED_PREF_FLURRY:orientationPortrait", 0));
                orientationMap.put("landscape", String.valueOf(landscapeTime));
                orientationMap.put("portrait", String.valueOf(portraitTime));
                FlurryAgent.logEvent("page - orientation - detailed", orientationMap);

                // ----------------------------------------------------------------------------
                // LOG SIMPLIFIED ORIENTATION USAGE
                final Map<String, String> orienationSimplifiedMap = new HashMap<String, String>();
                // A tie goes to landscape. For example, 90 s landscape against 30 s portrait gives
                // landscape, and 0 against 0 also gives landscape.
                orienationSimplifiedMap.put("most used orientation", landscapeTime >= portraitTime ? "landscape" : "portrait");
                FlurryAgent.logEvent("page - orientation - simplified", orienationSimplifiedMap);

                // ----------------------------------------------------------------------------
                // RESET COUNTERS
                editor.putLong("SHARED_PREF_FLURRY:orientationLastReportDate", now);
                editor.putLong("SHARED_PREF_FLURRY:orientationPortrait", 0);
                editor.putLong("SHARED_PREF_FLURRY:orienationLandscape", 0);
                // The report date moves to now, so the next daily report needs another full day.
                // The start stamp is left alone, so the next interval still begins at the next
                // trackOrientation.
                editor.commit();
            }

        }
    }

    /**
     * Same scheme as trackOrientation, kept on separate dms keys so these totals never mix with
     * the page ones. The first call sets the report date, so the first dms report waits a full
     * day.
     */
    public static void trackDmsOrientation(final Context context) {
        if (isFlurryEnabled(context)) {
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            if (!sharedPreferences.contains("SHARED_PREF_FLURRY:dmsOrientationLastReportDate")) {
                final Editor editor = sharedPreferences.edit();
                editor.putLong("SHARED_PREF_FLURRY:dmsOrientationLastReportDate", now);
                editor.putLong("SHARED_PREF_FLURRY:dmsOrientationStartCounter", now);
                editor.putLong("SHARED_PREF_FLURRY:dmsOrientationPortrait", 0);
                editor.putLong("SHARED_PREF_FLURRY:dmsOrienationLandscape", 0);
                editor.commit();
            } else {
                final Editor editor = sharedPreferences.edit();
                editor.putLong("SHARED_PREF_FLURRY:dmsOrientationStartCounter", now);
                editor.commit();
            }
        }
    }

    /**
     * Mirrors reportOrientationUsage on the dms keys. It adds the elapsed interval to the total
     * for the current orientation and commits. Once the stored report date is more than a day old,
     * it logs the detailed seconds and the larger side under the dms event names, with ties going
     * to landscape, then zeroes the totals.
     */
    public static void reportDmsOrientationUsage(final Context context) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final long dmsLastReportDate = sharedPreferences.getLong("SHARED_PREF_FLURRY:dmsOrientationLastReportDate", now);
            final long dmsStartCounter = sharedPreferences.getLong("SHARED_PREF_FLURRY:dmsOrientationStartCounter", now);

            // Example: a start stamp of 10 000 ms and a current time of 70 000 ms adds 60 000 ms
            // to one of the two totals.
            final long deltaTime = now - dmsStartCounter;

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                editor.putLong("SHARED_PREF_FLURRY:dmsOrienationLandscape", sharedPreferences.getLong("SHARED_PREF_FLURRY:dmsOrienationLandscape", 0) + deltaTime);
            } else {
                editor.putLong("SHARED_PREF_FLURRY:dmsOrientationPortrait", sharedPreferences.getLong("SHARED_PREF_FLURRY:dmsOrientationPortrait", 0) + deltaTime);
            }

            editor.commit();

            if (dmsLastReportDate < now - TimeUnit.DAYS.toMillis(1)) {
                // ----------------------------------------------------------------------------
                // LOG CLASSIC ORIENTATION USAGE
                final Map<String, String> dmsOrientationMap = new HashMap<String, String>();
                final long landscapeTime = TimeUnit.MILLISECONDS.toSeconds(sharedPreferences.getLong("SHARED_PREF_FLURRY:dmsOrienationLandscape", 0));
                final long portraitTime = TimeUnit.MILLISECONDS.toSeconds(sharedPreferences.getLong("SHARED_PREF_FLURRY:dmsOrientationPortrait", 0));
                dmsOrientationMap.put("landscape", String.valueOf(landscapeTime));
                dmsOrientationMap.put("portrait", String.valueOf(portraitTime));
                FlurryAgent.logEvent("dms - orientation - detailed", dmsOrientationMap);

                // ----------------------------------------------------------------------------
                // LOG SIMPLIFIED ORIENTATION USAGE
                final Map<String, String> dmsOrientationSimplifiedMap = new HashMap<String, String>();
                // Seconds are compared after truncation, so 1 500 ms against 1 900 ms becomes 1 s
                // against 1 s, and landscape wins the tie.
                dmsOrientationSimplifiedMap.put("most used orientation", landscapeTime >= portraitTime ? "landscape" : "portrait");
                FlurryAgent.logEvent("dms - orientation - simplified", dmsOrientationSimplifiedMap);

                // ----------------------------------------------------------------------------
                // RESET COUNTERS
                editor.putLong("SHARED_PREF_FLURRY:dmsOrientationLastReportDate", now);
                editor.putLong("SHARED_PREF_FLURRY:dmsOrientationPortrait", 0);
                editor.putLong("SHARED_PREF_FLURRY:dmsOrienationLandscape", 0);
                editor.commit();
            }
        }
    }

    /**
     * Puts the adapter's item count into a range using strict thresholds, so 9 gives 1-9 and 10
     * gives 10-24. An empty adapter also falls into 1-9. The adapter must be non-null when
     * analytics is on, and getCount may be called up to three times.
     */
    public static void reportUserDictionarySize(final Context context, final ListAdapter adapter) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            if (adapter.getCount() < 10) {
                map.put("Words Count", "1-9");
            } else if (adapter.getCount() < 25) {
                map.put("Words Count", "10-24");
            } else if (adapter.getCount() < 50) {
                map.put("Words Count", "25-49");
            } else {
                map.put("Words Count", "50+");
            }

            FlurryAgent.logEvent("user dictionary", map);
        }
    }

    /**
     * Uses the same style of ranges for notebooks: 0 to 4 gives 1-4, 5 to 9 gives 5-9, 10 to 19
     * gives 10-19 and anything larger gives 20+.
     */
    public static void reportNotebookCount(final Context context, final NotebookHeaderAdapter notebookAdapter) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            if (notebookAdapter.getCount() < 5) {
                map.put("Count", "1-4");
            } else if (notebookAdapter.getCount() < 10) {
                map.put("Count", "5-9");
            } else if (notebookAdapter.getCount() < 20) {
                map.put("Count", "10-19");
            } else {
                map.put("Count", "20+");
            }

            FlurryAgent.logEvent("notebook - count", map);
        }
    }

    /**
     * Accumulates deleted-notebook counts and reports them at most once a day. Each call adds the
     * set's size to a stored counter. When the report date is more than a day old, the total is
     * logged both as a range and as its raw value, and the counter and date are reset. The set
     * must be non-null when analytics is on.
     */
    public static void reportNotebookDeletions(final Context context, final Set set) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();

            // The first call ever seeds the report date with now. Because the date is then read
            // back as now, that call never reports.
            if (!sharedPreferences.contains("SHARED_PREF_FLURRY:notebooksDeletionLastReportDate")) {
                editor.putLong("SHARED_PREF_FLURRY:notebooksDeletionLastReportDate", now);
                editor.commit();
            }

            // Read after the seeding commit, so this is the stored date and not just the fallback.
            final long lastReportDate = sharedPreferences.getLong("SHARED_PREF_FLURRY:notebooksDeletionLastReportDate", now);
            // Only size() is used from the raw Set, so its element type does not matter. Example:
            // a stored 3 plus a set of 4 gives 7.
            editor.putLong("SHARED_PREF_FLURRY:notebooksDeletionCounter", sharedPreferences.getLong("SHARED_PREF_FLURRY:notebooksDeletionCounter", 0) + set.size());
            editor.commit();

            // Report only one per day
            if (lastReportDate < now - TimeUnit.DAYS.toMillis(1)) {
                // ----------------------------------------------------------------------------
                // REPORT ONE EVENT FOR BUCKET
                final float value = sharedPreferences.getLong("SHARED_PREF_FLURRY:notebooksDeletionCounter", 0);

                // The counter is read after the commit above, so it already includes this call's
                // set. It is held as a float, so the detailed value prints with a decimal part: 7
                // becomes 7.0 and falls into the 5-9 range.
                final Map<String, String> simplifiedMap = new HashMap<String, String>();
                if (value < 5) {
                    simplifiedMap.put("Count", "1-4");
                } else if (value < 10) {
                    simplifiedMap.put("Count", "5-9");
                } else if (value < 20) {
                    simplifiedMap.put("Count", "10-19");
                } else {
                    simplifiedMap.put("Count", "20+");
                }

                FlurryAgent.logEvent("notebook - deletion - simplified", simplifiedMap);

                // ----------------------------------------------------------------------------
                // REPORT ACTUAL VALUE
                final Map<String, String> explicitMap = new HashMap<String, String>();
                explicitMap.put("Count", String.valueOf(value));
                FlurryAgent.logEvent("notebook - deletion - detailed", explicitMap);

                // ----------------------------------------------------------------------------
                // RESET COUNTERS
                editor.putLong("SHARED_PREF_FLURRY:notebooksDeletionLastReportDate", now);
                // Zeroing restarts the count for the next daily window. The editor still holds the
                // earlier counter write, which this one simply overwrites.
                editor.putLong("SHARED_PREF_FLURRY:notebooksDeletionCounter", 0);
                editor.commit();
            }
        }
    }

    /**
     * Logs a plain event with no attributes and stores nothing.
     */
    public static void reportNotebookRenamed(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("notebook - renamed");
        }
    }

    /**
     * Maps the paper kind (0 to 3) and the margin flag to one of eight labels. Any other kind
     * leaves the map empty, and the event is still logged, just without a Selected attribute.
     */
    public static void reportBackgroundChanged(final Context context, final int kind, final boolean drawMargins) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            if ((kind == 0) && (!drawMargins)) {
                map.put("Selected", "White paper - no margins");
            } else if ((kind == 0) && (drawMargins)) {
                map.put("Selected", "White paper + margins");
            } else if ((kind == 1) && (!drawMargins)) {
                map.put("Selected", "Lines paper - no margins");
            } else if ((kind == 1) && (drawMargins)) {
                map.put("Selected", "Lines paper + margins");
            } else if ((kind == 2) && (!drawMargins)) {
                map.put("Selected", "Squares paper - no margins");
            } else if ((kind == 2) && (drawMargins)) {
                map.put("Selected", "Squares paper + margins");
            } else if ((kind == 3) && (!drawMargins)) {
                map.put("Selected", "Yellow paper - no margins");
            } else if ((kind == 3) && (drawMargins)) {
                map.put("Selected", "Yellow paper + margins");
            }
            // Logged whatever branch was taken, so unknown kinds still add to the event count.
            FlurryAgent.logEvent("notebook - background changed", map);
        }
    }

    /**
     * Passes the caller's string through as the Type attribute unchecked, so the values seen in
     * analytics are exactly what callers supply.
     */
    public static void reportExportType(final Context context, final String type) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Type", type);
            FlurryAgent.logEvent("export - type", map);
        }
    }

    /**
     * Passes the caller's mode string through unchanged as the Mode attribute.
     */
    public static void reportExportMode(final Context context, final String mode) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Mode", mode);
            FlurryAgent.logEvent("export - mode", map);
        }
    }

    /**
     * Ranges use strict less-than: 0 and negative counts give 0, 1 gives 1, 37 gives 25-49, 150
     * gives 100-199, and 200 or more gives 200+.
     */
    public static void reportExportPageCount(final Context context, final int pageCount) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            if (pageCount < 1) {
                map.put("Count", "0");
            } else if (pageCount < 2) {
                map.put("Count", "1");
            } else if (pageCount < 10) {
                map.put("Count", "2-9");
            } else if (pageCount < 25) {
                map.put("Count", "10-24");
            } else if (pageCount < 50) {
                map.put("Count", "25-49");
            } else if (pageCount < 100) {
                map.put("Count", "50-99");
            } else if (pageCount < 200) {
                map.put("Count", "100-199");
            } else {
                map.put("Count", "200+");
            }

            FlurryAgent.logEvent("export - page count", map);
        }
    }

    /**
     * Combines the two PDF options into one of four labels, so each combination is counted as its
     * own value instead of as two separate flags.
     */
    public static void reportPdfExportConfig(final Context context, final boolean bakcground, final boolean pageNumber) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            if (bakcground && pageNumber) {
                map.put("Params", "Background & Page number");
            } else if (bakcground && !pageNumber) {
                map.put("Params", "Background without page number");
            } else if (!bakcground && pageNumber) {
                map.put("Params", "Page number without Background");
            } else {
                map.put("Params", "No Background & No page number");
            }
            FlurryAgent.logEvent("export - pdf - confuration", map);
        }
    }

    /**
     * Starts a selected-pen interval. The first call for an install also sets the report date and
     * zeroes the handwriting and typeset totals, which delays the first daily report by a full
     * day.
     */
    public static void trackPageSelectedPen(final Context context) {
        if (isFlurryEnabled(context)) {
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            if (!sharedPreferences.contains("SHARED_PREF_FLURRY:pageSelectedPenLastReportDate")) {
                final Editor editor = sharedPreferences.edit();
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenLastReportDate", now);
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenStartCounter", now);

                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenHandwriting", 0);
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenTypeset", 0);

                editor.commit();
            } else {
                // Later calls move only the start stamp, so the totals keep building toward the
                // next daily report.
                final Editor editor = sharedPreferences.edit();
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenStartCounter", now);
                editor.commit();
            }
        }
    }

    /**
     * Adds the time since the start stamp to the typeset total when the current pen flag is set,
     * otherwise to the handwriting total, then commits without reporting. The start stamp stays
     * where it is, so each interval should be closed by only one of this method and
     * reportPageSelectedPenUsage before trackPageSelectedPen starts the next one.
     */
    public static void reportPageSelectedPenTime(final Context context, final PenSettingsController penSettingsController) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final long startCounter = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenStartCounter", now);

            final long deltaTime = now - startCounter;

            if (penSettingsController.isCurrentPenFlagSet()) {
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenTypeset", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenTypeset", 0) + deltaTime);
            } else {
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenHandwriting", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenHandwriting", 0) + deltaTime);
            }

            editor.commit();
        }
    }

    /**
     * Closes the interval in the same way as reportPageSelectedPenTime. Then, when the last report
     * is more than a day old, it logs both totals in seconds plus the larger of the two, and
     * zeroes them.
     */
    public static void reportPageSelectedPenUsage(final Context context, final PenSettingsController penSettingsController) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final long startCounter = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenStartCounter", now);

            final long deltaTime = now - startCounter;

            if (penSettingsController.isCurrentPenFlagSet()) {
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenTypeset", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenTypeset", 0) + deltaTime);
            } else {
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenHandwriting", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenHandwriting", 0) + deltaTime);
            }

            editor.commit();

            // Read after the commit, but this method never writes the date before the check, so
            // the value is the one stored by the track call or the previous report. If
            // trackPageSelectedPen never ran, it defaults to now and no report is sent.
            final long pageSelectedPenLastReportDate = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenLastReportDate", now);
            if (pageSelectedPenLastReportDate < now - TimeUnit.DAYS.toMillis(1)) {

                // ----------------------------------------------------------------------------
                // REPORT PAGE SELECTED PEN USAGE
                final Map<String, String> selectedPenMap = new HashMap<String, String>();
                final long handwritingTime = TimeUnit.MILLISECONDS.toSeconds(sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenHandwriting", 0));
                final long typesetTime = TimeUnit.MILLISECONDS.toSeconds(sharedPreferences.getLong("SHARED_PREF_FLURRY:pageSelectedPenTypeset", 0));
                selectedPenMap.put("handwriting", String.valueOf(handwritingTime));
                selectedPenMap.put("typeset", String.valueOf(typesetTime));
                FlurryAgent.logEvent("page - selected pen - detailed", selectedPenMap);

                // ----------------------------------------------------------------------------
                // LOG SIMPLIFIED SELECTED PEN USAGE
                final Map<String, String> selectedPeSimplifiedMap = new HashMap<String, String>();
                // Example: 120 s handwriting against 300 s typeset gives typeset. Equal values
                // give handwriting.
                selectedPeSimplifiedMap.put("most used selected pen", handwritingTime >= typesetTime ? "handwriting" : "typeset");
                FlurryAgent.logEvent("page - selected pen - simplified", selectedPeSimplifiedMap);

                // ----------------------------------------------------------------------------
                // RESET COUNTERS
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenLastReportDate", now);
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenHandwriting", 0);
                editor.putLong("SHARED_PREF_FLURRY:pageSelectedPenTypeset", 0);
                editor.commit();
            }
        }
    }

    /**
     * Records where a page was created from, using the caller's label as is.
     */
    public static void reportPageCreation(final Context context, final String from) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("From", from);
            FlurryAgent.logEvent("page - creation", map);
        }
    }

    /**
     * Records where a page was deleted from, using the caller's label as is.
     */
    public static void reportPageDeletion(final Context context, final String from) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("From", from);
            FlurryAgent.logEvent("page - deletion", map);
        }
    }

    /**
     * Records where a page was moved from, using the caller's label as is.
     */
    public static void reportPageMove(final Context context, final String from) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("From", from);
            FlurryAgent.logEvent("page - move", map);
        }
    }

    /**
     * Records the caller's drag-and-drop action label as the Action attribute.
     */
    public static void reportPageDragDrop(final Context context, final String action) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Action", action);
            FlurryAgent.logEvent("page - drag drop", map);
        }
    }

    /**
     * Records where a page was duplicated from, using the caller's label as is.
     */
    public static void reportPageDuplication(final Context context, final String from) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("From", from);
            FlurryAgent.logEvent("page - duplication", map);
        }
    }

    /**
     * Sends the page number as a decimal string and the flag as true or false. For example, page 3
     * validated gives Page 3 and Validated true.
     */
    public static void logPageChanged(final Context context, final int pageNumber, final boolean validated) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Page", Integer.toString(pageNumber));
            map.put("Validated", Boolean.toString(validated));
            FlurryAgent.logEvent("page - changed", map);
        }
    }

    /**
     * Sends the notebook name exactly as given.
     */
    public static void reportExportNotebook(final Context context, final String notebookName) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Notebook", notebookName);
            FlurryAgent.logEvent("export - notebook", map);
        }
    }

    /**
     * Tests virtualPage first, so a virtual page skips even the preference read inside
     * isFlurryEnabled.
     */
    public static void reportBlotterOpen(final Context context, final boolean virtualPage) {
        if (!virtualPage && isFlurryEnabled(context)) {
            FlurryAgent.logEvent("page - blotter - open");
        }
    }

    /**
     * Logs one gesture event with the caller's type. recordGestureFirstUse may add a First Use
     * attribute to the same map before it is sent, so only the first gesture after install carries
     * it.
     */
    public static void logGesture(final Context context, final String type) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Type", type);
            recordGestureFirstUse(context, map);
            FlurryAgent.logEvent("gesture - trigger", map);
        }
    }

    /**
     * Adds the days-since-install range to the caller's map on the first gesture only. It needs a
     * positive first-launch stamp and no firstGesture key, and it then stores firstGesture so
     * later calls skip. It does not check isFlurryEnabled itself and relies on logGesture for
     * that. Example: 4 days after install gives [3 - 5], exactly 2 days gives [1 - 2], and 16 days
     * gives [15+].
     */
    private static void recordGestureFirstUse(final Context context, final Map<String, String> map) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Editor editor = sharedPreferences.edit();
        final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
        final long appFirstLaunch = sharedPreferences.getLong("SHARED_PREF_FLURRY:applicationFirstLaunchDate", -1);

        if ((appFirstLaunch > 0) && !sharedPreferences.contains("SHARED_PREF_FLURRY:firstGesture")) {
            final long gesturesDiff = now - appFirstLaunch;
            map.put("First Use", gesturesDiff <= gestureDay2 ? "[1 - 2]" : gesturesDiff <= gestureDay5 ? "[3 - 5]"
                    : gesturesDiff <= gestureDay7 ? "[6 - 7]" : gesturesDiff <= gestureDay15 ? "[8 - 15]" : "[15+]");
            editor.putLong("SHARED_PREF_FLURRY:firstGesture", now);
            editor.commit();
        }
    }

    /**
     * open chooses between two event names; nothing is stored.
     */
    public static void reportZoomPreview(final Context context, final boolean open) {
        if (isFlurryEnabled(context)) {
            if (open) {
                FlurryAgent.logEvent("page - zoom preview - visibility");
            } else {
                FlurryAgent.logEvent("page - zoom thumbnail - visibility");
            }
        }
    }

    /**
     * Zeroes the four zoom totals and removes the range start stamp, so the next trackZoomChange
     * or reportZoom falls back to now and adds no time. It also raises zoomRangeDirty. That makes
     * the next trackZoomChange store a fresh start stamp even if the zoom stays in one bucket.
     */
    public static void resetZoomCounters(final Context context) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            final Editor editor = sharedPreferences.edit();
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape150", 0);
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape200", 0);
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape250", 0);
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape300", 0);
            // Removing the key, rather than setting it, is what makes the next read fall back to
            // the current time.
            editor.remove("SHARED_PREF_FLURRY:pageZoomRangeCounter");
            editor.commit();

            zoomRangeDirty = true;
        }
    }

    /**
     * Credits time to zoom buckets only when the zoom crosses a bucket boundary or zoomRangeDirty
     * is raised. The time since the range start goes to oldZoom's bucket, since that is the zoom
     * the time was spent at, and the range start then moves to now. Zooms use the same percentage
     * limits as reportZoom, which uses the scale times 100.
     */
    public static void trackZoomChange(final Context context, final int oldZoom, final int newZoom) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            // Example: 140 to 160 maps 150 to 200, which is a change. 160 to 190 stays at 200, so
            // nothing is written unless the dirty flag is up.
            final boolean bucketChange = toZoomBucket(oldZoom) != toZoomBucket(newZoom);

            if (zoomRangeDirty || bucketChange) {

                // With no stored start, as right after resetZoomCounters, the delta is 0 and this
                // call only sets the start.
                final long startCounter = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomRangeCounter", now);
                final long deltaTime = now - startCounter;

                // These limits must stay in step with toZoomBucket. Otherwise a detected bucket
                // change could credit a total that does not match the bucket being left.
                if (oldZoom < 150) {
                    // [100; 150]
                    editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape150", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape150", 0) + deltaTime);
                } else if (oldZoom < 200) {
                    // [150; 200]
                    editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape200", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape200", 0) + deltaTime);
                } else if (oldZoom < 250) {
                    // [200; 250]
                    editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape250", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape250", 0) + deltaTime);
                } else {
                    // [250; 300]
                    editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape300", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape300", 0) + deltaTime);
                }

                // Moving the range start here is what stops the next crossing from counting this
                // interval again.
                editor.putLong("SHARED_PREF_FLURRY:pageZoomRangeCounter", now);
                editor.commit();

                zoomRangeDirty = false;
            }
        }
    }

    /**
     * Closes the current zoom range and logs the most-used range. It does this on every call, with
     * no daily limit. The current scale times 100, truncated, picks the total that receives the
     * time since the range start. All four totals are then compared, logged as one label and
     * zeroed. The range start is not moved here, so the next credit still counts from it unless
     * trackZoomChange or resetZoomCounters changes it first.
     */
    public static void reportZoom(final Context context, final ZoomController z2c) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            // The cast truncates: a scale of 1.755 gives 175, which falls into the 150 to 200
            // total.
            final int zoom = (int) (z2c.getCurrentScale() * 100);

            final long rangeStart = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomRangeCounter", now);
            final long deltaTime = now - rangeStart;
            GeometryUtils.getScale(z2c.getCurrentMatrix());

            // Same limits as toZoomBucket, applied to the current zoom rather than an old one.
            if (zoom < 150) {
                // [100; 150]
                editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape150", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape150", 0) + deltaTime);
            } else if (zoom < 200) {
                // [150; 200]
                editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape200", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape200", 0) + deltaTime);
            } else if (zoom < 250) {
                // [200; 250]
                editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape250", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape250", 0) + deltaTime);
            } else {
                // [250; 300]
                editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape300", sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape300", 0) + deltaTime);
            }

            editor.commit();

            // ----------------------------------------------------------------------------
            // REPORT ZOOM USAGE
            final Map<String, String> map = new HashMap<String, String>();

            long zoomDuration = 0;
            int zoomRange = 0;

            final long zoom150stats = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape150", 0);
            final long zoom200stats = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape200", 0);
            final long zoom250stats = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape250", 0);
            final long zoom300stats = sharedPreferences.getLong("SHARED_PREF_FLURRY:pageZoomLandscape300", 0);

            // Picks the largest total using strict less-than, so a tie keeps the lower range. For
            // example, 150 at 10 s, 200 at 40 s, 250 at 40 s and 300 at 5 s gives 200. When all
            // totals are 0, 150 stays selected.
            zoomDuration = zoom150stats;
            zoomRange = 150;

            if (zoomDuration < zoom200stats) {
                zoomDuration = zoom200stats;
                zoomRange = 200;
            }

            if (zoomDuration < zoom250stats) {
                zoomDuration = zoom250stats;
                zoomRange = 250;
            }

            if (zoomDuration < zoom300stats) {
                zoomDuration = zoom300stats;
                zoomRange = 300;
            }

            // zoomRangeLabel turns the chosen limit into its label, for example 200 into [150 -
            // 200%].
            map.put("Range", zoomRangeLabel(zoomRange));
            FlurryAgent.logEvent("page - zoom", map);

            // ----------------------------------------------------------------------------
            // RESET ZOOM COUNTERS
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape150", 0);
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape200", 0);
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape250", 0);
            editor.putLong("SHARED_PREF_FLURRY:pageZoomLandscape300", 0);
            // Totals are zeroed after each report, so every zoom event reflects only the time
            // since the previous report or reset.
            editor.commit();
        }
    }

    /**
     * Maps a zoom percentage to the upper limit of its bucket. Below 150 gives 150, 150 to 199
     * gives 200, 200 to 249 gives 250, and 250 or more, with no upper cap, gives 300.
     */
    private static int toZoomBucket(final int zoom) {
        return zoom >= 150 ? zoom < 200 ? 200 : zoom < 250 ? 250 : 300 : 150;
    }

    /**
     * Turns a bucket limit back into its label. Anything up to 150 gets the bottom label and
     * anything above 250 gets the top one.
     */
    private static String zoomRangeLabel(final int range) {
        return range <= 150 ? "[100 - 150%]" : range <= 200 ? "[150 - 200%]" : range <= 250 ? "[200 - 250%]" : "[250 - 300%]";
    }

    /**
     * Logs a conversion event with a Type attribute. The branches are tried in this order: a
     * DRAWING conversion, then whether every selected pen style carries flag 1 according to
     * PenStyle.allItemsHaveFlag, then a HANDWRITING conversion. The selected items are fetched on
     * every call, even when the first branch is taken.
     */
    public static void logConversion(final Context context, final SelectionStrategy s, final TypeConversion conversion) {
        if (isFlurryEnabled(context)) {
            final List penStyles = s.getSelectedItems();

            final Map<String, String> map = new HashMap<String, String>();

            if (conversion == TypeConversion.DRAWING) {
                map.put("Type", "Type");
            } else if (PenStyle.allItemsHaveFlag(penStyles, 1)) {
                map.put("Type", "Type");
            } else if (conversion == TypeConversion.HANDWRITING) {
                map.put("Type", "Type");
            } else {
                map.put("Type", "Type");
            }

            FlurryAgent.logEvent("selection - conversion", map);
        }
    }

    public static void logSelection(final Context context, final String type) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Type", type);
            FlurryAgent.logEvent("selection - type", map);
        }
    }

    public static void reportSelectionTrigger(final Context context, final String trigger) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("How", trigger);
            FlurryAgent.logEvent("selection - trigger", map);
        }
    }

    /**
     * Logs the candidates event on every call. On the first use after install, it also logs a
     * second event with the days-since-install range: 10 days gives [8 - 15] and 31 days gives
     * [30+].
     */
    public static void reportTextCandidates(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("text - show candidates");

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final Map<String, String> map = new HashMap<String, String>();
            final long appFirstLaunch = sharedPreferences.getLong("SHARED_PREF_FLURRY:applicationFirstLaunchDate", -1);

            // Needs a positive first-launch stamp. The firstCandidates stamp is committed before
            // the first-use event is logged, so later calls skip this block.
            if ((appFirstLaunch > 0) && !sharedPreferences.contains("SHARED_PREF_FLURRY:firstCandidates")) {
                final long gesturesDiff = now - appFirstLaunch;
                map.put("text - show candidates - first use", gesturesDiff <= candidatesDay3 ? "[1 - 3]" : gesturesDiff <= candidatesDay7 ? "[4 - 7]"
                        : gesturesDiff <= candidatesDay15 ? "[8 - 15]" : gesturesDiff <= candidatesDay30 ? "[16 - 30]" : "[30+]");
                editor.putLong("SHARED_PREF_FLURRY:firstCandidates", now);
                editor.commit();
                FlurryAgent.logEvent("text - show candidates - first use", map);
            }
        }
    }

    /**
     * Logs the definition request every time, then lets recordDefinitionFirstUse send a separate
     * event for the first request after install.
     */
    public static void logExternalResult(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("selection - definition request");
            recordDefinitionFirstUse(context);
        }
    }

    /**
     * Sends a first-use event with the days since install, at most once per install, and commits
     * its own firstDefinition stamp. It does not check isFlurryEnabled and relies on
     * logExternalResult for that. Example: 5 days gives [4 - 7] and exactly 30 days gives [16 -
     * 30].
     */
    private static void recordDefinitionFirstUse(final Context context) {
        final Map<String, String> map = new HashMap<String, String>();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Editor editor = sharedPreferences.edit();
        final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
        final long appFirstLaunch = sharedPreferences.getLong("SHARED_PREF_FLURRY:applicationFirstLaunchDate", -1);

        if ((appFirstLaunch > 0) && !sharedPreferences.contains("SHARED_PREF_FLURRY:firstDefinition")) {
            final long gesturesDiff = now - appFirstLaunch;
            map.put("First use", gesturesDiff <= definitionDay3 ? "[1 - 3]" : gesturesDiff <= definitionDay7 ? "[4 - 7]"
                    : gesturesDiff <= definitionDay15 ? "[8 - 15]" : gesturesDiff <= definitionDay30 ? "[16 - 30]" : "[30+]");
            editor.putLong("SHARED_PREF_FLURRY:firstDefinition", now);
            editor.commit();
            FlurryAgent.logEvent("selection - definition request - first use", map);
        }
    }

    /**
     * Records the caller's drop target label as the Where attribute.
     */
    public static void reportTextDragDrop(final Context context, final String where) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("Where", where);
            FlurryAgent.logEvent("selection - text - drag & drop", map);
        }
    }

    public static void logTransform(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("selection - paragraph - reflow");
        }
    }

    public static void reportParagraphMove(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("selection - paragraph - move");
        }
    }

    public static void reportParagraphMerge(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("selection - paragraph - merge");
        }
    }

    /**
     * A TextSelectionStrategy is reported as a text selection. Every other strategy, including
     * null since instanceof is false for null, is reported as a resize selection.
     */
    public static void logCut(final Context context, final SelectionStrategy selection) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            if (selection instanceof TextSelectionStrategy) {
                map.put("What", "Text selection");
            } else {
                map.put("What", "Resize selection");
            }

            FlurryAgent.logEvent("selection - cut", map);
        }
    }

    /**
     * Uses the same split as logCut: text strategies against everything else, null included.
     */
    public static void logCopy(final Context context, final SelectionStrategy selection) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            if (selection instanceof TextSelectionStrategy) {
                map.put("What", "Text selection");
            } else {
                map.put("What", "Resize selection");
            }

            FlurryAgent.logEvent("selection - copy", map);
        }
    }

    public static void logPaste(final Context context, final String type) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("What", type);
            FlurryAgent.logEvent("selection - paste", map);
        }
    }

    /**
     * Only RECOPEN and DRAWPEN modes, compared by ordinal, log anything; other modes return with
     * no event. The color int is turned into a lowercase hex string and matched against a fixed
     * palette. A color outside the palette still logs the event, with an empty map.
     */
    public static void reportInkColor(final Context context, final int penMode, final int color) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            String property = "";

            // penMode is a raw int, so it must carry the enum's ordinal. Reordering the PenMode
            // constants would change which mode matches.
            if (penMode == PenMode.RECOPEN.ordinal()) {
                property = "RECO Color";
            } else if (penMode == PenMode.DRAWPEN.ordinal()) {
                property = "DRAW Color";
            }

            if (!"".equals(property)) {
                // Integer.toHexString drops leading zeros, so an opaque color gives eight digits,
                // while one with alpha below 0x10 gives fewer and cannot match any entry.
                if ("fff40a0a".equals(Integer.toHexString(color))) {
                    // red
                    map.put(property, "red");
                } else if ("fff4690a".equals(Integer.toHexString(color))) {
                    // dark orange
                    map.put(property, "dark orange");
                } else if ("fff4930a".equals(Integer.toHexString(color))) {
                    // light orange
                    map.put(property, "light orange");
                } else if ("fff4c00a".equals(Integer.toHexString(color))) {
                    // very light orange
                    map.put(property, "very light orange");
                } else if ("fff5f50a".equals(Integer.toHexString(color))) {
                    // yellow
                    map.put(property, "yellow");
                } else if ("ff89bf08".equals(Integer.toHexString(color))) {
                    // light green
                    map.put(property, "light green");
                } else if ("ff15a607".equals(Integer.toHexString(color))) {
                    // dark green
                    map.put(property, "dark green");
                } else if ("ff0089eb".equals(Integer.toHexString(color))) {
                    // light blue
                    map.put(property, "light blue");
                } else if ("ff0763ae".equals(Integer.toHexString(color))) {
                    // blue
                    map.put(property, "blue");
                } else if ("ff06169f".equals(Integer.toHexString(color))) {
                    // dark blue
                    map.put(property, "dark blue");
                } else if ("ff61069f".equals(Integer.toHexString(color))) {
                    // purple
                    map.put(property, "purple");
                } else if ("ffbd087a".equals(Integer.toHexString(color))) {
                    // pink
                    map.put(property, "pink");
                } else if ("ff000000".equals(Integer.toHexString(color))) {
                    // black
                    map.put(property, "black");
                } else if ("ff565656".equals(Integer.toHexString(color))) {
                    // dark grey
                    map.put(property, "dark grey");
                } else if ("ffc0c0c0".equals(Integer.toHexString(color))) {
                    // light grey
                    map.put(property, "light grey");
                } else if ("ffffffff".equals(Integer.toHexString(color))) {
                    // white
                    map.put(property, "white");
                }
                // Logged even when no palette entry matched, so unknown colors show up as events
                // without a value.
                FlurryAgent.logEvent("ink - color selection", map);
            }
        }
    }

    /**
     * Matches the thickness against the penThicknessValues resource array using exact float
     * equality. Callers must pass one of those array values unchanged; a computed or rounded
     * thickness matches nothing and logs an empty map. Only RECOPEN and DRAWPEN modes log.
     */
    public static void reportInkThickness(final Context context, final int penMode, final float thickness) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            String property = "";

            if (penMode == PenMode.RECOPEN.ordinal()) {
                property = "RECO Thickness";
            } else if (penMode == PenMode.DRAWPEN.ordinal()) {
                property = "DRAW Thickness";
            }

            if (!"".equals(property)) {
                // head thicknesses sizes for pen configuration
                final Float[] fabs = ResourceUtils.getFloatArray(context, R.array.penThicknessValues);
                if (fabs[0].floatValue() == thickness) {
                    map.put(property, "0.15 (very thin)"); // very thin
                } else if (fabs[1].floatValue() == thickness) {
                    map.put(property, "0.3 (thin)"); // thin
                } else if (fabs[2].floatValue() == thickness) {
                    map.put(property, "0.6 (normal)"); // normal
                } else if (fabs[3].floatValue() == thickness) {
                    map.put(property, "1.2 (thick)"); // thick
                } else if (fabs[4].floatValue() == thickness) {
                    map.put(property, "2.4 (very thick)"); // very thick
                }
                // Logged even when no entry matched, with an empty map in that case.
                FlurryAgent.logEvent("ink - thickness selection", map);
            }
        }
    }

    public static void logMediaSource(final Context context, final String from) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("From", from);
            FlurryAgent.logEvent("images - insert", map);
        }
    }

    public static void logEquationInserted(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("equation - insert");
        }
    }

    /**
     * Logs the equation edit event with its only attribute fixed to double tap, whatever the
     * caller did.
     */
    public static void reportEquationEdit(final Context context) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("edit equation by doing", "double tap");
            FlurryAgent.logEvent("equation - edit", map);
        }
    }

    /**
     * Sends the same event and attribute as reportEquationEdit, so the two calls cannot be told
     * apart in the analytics.
     */
    public static void logEquationEdit(final Context context) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("edit equation by doing", "double tap");
            FlurryAgent.logEvent("equation - edit", map);
        }
    }

    public static void reportUndo(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("page - undo");
        }
    }

    public static void reportRedo(final Context context) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent("page - redo");
        }
    }

    /**
     * Takes a snapshot of three preferences into one settings event, each read as a string with
     * its resource default. The writing-tool value must be exactly true to map to hard-tip pens,
     * and the palm-rest value exactly left to report Left; anything else reports the other label.
     */
    public static void reportSettings(final Context context) {
        if (isFlurryEnabled(context)) {
            final Resources res = context.getResources();
            final SharedPreferences perf = PreferenceManager.getDefaultSharedPreferences(context);
            final Map<String, String> map = new HashMap<String, String>();
            if ("true".equals(perf.getString(res.getString(R.string.settings_writing_tool_key),
                    res.getString(R.bool.settings_writing_tool_default)))) {
                map.put("Writing tool", "Hard tip pens only");
            } else {
                map.put("Writing tool", "Finger and all pens");
            }

            // Any value other than left, including an unexpected one, is reported as Right.
            if ("left".equals(perf.getString(res.getString(R.string.settings_palm_rest_position_key),
                    res.getString(R.string.settings_palm_rest_position_default)))) {
                map.put("Palm rest tab position", "Left");
            } else {
                map.put("Palm rest tab position", "Right");
            }

            // The drag-and-drop setting maps ask and move to their labels. Any other string,
            // including an unknown one, reports Copy.
            final String dragDropPages = perf.getString(res.getString(R.string.settings_drag_drop_pages_key),
                    res.getString(R.string.settings_drag_drop_pages_default));
            if ("ask".equals(dragDropPages)) {
                map.put("Drag drop pages default action", "Ask me what to do");
            } else if ("move".equals(dragDropPages)) {
                map.put("Drag drop pages default action", "Move");
            } else {
                map.put("Drag drop pages default action", "Copy");
            }
            FlurryAgent.logEvent("settings", map);
        }
    }

    /**
     * Stores the tutorial start time that reportTutorial measures from. It is never cleared, so a
     * later report without a new mark measures from the older start.
     */
    public static void markTutorialStart(final Context context) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            editor.putLong("SHARED_PREF_FLURRY:tutorialDuration", now);
            editor.commit();
        }
    }

    /**
     * Puts the time since markTutorialStart into a range and stores nothing. Without a stored
     * start the delta is 0, which gives the first range.
     */
    public static void reportTutorial(final Context context) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final long startCounter = sharedPreferences.getLong("SHARED_PREF_FLURRY:tutorialDuration", now);
            final long deltaTime = now - startCounter;

            // Strict less-than: 7 500 ms gives [5 - 10s], and exactly 20 000 ms gives [20+].
            if (deltaTime < tutorialBucket5s) {
                map.put("Display duration", "[0 - 5s]");
            } else if (deltaTime < tutorialBucket10s) {
                map.put("Display duration", "[5 - 10s]");
            } else if (deltaTime < tutorialBucket15s) {
                map.put("Display duration", "[10 - 15s]");
            } else if (deltaTime < tutorialBucket20s) {
                map.put("Display duration", "[15 - 20s]");
            } else {
                map.put("Display duration", "[20+]");
            }
            FlurryAgent.logEvent("tutorial", map);
        }
    }

    /**
     * Builds one list-creation event from three helpers that share a single editor and map, then
     * commits once. The helpers only stage writes, so none of them sees another's writes through
     * sharedPreferences before the final commit.
     */
    public static void reportParagraphList(final Context context, final Paragraph p) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final Map<String, String> map = new HashMap<String, String>();

            // Each helper adds at most one attribute. If none applies, the event is still logged
            // with an empty map.
            recordListFirstUse(sharedPreferences, editor, now, map);
            recordListCounter(sharedPreferences, editor, now, map);
            recordBulletKind(sharedPreferences, editor, p, map);

            // This single commit saves the first-use stamp, the incremented counter and any new
            // reporting date together.
            editor.commit();
            FlurryAgent.logEvent("paragraphing - list creation", map);
        }
    }

    /**
     * Finds the bullet at the start of the paragraph by joining word texts one at a time until the
     * joined string looks like a bullet, then stores its normalized form. Example: words 1 and )
     * give 1, then 1), which matches and stays 1). A first word 12. normalizes to 1. If no prefix
     * ever matches, all words are joined and no attribute is added.
     */
    private static void recordBulletKind(final SharedPreferences sharedPreferences, final Editor editor, final Paragraph paragraph, final Map<String, String> map) {
        // The iterator is raw, so every element must be an IWord for the cast below to succeed.
        final Iterator iterator = paragraph.getWords().iterator();

        boolean foundBullet = false;
        String bullet = "";
        while (iterator.hasNext()) {
            bullet += ((IWord) iterator.next()).getText();
            if (isBulletPrefix(bullet)) {
                foundBullet = true;
                break;
            }
        }

        // The attribute is set only on a match, so a paragraph without a recognised bullet adds
        // nothing to the event.
        if (foundBullet) {
            map.put("What kind of bullet", normalizeBullet(bullet));
        }
    }

    /**
     * String.matches must cover the whole string. The letter and digit forms therefore need the
     * joined text to be exactly one letter, or one or more digits, followed by ), - or . and a
     * longer join such as 1)x no longer matches. The symbol form and the code-point range 0x2460
     * to 0x24FF test only the first character, so a first word like -item matches at once. The
     * isEmpty check keeps codePointAt from throwing on an empty join.
     */
    private static boolean isBulletPrefix(final String string) {
        // special bullets
        return string.matches("^[-\\*\u2192\u21d2\u21b3\u2713\u2022].*")
        // [a-z]) [a-z]- [a-z].
                || string.matches("^[a-zA-Z][\\)\\-.]")
                // [0-9]) [0-9]- [0-9].
                || string.matches("^[0-9][0-9]*[\\)\\-.]")
                // enclosed alphanumerics (circled digits and letters)
                || (!string.isEmpty() && string.codePointAt(0) >= 0x2460 && string.codePointAt(0) <= 0x24FF);
    }

    /**
     * Collapses letter and number bullets to one sample per style, so all such bullets of one
     * style share one value: c) becomes a), B. becomes A., and 42- becomes 1-. Symbol and
     * enclosed-character bullets come back unchanged, including any text joined after them.
     */
    private static String normalizeBullet(final String string) {
        String b = string;
        if (b.matches("^[a-z][\\)]")) {
            b = "a)";
        } else if (b.matches("^[A-Z][\\)]")) {
            b = "A)";
        } else if (b.matches("^[a-z][\\-]")) {
            b = "a-";
        } else if (b.matches("^[A-Z][\\-]")) {
            b = "A-";
        } else if (b.matches("^[a-z][\\.]")) {
            b = "a.";
        } else if (b.matches("^[A-Z][\\.]")) {
            b = "A.";
        } else if (b.matches("^[0-9][0-9]*[\\)]")) {
            b = "1)";
        } else if (b.matches("^[0-9][0-9]*[\\-]")) {
            b = "1-";
        } else if (b.matches("^[0-9][0-9]*[\\.]")) {
            b = "1.";
        }
        return b;
    }

    /**
     * Stages the firstListCreation stamp on the caller's editor without committing;
     * reportParagraphList commits it. Example: 5 days after first launch gives [4 - 7].
     */
    private static void recordListFirstUse(final SharedPreferences sharedPreferences, final Editor editor, final long now, final Map<String, String> map) {
        final long appFirstLaunch = sharedPreferences.getLong("SHARED_PREF_FLURRY:applicationFirstLaunchDate", -1);
        if ((appFirstLaunch > 0) && !sharedPreferences.contains("SHARED_PREF_FLURRY:firstListCreation")) {
            final long listCreationDiff = now - appFirstLaunch;
            map.put("First use", listCreationDiff <= listCreationDay3 ? "[1 - 3]" : listCreationDiff <= listCreationDay7 ? "[4 - 7]"
                    : listCreationDiff <= listCreationDay15 ? "[8 - 15]" : listCreationDiff <= listCreationDay30 ? "[16 - 30]" : "[30+]");
            editor.putLong("SHARED_PREF_FLURRY:firstListCreation", now);
        }
    }

    /**
     * Stages the counter plus one on every call. The first call also stages the reporting date. On
     * later calls, once more than a day has passed since that date, it adds a Per Days range and
     * moves the date to now.
     */
    private static void recordListCounter(final SharedPreferences sharedPreferences, final Editor editor, final long now, final Map<String, String> map) {
        editor.putInt("SHARED_PREF_FLURRY:listCreationCounter", sharedPreferences.getInt("SHARED_PREF_FLURRY:listCreationCounter", 0) + 1);
        if (!sharedPreferences.contains("SHARED_PREF_FLURRY:listCreationRepportingDate")) {
            editor.putLong("SHARED_PREF_FLURRY:listCreationRepportingDate", now);
        } else {
            final long reportingDate = sharedPreferences.getLong("SHARED_PREF_FLURRY:listCreationRepportingDate", now);
            if (now - reportingDate > TimeUnit.DAYS.toMillis(1)) {
                // This reads the stored value before this call's increment, because the editor has
                // not been committed yet. Example: a stored 5 gives [1 - 5], and the counter
                // becomes 6 on commit.
                final int counter = sharedPreferences.getInt("SHARED_PREF_FLURRY:listCreationCounter", 1);

                map.put("Per Days", counter <= 5 ? "[1 - 5]" : counter <= 10 ? "[6 - 10]" : counter <= 15 ? "[11 - 15]" : counter <= 20 ? "[16 - 20]"
                        : counter <= 25 ? "[21 - 25]" : "[25+]");
                editor.putLong("SHARED_PREF_FLURRY:listCreationRepportingDate", now);
            }
        }
    }

    /**
     * Logs a multi-column event when at least one paragraph on the page lies entirely to the left
     * or right of the new one. Example: new bounds with left 400 and right 700, and another
     * paragraph with right 350, gives 350 < 400, a separate column. Paragraphs that touch or
     * overlap horizontally do not count, including the new paragraph itself if the list holds it.
     * An empty page logs nothing.
     */
    public static void reportMultiColumn(final Context context, final Paragraph paragraph, final List<Paragraph> page) {
        if (isFlurryEnabled(context)) {
            // a paragraph lying fully left or right of the new one means a separate column
            boolean separateColumn = false;
            for (final Paragraph pg : page) {
                // Each pass overwrites the flag, but the loop stops on the first true. The flag
                // after the loop is therefore true exactly when some paragraph matched.
                separateColumn = (pg.getBounds().right < paragraph.getBounds().left) || (pg.getBounds().left > paragraph.getBounds().right);
                if (separateColumn) {
                    break;
                }
            }

            if (separateColumn) {
                recordMultiColumnFirstUse(context);
                FlurryAgent.logEvent("paragraphing - multi column creation");
            }
        }
    }

    /**
     * Logs a separate first-creation event, at most once per install, with the days since first
     * launch. Unlike the list and search helpers, it commits its own stamp. Example: 20 days gives
     * [16 - 30].
     */
    private static void recordMultiColumnFirstUse(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final long appFirstLaunch = sharedPreferences.getLong("SHARED_PREF_FLURRY:applicationFirstLaunchDate", -1);
        if ((appFirstLaunch > 0) && !sharedPreferences.contains("SHARED_PREF_FLURRY:firstMultiColumnCreation")) {
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final long multiColumnDiff = now - appFirstLaunch;
            final Map<String, String> map = new HashMap<String, String>();
            map.put("First creation", multiColumnDiff <= multiColumnDay3 ? "[1 - 3]" : multiColumnDiff <= multiColumnDay7 ? "[4 - 7]"
                    : multiColumnDiff <= multiColumnDay15 ? "[8 - 15]" : multiColumnDiff <= multiColumnDay30 ? "[16 - 30]" : "[30+]");

            final Editor editor = sharedPreferences.edit();
            editor.putLong("SHARED_PREF_FLURRY:firstMultiColumnCreation", now);
            editor.commit();

            FlurryAgent.logEvent("paragraphing - multi column first creation", map);
        }
    }

    /**
     * Logs a search event with its origin and, on the first search after install, a
     * days-since-install range. The firstSearch stamp is staged by its helper and committed here,
     * before the main event is sent.
     */
    public static void reportSearch(final Context context, final boolean page, final boolean extend) {
        if (isFlurryEnabled(context)) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Editor editor = sharedPreferences.edit();
            final long now = new GregorianCalendar(Locale.FRANCE).getTimeInMillis();
            final Map<String, String> map = new HashMap<String, String>();

            recordSearchFirstUse(sharedPreferences, editor, now, map);
            putSearchOrigin(page, map);
            // This helper sends its own event immediately, so an extended page search produces it
            // before the main search event.
            reportSearchExtends(page, extend);

            editor.commit();
            FlurryAgent.logEvent("search - request", map);
        }
    }

    /**
     * Only page searches can be extended; a DMS search with extend true logs nothing extra.
     */
    private static void reportSearchExtends(final boolean page, final boolean extend) {
        if (page && extend) {
            FlurryAgent.logEvent("search - request - extends");
        }
    }

    /**
     * Any search not from a page is labelled DMS.
     */
    private static void putSearchOrigin(final boolean page, final Map<String, String> map) {
        if (page) {
            map.put("From where", "Page");
        } else {
            map.put("From where", "DMS");
        }
    }

    /**
     * Stages the firstSearch stamp for the caller to commit. Example: exactly 3 days after first
     * launch gives [1 - 3], and 4 days gives [4 - 7].
     */
    private static void recordSearchFirstUse(final SharedPreferences sharedPreferences, final Editor editor, final long now, final Map<String, String> map) {
        final long appFirstLaunch = sharedPreferences.getLong("SHARED_PREF_FLURRY:applicationFirstLaunchDate", -1);
        if ((appFirstLaunch > 0) && !sharedPreferences.contains("SHARED_PREF_FLURRY:firstSearch")) {
            final long searchDiff = now - appFirstLaunch;
            map.put("First use", searchDiff <= searchDay3 ? "[1 - 3]" : searchDiff <= searchDay7 ? "[4 - 7]"
                    : searchDiff <= searchDay15 ? "[8 - 15]" : searchDiff <= searchDay30 ? "[16 - 30]" : "[30+]");
            editor.putLong("SHARED_PREF_FLURRY:firstSearch", now);
        }
    }

    /**
     * Joins the state and source into one value, so each combination is a separate value. For
     * example, true and settings gives Enable ink collection from settings.
     */
    public static void reportInkCollection(final Context context, final boolean enabled, final String from) {
        if (isFlurryEnabled(context)) {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("State", (enabled ? "Enable" : "Disable") + " ink collection from " + from);
            FlurryAgent.logEvent("ink collection", map);
        }
    }

}
