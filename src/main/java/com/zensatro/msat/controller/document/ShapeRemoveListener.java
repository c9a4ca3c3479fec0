package com.zensatro.msat.controller.document;

import com.zensatro.snt.WordRange;

import java.util.List;

/**
 * Called from onWordSelect with its stroke indexes and range.
 */
public abstract interface ShapeRemoveListener {
   public abstract void onShapeRemoved(List pointIndexList, WordRange pointRange);
}
