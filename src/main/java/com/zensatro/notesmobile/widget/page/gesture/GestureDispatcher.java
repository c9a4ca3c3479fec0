/*
 * Maps each touch event's screen position into page coordinates and offers it to the registered
 * listeners, in the order they were added, until one returns true. dispatchInside and
 * dispatchContinue use the same mapping and differ only in which listener callback they call. A
 * transform must arrive through onPageToScreenTransformChanged first. Until it does, no listener
 * is called and both methods return false.
 */
package com.zensatro.notesmobile.widget.page.gesture;

import android.view.MotionEvent;

import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * GestureDispatcher dispatches touch events, in page coordinates, to the
 * registered listeners.
 *
 */
public class GestureDispatcher implements TransformListener {

    /**
     * All of listeners in this GestureDispatcher
     */
    private final List listeners = new ArrayList();
    /**
     * Coordinates transformation
     */
    private PageTransform pageToScreen;

    /**
     * Add listener.
     *
     * @param listener
     *            PointerGestureListener
     */
    public void addListener(PointerGestureListener listener) {
        // A listener that is already in the list is not added again, so it is still called only
        // once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Dispatch inside.
     *
     * @param event
     *            MotionEvent
     * @return true if consume event, false if not
     */
    public boolean dispatchInside(MotionEvent event) {
        boolean consumed = false;
        float x = event.getX();
        float y = event.getY();
        // With no transform yet, the loop below is skipped as well, so the event is reported as
        // not consumed.
        if (pageToScreen != null) {
            float[] pagePoint = pageToScreen.mapToPage(x, y);
            float[] newPosition = pageToScreen.getPosition();
            float newScale = pageToScreen.getDepth();
            // If the first position value is positive, x is adjusted with it. For example,
            // pagePoint[0] = 100, depth 2 and position 40 give x = (200 - 40) / 2 = 80. Otherwise
            // the mapped x is used as is. y always comes straight from the mapping.
            if (newPosition[0] > 0) {
                x = (pagePoint[0] * newScale - newPosition[0]) * (1.0f / newScale);
            } else {
                x = pagePoint[0];
            }
            y = pagePoint[1];

            // The loop ends at the first listener that consumes the event, so listeners added
            // later never see that event.
            for (Iterator iter = listeners.iterator(); !consumed && iter.hasNext();) {
                PointerGestureListener l = (PointerGestureListener)iter.next();
                consumed = l.onTouchInside(event, x, y);
            }
        }
        return consumed;
    }

    /**
     * Dispatch Continue
     *
     * @param event
     *            MotionEvent
     * @return true if consume event, false if not
     */
    public boolean dispatchContinue(MotionEvent event) {
        boolean consumed = false;
        float x = event.getX();
        float y = event.getY();
        if (pageToScreen != null) {
            float[] pagePoint = pageToScreen.mapToPage(x, y);
            float[] newPosition = pageToScreen.getPosition();
            float newScale = pageToScreen.getDepth();
            if (newPosition[0] > 0) {
                x = (pagePoint[0] * newScale - newPosition[0]) * (1.0f / newScale);
            } else {
                x = pagePoint[0];
            }
            y = pagePoint[1];

            // This uses the same first-consumer-wins order as dispatchInside, but calls
            // onTouchContinue instead of onTouchInside.
            for (Iterator iter = listeners.iterator(); !consumed && iter.hasNext();) {
                PointerGestureListener l = (PointerGestureListener)iter.next();
                consumed = l.onTouchContinue(event, x, y);
            }
        }
        return consumed;
    }

    /**
     * Listener for PageToScreenTransform
     */
    @Override
    public void onPageToScreenTransformChanged(PageTransform pageToScreen) {
        // The transform is kept by reference, so each dispatch uses whatever state it holds at
        // that time.
        this.pageToScreen = pageToScreen;
    }
}
