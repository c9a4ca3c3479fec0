/*
 * Records edits to a wrapped list. add appends an item only if it is absent and logs it as added.
 * remove drops an item and logs it as removed, even if it was never in the list, unless it was
 * added since creation, in which case the two entries cancel.
 */
package com.zensatro.msat.editing;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the items added to and removed from a list.
 */
public abstract class ChangeTracker implements PageModel {

  protected final List removedItems;
  protected final List addedItems;
  protected List items;

  protected ChangeTracker(List items) {
    this.items = items;
    this.addedItems = new ArrayList();
    this.removedItems = new ArrayList();
  }

  @Override
  public void add(Object item) {
    if (!items.contains(item)) {
      items.add(item);
      addedItems.add(item);
    }
  }

  public void addAll(Iterable items) {
    if (items != null) {
      for (Object item : items) {
        add(item);
      }
    }
  }

  @Override
  public void remove(Object item) {
    items.remove(item);
    if (!addedItems.remove(item)) {
      removedItems.add(item);
    }
  }

  @Override
  public void removeAll(Iterable items) {
    if (items != null) {
      for (Object item : items) {
        remove(item);
      }
    }
  }

  /**
   * getParagraphs returns the live list, getMedia the added log and getStrokes the removed log.
   */
  @Override
  public List getParagraphs() {
    return items;
  }

  @Override
  public List getMedia() {
    return addedItems;
  }

  @Override
  public List getStrokes() {
    return removedItems;
  }
}
