package com.zensatro.notesmobile.bean;

public class FloatRect {

    public float left;
    public float right;
    public float top;
    public float bottom;

    public void offset(float dx, float dy) {
        left += dx;
        right += dx;
        top += dy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FloatRect floatRect = (FloatRect) o;

        return left == floatRect.left && right == floatRect.right && top == floatRect.top && bottom == floatRect.bottom;
    }

    @Override
    public int hashCode() {
        int result = (left != +0.0f ? Float.floatToIntBits(left) : 0);
        result = 31 * result + (right != +0.0f ? Float.floatToIntBits(right) : 0);
        result = 31 * result + (top != +0.0f ? Float.floatToIntBits(top) : 0);
        result = 31 * result + (bottom != +0.0f ? Float.floatToIntBits(bottom) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RectF(" + left + ", " + right + " - " + top + " / " + bottom + ")";
    }

    /**
     * Set the rectangle's coordinates to the specified values. Note: no range checking is performed, so it is up to the caller to
     * ensure that left is less than right and top is less than bottom.
     * 
     * @param left The X coordinate of the left side of the rectangle
     * @param right The X coordinate of the right side of the rectangle
     * @param top The Y coordinate of the top of the rectangle
     * @param bottom The Y coordinate of the bottom of the rectangle
     */
    public void set(float left, float right, float top, float bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }
}
