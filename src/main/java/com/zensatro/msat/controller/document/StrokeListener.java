/*
 * Receives the WordRange that onWordRange gets, passed through unchanged.
 */
package com.zensatro.msat.controller.document;

import com.zensatro.snt.WordRange;

public abstract interface StrokeListener {
  public abstract void onStroke(WordRange pointRange);
}
