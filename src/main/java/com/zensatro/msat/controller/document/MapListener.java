/*
 * Receives the word-match map, and only when onStrokeListsChanged finds it non-empty.
 */
package com.zensatro.msat.controller.document;

import java.util.Map;

 public abstract interface MapListener {
   public abstract  void onMapChanged(Map pointIndexMap);
}
