/*
 * Mutable holder for five float limits: maximum height, bottom and right, and minimum width and
 * right. Each starts at -1, and reset puts all five back to -1. The setters store values without
 * any check, and toString prints all five.
 */
package com.zensatro.msat.text;

public class ParagraphLimits {
    private float maxHeight = -1;
    private float maxBottom = -1;
    private float maxRight = -1;
    private float minWidth = -1;
    private float minRight = -1;

    @Override
    public String toString() {
        return "[ParagraphLimits> maxBottom: " + maxBottom + " maxHeight: " + maxHeight + " maxRight: " + maxRight + " minRight: " + minRight + " minWidth: " + minWidth + "]";
    }

    /**
     * Restores all five fields to the -1 they start with, so one instance can be reused.
     */
    public void reset() {
        maxHeight = -1;
        maxBottom = -1;
        maxRight = -1;
        minWidth = -1;
        minRight = -1;
    }

    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(final float minWidth) {
        this.minWidth = minWidth;
    }

    public float getMinRight() {
        return minRight;
    }

    public void setMinRight(final float minRight) {
        this.minRight = minRight;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(final float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public float getMaxBottom() {
        return maxBottom;
    }

    public void setMaxBottom(final float maxBottom) {
        this.maxBottom = maxBottom;
    }

    public float getMaxRight() {
        return maxRight;
    }

    public void setMaxRight(final float maxRight) {
        this.maxRight = maxRight;
    }
}
