package com.zensatro.notesmobile.widget.page.gesture;

/**
 * Called on the up of every tap, including a double tap's first.
 */
public interface SingleTapListener {

    /**
     * Function when single tap
     *
     * @param x Abscissa
     * @param y Ordinate
     * @return true if this event is consumed
     */
    boolean onSingleTap(float x, float y);
}
