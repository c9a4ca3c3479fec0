package com.zensatro.msat.controller.document;

import java.util.List;

/**
 * Fed by the single tap callback: the strokes of the tap and its position x and y.
 */
public abstract interface ScaleListener {
   public abstract void onScale(List strokeList, float x, float y);
}
