/*
 * Orders items top to bottom, then left to right, by the top-left corner of their bounds, using
 * absolute bounds for media items; items with equal top and left compare equal.
 */
package com.zensatro.msat.order;

import android.graphics.RectF;

import com.zensatro.msat.model.Item;

import java.util.Comparator;

public class ReadingOrderComparator implements Comparator<Item> {
  private static ReadingOrderComparator instance = new ReadingOrderComparator();

  public static final ReadingOrderComparator getInstance() {
    return instance;
  }

  @Override
  public int compare(Item lhso, Item rhso) {
    return compareItems(lhso, rhso);
  }

  public int compareItems(Item i1, Item i2) {
    int result = -1;
    RectF p1 = new RectF(i1.getBounds());
    RectF p2 = new RectF(i2.getBounds());

    if (i1.isMedia()) {
      i1.asMedia().getAbsoluteBounds(p1);
    }

    if (i2.isMedia()) {
      i2.asMedia().getAbsoluteBounds(p2);
    }

    // Example: tops 10 and 10 with lefts 5 and 8 give -1, while tops 12 and 10 give 1 whatever the
    // lefts.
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
