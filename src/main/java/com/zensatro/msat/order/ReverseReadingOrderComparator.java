/*
 * Applies the same top-then-left ordering as ReadingOrderComparator with the two items swapped.
 * Lower rows come first, and within a row the rightmost item comes first; media items still use
 * absolute bounds.
 */
package com.zensatro.msat.order;

import android.graphics.RectF;

import com.zensatro.msat.model.Item;

import java.util.Comparator;

public class ReverseReadingOrderComparator implements Comparator<Item> {
  private static ReverseReadingOrderComparator instance = new ReverseReadingOrderComparator();

  public static final ReverseReadingOrderComparator getInstance() {
    return instance;
  }

  @Override
  public int compare(Item lhso, Item rhso) {
    return compareItems(lhso, rhso);
  }

  public int compareItems(Item i1, Item i2) {
    int result = -1;
    // p1 holds i2's bounds and p2 holds i1's, and each media item's absolute bounds go into its
    // own rectangle; the swap flips the sign of every result.
    RectF p1 = new RectF(i2.getBounds());
    RectF p2 = new RectF(i1.getBounds());

    if (i1.isMedia()) {
      i1.asMedia().getAbsoluteBounds(p2);
    }

    if (i2.isMedia()) {
      i2.asMedia().getAbsoluteBounds(p1);
    }

    if (p1.top == p2.top) {
      if (p1.left == p2.left) {
        result = 0;
      } else if (p1.left < p2.left) {
        result = -1;
      } else {
        result = 1;
      }
    } else if (p1.top < p2.top) {
      result = -1;
    } else {
      result = 1;
    }
    return result;
  }
}
