package com.zensatro.msat.controller;

import com.zensatro.msat.model.Item;

import java.util.Collection;

/**
 * Receives selection changes. ControllerEvents sends the whole current selection through
 * onItemsReplaced when a listener registers.
 */
public interface ItemSelectionListener
{
    void onItemSelected(Item item, boolean animate);

    void onItemDeselected(Item item, boolean animate);

    void onItemsSelected(Collection elements, boolean animate);

    void onItemsDeselected(Collection elements, boolean animate);

    void onItemsReplaced(Collection elements, boolean animate);

    void onSelectionChanged(boolean animate);
}
