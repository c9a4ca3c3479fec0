package com.zensatro.msat.controller.document;

import com.zensatro.snt.WordRange;

import java.util.List;

 /**
  * Called from onWordUnderline with its stroke indexes and range.
  */
 public abstract interface ShapeUpdateListener {
   public abstract void onShapeUpdated(List pointIndexList, WordRange pointRange);
}
