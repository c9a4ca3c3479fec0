/*
 * Static queries on an InkField: whether it holds any item of a nonzero type, whether type 4 shows
 * up in the pending strokes or the segments, and which segments lie outside the field's tag range,
 * sorted with SegmentTimeComparator.
 */
package com.evtatec.atk.maw.ink;

import com.evtatec.atk.maw.util.SegmentTimeComparator;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.Segment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class InkFieldUtils {
    public static List registry = new ArrayList();
    private static final SegmentTimeComparator order = new SegmentTimeComparator();

    /**
     * Returns true when the field is empty or holds only items of type 0.
     */
    public static boolean isBlank(InkField field) {
        // An empty field counts as blank without scanning; otherwise the scan stops at the first
        // item whose type is nonzero.
        boolean flag = field.isEmpty();
        if (!flag) {
            boolean found = false;
            for (Iterator iterator = field.items().iterator(); iterator.hasNext(); )
                if (((InkItem) iterator.next()).type() != 0) {
                    found = true;
                    break;
                }

            flag = !found;
        }
        return flag;
    }

    /**
     * Returns true when neither the first pending stroke nor any segment is of type 4.
     */
    public static boolean hasPendingType4(InkField field) {
      // Only the first pending stroke is inspected; later pending strokes are ignored.
      boolean flag = field.pendingStrokes().isEmpty();
        if (!flag) {
            flag = true;
            Iterator iterator = field.pendingStrokes().iterator();
            if (iterator.hasNext() && ((InkItem) iterator.next()).type() == 4)
                flag = false;
        }
        // The segment scan runs only while the result is still true, and it stops at the first
        // segment whose range is of type 4.
        if (flag) {
            for (Iterator iterator = field.segments(5).iterator(); iterator.hasNext(); )
                if (((Segment) iterator.next()).inkRange().is(4)) {
                    flag = false;
                    break;
                }
        }
        return flag;
    }

    public static List getUntaggedSegments(InkField field) {
        ArrayList segments = new ArrayList();
        // Copies into a fresh list so that removals never touch the field's own collection.
        segments.addAll(field.segments(5));
        InkRange range = field.tagRange(5);
        // Walking backwards lets remove(i) run without shifting the indices still to be visited.
        for (int i = segments.size() - 1; i >= 0; i--) {
            Segment segment = (Segment) segments.get(i);
            // A segment is dropped only when the tag range fully contains its ink range.
            if (range.contains(segment.inkRange()))
                segments.remove(i);
        }
        // Sorting comes after filtering, so only the remaining segments are ordered.
        Collections.sort(segments, order);
        return segments;
    }
}
