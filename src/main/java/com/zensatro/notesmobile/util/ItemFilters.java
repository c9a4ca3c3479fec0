/*
 * Tests whether a PenStyle's flags cover a raw type value or an item's kind, through
 * PenStyle.hasFlag.
 */
package com.zensatro.notesmobile.util;

import com.zensatro.msat.model.Item;
import com.zensatro.notesmobile.bean.PenStyle;

public final class ItemFilters {

    public static boolean matchesType(int typeFlags, PenStyle style) {
        return style.hasFlag(typeFlags);
    }

    /**
     * The item's kind is used as the type flags.
     */
    public static boolean matchesItem(Item item, PenStyle style) {
        return matchesType(item.getKind(), style);
    }

}
