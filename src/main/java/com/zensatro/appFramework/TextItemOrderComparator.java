/*
 * Orders text items by advance, smallest first, and breaks ties by line index, smallest first.
 * Items equal in both return zero.
 */
package com.zensatro.appFramework;

import com.zensatro.appFramework.api.model.item.TextItem;

import java.util.Comparator;

final class TextItemOrderComparator implements Comparator<TextItem> {
    @Override
    public int compare(TextItem i1, TextItem i2) {
        return compareItems(i1, i2);
    }

    public int compareItems(TextItem i1, TextItem i2) {
        float adv1 = i1.getAdvance();
        float adv2 = i2.getAdvance();
        // Exact float equality, so advances that differ only by rounding decide the order before
        // line index is checked.
        if (adv1 != adv2) {
            return (adv1 < adv2) ? -1 : 1;
        }
        int li1 = i1.getLineIndex();
        int li2 = i2.getLineIndex();
        if (li1 != li2) {
            return (li1 < li2) ? -1 : 1;
        }
        return 0;
    }
}
