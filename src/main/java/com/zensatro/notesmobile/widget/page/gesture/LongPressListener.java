package com.zensatro.notesmobile.widget.page.gesture;

/**
 * The result is reported by TouchGestureDetector until the next ACTION_DOWN.
 */
public interface LongPressListener {

    /**
     * Function when long press
     *
     * @param x Abscissa
     * @param y Ordinate
     * @return true if this event is consumed
     */
    boolean onLongPress(float x, float y);
}
