/*
 * Holds one result of ItemManager.validate: the SegmentItem, whether its element matched, and the
 * list that matchesAny filled for it.
 */
package com.evtatec.atk.maw.events;

import com.evtatec.atk.maw.config.BuildConfig;

import java.util.List;

public final class ItemResult {
    private static final boolean DEBUG = BuildConfig.DEBUG;

    private List solutions = null;
    private SegmentItem item = null;
    private boolean accepted;

    public ItemResult(SegmentItem item, boolean match, List solutions) {
        this.item = item;
        this.accepted = match;
        this.solutions = solutions;
    }

    public SegmentItem getItem() {
        return item;
    }

    public List getSolutions() {
        return solutions;
    }
}
