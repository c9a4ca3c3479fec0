/*
 * Orders items in reading order, by the top edge of their bounds and then by the left edge. Items
 * with the same top-left corner compare equal.
 */
package com.zensatro.appFramework;

import android.graphics.RectF;

import com.zensatro.appFramework.api.model.item.Item;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator<Item> {
    @Override
    public int compare(Item i1, Item i2) {
        return compareItems(i1, i2);
    }

    public int compareItems(Item i1, Item i2) {
        RectF b1 = i1.getBounds();
        RectF b2 = i2.getBounds();
        // Exact float comparison, so nearly equal tops still decide the order before left is
        // checked.
        if (b1.top != b2.top) {
            return (b1.top < b2.top) ? -1 : 1;
        }
        if (b1.left != b2.left) {
            return (b1.left < b2.left) ? -1 : 1;
        }
        return 0;
    }

}
