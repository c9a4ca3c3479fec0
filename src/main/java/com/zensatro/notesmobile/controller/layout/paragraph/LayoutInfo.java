/*
 * Holds the layout settings that ParagraphLayoutManager records for one paragraph through its
 * LayoutSink methods and reads back when it computes bounds and lays the paragraph out.
 */
package com.zensatro.notesmobile.controller.layout.paragraph;

import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrap all settings for a given paragraph
 */
class LayoutInfo {
    /**
     * Boxed so that null means unset; computeBounds then falls back to the paragraph's own start
     * value, left edge or width.
     */
    public Float top;
    public Float left;
    public Float width;
    public Float height;
    public IWord startWord;
    public List words;
    public int reduce;

    final ParagraphLayoutManager owner;

    protected LayoutInfo(final ParagraphLayoutManager owner) {
        this.owner = owner;
        // Stays -1 unless set elsewhere and is passed as is to the layout.
        this.reduce = -1;
        this.words = new ArrayList();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("[LayoutInfo: ");
        sb.append(" b=").append(top)
            .append(" left=").append(left)
            .append(" width=").append(width)
            .append(" heigth=").append(height)
            .append(" startWord=").append(startWord)
            .append(" reduce=").append(reduce)
            .append("]");
        return sb.toString();
    }
}
