/*
 * Mutable record of a timestamp, a text and a list of rectangles.
 */
package com.evtatec.atk.maw.ink;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class BlockData {
    private final List rects = new ArrayList();
    private long timestamp;
    private String text;

    /**
     * Returns the internal list itself, so changes made by callers change this block.
     */
    public final List getRects() {
        return rects;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void addRect(RectF rect) {
        rects.add(rect);
    }

    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Replaces the contents by copying into the existing list; a null argument just empties it.
     */
    public final void setRects(List list) {
        rects.clear();
        if (list != null)
            rects.addAll(list);
    }

    public final String getText() {
        return text;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
