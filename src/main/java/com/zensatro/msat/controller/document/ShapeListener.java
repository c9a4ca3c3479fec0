package com.zensatro.msat.controller.document;

import com.zensatro.snt.WordRange;

import java.util.List;

/**
 * Fed by onWordErase with its stroke indexes and range.
 */
public abstract interface ShapeListener {
     public abstract void onShapeAdded(List pointIndexes, WordRange pointRange);
}
