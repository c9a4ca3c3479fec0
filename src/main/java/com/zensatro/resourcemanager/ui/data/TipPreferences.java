/*
 * Stores in private preferences a single flag recording that the tip has been shown; it reads
 * false until the tip is marked. Reads and writes both synchronize on one static lock, and the
 * write uses commit.
 */
package com.zensatro.resourcemanager.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the tip has been displayed.
 *
 */
public class TipPreferences {

    /**
     * Static, so every instance in the process shares this one lock.
     */
    private static Object lock = new Object();

    private final SharedPreferences prefs;

    public TipPreferences(Context context) {
        super();
        prefs = context.getSharedPreferences("TipPreferences", Context.MODE_PRIVATE);
    }

    public boolean isTipDisplayed() {
        synchronized (lock) {
            return prefs.getBoolean("displayed", false);
        }
    }

    public void markTipDisplayed() {
        synchronized (lock) {
            prefs.edit().putBoolean("displayed", true).commit();
        }
    }

}
