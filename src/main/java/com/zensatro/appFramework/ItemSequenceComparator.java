/*
 * Sorts items ascending by getCreatedTime. Long.compare avoids the overflow a subtraction of two
 * long times could give, and equal times return zero.
 */
package com.zensatro.appFramework;

import com.zensatro.appFramework.api.model.item.Item;

import java.util.Comparator;

/**
 * Orders items by creation time, oldest first.
 */
final class ItemSequenceComparator implements Comparator<Item> {
    @Override
    public int compare(Item i1, Item i2) {
        return compareItems(i1, i2);
    }

    public int compareItems(Item i1, Item i2) {
        return Long.compare(i1.getCreatedTime(), i2.getCreatedTime());
    }
}
