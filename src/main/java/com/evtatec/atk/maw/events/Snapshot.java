package com.evtatec.atk.maw.events;

import android.graphics.RectF;
import android.graphics.Typeface;

import com.evtatec.atk.styluscore.Segment;

import java.util.List;

/**
 * Snapshot of the page state
 *
 */
public final class Snapshot {

    /** Flag used on a page which has been modified */
    private boolean modified;

    /** Timestamp of the page */
    private long timestamp;

    /** Concatenation of all current segments */
    private String text;

    /** List of all current segments */
    private List segments;

    /** Typeface */
    private Typeface typeface;

    /** Bold typeface */
    private Typeface boldTypeface;

    /** Flag indicating if the writing is bold or not */
    private boolean bold;

    /** Global bounds of all the segments */
    private RectF bounds;

    /** Global bounds of the page */
    private RectF pageBounds;

    /**
     * Mutable page state with no validation. The timestamp and duration default to 0 and the flags
     * to false. Nothing here derives text or bounds from the segments, so callers keep them
     * consistent.
     */
    private long duration;

    private Segment segment;

    /**
     * Build a model representing a full page
     */
    public Snapshot() {
        // NOP
    }

    /**
     * Build a copy of a page
     * @param snapshot source page
     */
    public Snapshot(Snapshot snapshot) {
        // The copy is shallow. The segments list, both RectF bounds, the typefaces and the segment
        // are shared with the source, so mutating the list or a RectF through one snapshot shows
        // in the other.
        this.modified = snapshot.modified;
        this.text = snapshot.text;
        this.timestamp = snapshot.timestamp;
        this.segments = snapshot.segments;
        this.typeface = snapshot.typeface;
        this.boldTypeface = snapshot.boldTypeface;
        this.bold = snapshot.bold;
        this.bounds = snapshot.bounds;
        this.pageBounds = snapshot.pageBounds;
        this.duration = snapshot.duration;
        this.segment = snapshot.segment;
    }

    /**
     * Set the timestamp of the page
     * @param timestamp timestamp to set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Set the global bounds of all the segments
     * @param bounds bounds to set
     */
    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    /**
     * Set the typeface
     * @param typeface typeface to set
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Set the segment
     * @param segment segment to set
     */
    public void setSegment(Segment segment) {
        this.segment = segment;
    }

    /**
     * Set the concatenation of all current segments
     * @param text text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set the list of all current segments
     * @param segments list of segments to set
     */
    public void setSegments(List segments) {
        // The list is stored by reference, and later changes made by the caller stay visible
        // through getSegments.
        this.segments = segments;
    }

    /**
     * Set the modified flag
     * @param modified flag to set
     */
    public void setModified(boolean modified) {
        // No other setter changes this flag, so callers set it themselves after changing the page.
        this.modified = modified;
    }

    /**
     * Get the modified flag
     * @return the modified
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Get the concatenation of all segments
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Set the page duration
     * @param duration duration to set
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Set global bounds of the page
     * @param pageBounds bounds to set
     */
    public void setPageBounds(RectF pageBounds) {
        this.pageBounds = pageBounds;
    }

    /**
     * Set bold typeface
     * @param boldTypeface bold typeface to set
     */
    public void setBoldTypeface(Typeface boldTypeface) {
        this.boldTypeface = boldTypeface;
    }

    /**
     * Set the bold flag
     * @param bold flag to set
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Get the timestamp
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Get the list of segments
     * @return the segments
     */
    public List getSegments() {
        return segments;
    }

    /**
     * Get the typeface
     * @return the typeface
     */
    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Get the bold typeface
     * @return the bold typeface
     */
    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    /**
     * Get the bold flag
     * @return the bold flag
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * Get the bounds of all the segments
     * @return the bounds
     */
    public RectF getBounds() {
        return bounds;
    }

    /**
     * Get the bounds of the page
     * @return the bounds
     */
    public RectF getPageBounds() {
        return pageBounds;
    }

    /**
     * Get the page duration
     * @return the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Get the segment
     * @return the segment
     */
    public Segment getSegment() {
        return segment;
    }
}
