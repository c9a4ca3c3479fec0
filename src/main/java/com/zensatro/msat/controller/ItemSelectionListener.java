package com.zensatro.msat.controller;

import com.zensatro.msat.model.Item;

import java.util.Collection;

/**
 * Receives selection changes. ControllerEvents sends the whole current selection through
 * onItemsReset when a listener registers.
 */
public interface ItemSelectionListener
{
    void onItemAdded(Item item, boolean animate);
    void onItemRemoved(Item item, boolean animate);
    void onItemsAdded(Collection elements, boolean animate);
    void onItemsRemoved(Collection elements, boolean animate);
    void onItemsReset(Collection elements, boolean animate);
    void onItemsCleared(boolean animate);
}
