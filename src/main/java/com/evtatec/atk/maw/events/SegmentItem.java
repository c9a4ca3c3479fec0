/*
 * Links a form-view Node to its Segment. ItemManager creates these, matches removals through
 * element, and asks isActive whether any result element is still animating.
 */
package com.evtatec.atk.maw.events;

import com.evtatec.atk.maw.config.BuildConfig;
import com.evtatec.atk.maw.uifw.model.Node;
import com.evtatec.atk.maw.uifw.element.view.ResultElement;
import com.evtatec.atk.styluscore.Segment;

public final class SegmentItem implements Comparable {
    private static final boolean DEBUG = BuildConfig.DEBUG;

    public Node element = null;
    public Segment segment = null;
    public boolean selected = false;

    protected SegmentItem(Node element, Segment segment) {
        this.element = element;
        this.segment = segment;
    }

    public boolean isActive() {
        boolean result = false;

        // A null element gives false. Any root element is cast to ResultElement, so a root node of
        // another class throws ClassCastException.
        if ((element != null) && element.isRoot()) {
            result = ((ResultElement) element).isAnimating();
        }

        return result;
    }

    /**
     * Ordering follows the elements. The argument must be a SegmentItem, and both elements must be
     * non-null.
     */
    @Override
    public int compareTo(Object another) {
        return element.compareTo(((SegmentItem) another).element);
    }
}
