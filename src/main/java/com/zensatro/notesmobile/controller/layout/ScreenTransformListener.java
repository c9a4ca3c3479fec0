package com.zensatro.notesmobile.controller.layout;

import com.zensatro.msat.model.ItemCollections;

/**
 * Told of the items a layout pass produced.
 */
public interface ScreenTransformListener {
    void onLayoutResult(ItemCollections items);
}
